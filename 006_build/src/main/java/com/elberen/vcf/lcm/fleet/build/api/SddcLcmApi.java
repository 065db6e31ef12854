/*
 * Spring MVC contract for SDDC LCM instances under /v1/sddc-lcms: listing with backup filters,
 * registering, reading, bulk and single updates, refresh, backup and restore, and reading backups
 * and inventory datastores. Changes answer with a Task, registration returns its own
 * SddcLcmRegistrationResponse, and reads return their models. All three list endpoints take
 * optional Integer paging parameters, which are null when not sent.
 */
package com.elberen.vcf.lcm.fleet.build.api;

import com.elberen.vcf.lcm.fleet.build.api.model.BackupRestoreSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentBackups;
import com.elberen.vcf.lcm.fleet.build.api.model.InventoryDatastores;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcm;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcmRegisterSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcmRegistrationResponse;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcmUpdateSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcmUpdateSpecs;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcms;
import com.elberen.vcf.lcm.task.api.v1.model.Task;

import jakarta.validation.Valid;

import java.time.OffsetDateTime;
import java.util.UUID;

import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Validated
public interface SddcLcmApi {

  /**
   * Both backup filters are nullable Booleans, so absent, true and false are three distinct
   * inputs.
   */
  @RequestMapping(method = RequestMethod.GET, value = "/v1/sddc-lcms", produces = { "application/json" })
  ResponseEntity<SddcLcms> getSddcLcms(
      @Valid @RequestParam(value = "backupScheduleEnabled", required = false) Boolean backupScheduleEnabled,
      @Valid @RequestParam(value = "backupStorageConfigured", required = false) Boolean backupStorageConfigured,
      @Valid @RequestParam(value = "pageNumber", required = false) Integer pageNumber,
      @Valid @RequestParam(value = "pageSize", required = false) Integer pageSize);

  /**
   * Registration answers with SddcLcmRegistrationResponse directly instead of a Task.
   */
  @RequestMapping(method = RequestMethod.POST, value = "/v1/sddc-lcms", produces = { "application/json" },
      consumes = { "application/json" })
  ResponseEntity<SddcLcmRegistrationResponse> registerSddcLcm(
      @Valid @RequestBody SddcLcmRegisterSpec sddcLcmRegisterSpec);

  /**
   * PATCH on the collection takes SddcLcmUpdateSpecs for several instances; the per-id PATCH takes
   * one SddcLcmUpdateSpec.
   */
  @RequestMapping(method = RequestMethod.PATCH, value = "/v1/sddc-lcms", produces = { "application/json" },
      consumes = { "application/json" })
  ResponseEntity<Task> updateSddcLcms(@Valid @RequestBody SddcLcmUpdateSpecs sddcLcmUpdateSpecs);

  @RequestMapping(method = RequestMethod.GET, value = "/v1/sddc-lcms/{sddcLcmId}", produces = { "application/json" })
  ResponseEntity<SddcLcm> getSddcLcm(@PathVariable("sddcLcmId") UUID sddcLcmId);

  /**
   * An id that is not a valid UUID fails conversion and never reaches the method.
   */
  @RequestMapping(method = RequestMethod.PATCH, value = "/v1/sddc-lcms/{sddcLcmId}", produces = { "application/json" },
      consumes = { "application/json" })
  ResponseEntity<Task> updateSddcLcm(@PathVariable("sddcLcmId") UUID sddcLcmId,
      @Valid @RequestBody SddcLcmUpdateSpec sddcLcmUpdateSpec);

  /**
   * params = "action=refresh" restricts this mapping to requests whose action query parameter is
   * exactly refresh. A POST to this path with any other action value, or none, matches no method
   * in this interface.
   */
  @RequestMapping(method = RequestMethod.POST, value = "/v1/sddc-lcms/{sddcLcmId}", params = "action=refresh",
      produces = { "application/json" })
  ResponseEntity<Task> refreshSddcLcm(@PathVariable("sddcLcmId") UUID sddcLcmId);

  /**
   * Backs up or restores the SDDC LCM's components; the body's actionType says which.
   */
  @RequestMapping(method = RequestMethod.POST, value = "/v1/sddc-lcms/{sddcLcmId}/backups",
      produces = { "application/json" }, consumes = { "application/json" })
  ResponseEntity<Task> backupRestoreSddcLcmAction(@PathVariable("sddcLcmId") UUID sddcLcmId,
      @Valid @RequestBody BackupRestoreSpec backupRestoreSpec);

  /**
   * periodStart and periodEnd are parsed from ISO date-time text that includes an offset, and
   * either may be omitted. componentId is an optional UUID filter.
   */
  @RequestMapping(method = RequestMethod.GET, value = "/v1/sddc-lcms/{sddcLcmId}/backups",
      produces = { "application/json" })
  ResponseEntity<ComponentBackups> getSddcLcmBackups(@PathVariable("sddcLcmId") UUID sddcLcmId,
      @Valid @RequestParam(value = "componentId", required = false) UUID componentId,
      @Valid @RequestParam(value = "periodStart", required = false)
          @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) OffsetDateTime periodStart,
      @Valid @RequestParam(value = "periodEnd", required = false)
          @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) OffsetDateTime periodEnd,
      @Valid @RequestParam(value = "pageNumber", required = false) Integer pageNumber,
      @Valid @RequestParam(value = "pageSize", required = false) Integer pageSize);

  /**
   * Lists inventory datastores for one SDDC LCM, with the same optional paging as the other list
   * endpoints.
   */
  @RequestMapping(method = RequestMethod.GET, value = "/v1/sddc-lcms/{sddcLcmId}/inventory/datastores",
      produces = { "application/json" })
  ResponseEntity<InventoryDatastores> getSddcLcmInventoryDatastores(@PathVariable("sddcLcmId") UUID sddcLcmId,
      @Valid @RequestParam(value = "pageNumber", required = false) Integer pageNumber,
      @Valid @RequestParam(value = "pageSize", required = false) Integer pageSize);
}
