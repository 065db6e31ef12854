/*
 * Spring MVC contract for the component endpoints under /v1/components, all speaking JSON. Each
 * method binds one HTTP method and path; the action endpoint also needs a query parameter. Calls
 * that create, update, validate or act on a component answer with a Task, while reads answer with
 * their resource model. Because the interface is @Validated, parameter constraints such as
 * @NotNull are enforced, and @Valid bodies are bean-validated when they are bound.
 */
package com.elberen.vcf.lcm.fleet.build.api;

import com.elberen.vcf.lcm.fleet.build.api.model.Component;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentConfig;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentConfigUpdateSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpecs;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentStatus;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentStatuses;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentStatusesSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentUpdateSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.Components;
import com.elberen.vcf.lcm.fleet.build.api.model.GeneratedPasswordResponse;
import com.elberen.vcf.lcm.fleet.build.api.model.Nodes;
import com.elberen.vcf.lcm.fleet.build.api.model.PerformComponentActionRequest;
import com.elberen.vcf.lcm.task.api.v1.model.Task;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.UUID;

import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Validated
public interface ComponentsApi {

  /**
   * Takes a batch of component specs in one body and answers with a Task rather than the created
   * components.
   */
  @RequestMapping(method = RequestMethod.POST, value = "/v1/components", produces = { "application/json" },
      consumes = { "application/json" })
  ResponseEntity<Task> createComponents(@Valid @RequestBody ComponentSpecs componentSpecs);

  /**
   * Every filter and paging parameter is optional; each one that is absent arrives as null.
   */
  @RequestMapping(method = RequestMethod.GET, value = "/v1/components", produces = { "application/json" })
  ResponseEntity<Components> getComponents(
      @Valid @RequestParam(value = "sddcLcmId", required = false) UUID sddcLcmId,
      @Valid @RequestParam(value = "vspClusterFqdn", required = false) String vspClusterFqdn,
      @Valid @RequestParam(value = "scope", required = false) String scope,
      @Valid @RequestParam(value = "backupAllowed", required = false) Boolean backupAllowed,
      @Valid @RequestParam(value = "includeConsumptionVsp", required = false) Boolean includeConsumptionVsp,
      @Valid @RequestParam(value = "includeVcdMigrator", required = false) Boolean includeVcdMigrator,
      @Valid @RequestParam(value = "pageNumber", required = false) Integer pageNumber,
      @Valid @RequestParam(value = "pageSize", required = false) Integer pageSize);

  /**
   * Takes the same ComponentSpecs body as createComponents at a separate validations path. The
   * optional Accept-Language header is handed over as a raw string, or null when it is missing.
   */
  @RequestMapping(method = RequestMethod.POST, value = "/v1/components/validations",
      produces = { "application/json" }, consumes = { "application/json" })
  ResponseEntity<Task> validateCreateComponents(
      @RequestHeader(value = "Accept-Language", required = false) String acceptLanguage,
      @Valid @RequestBody ComponentSpecs componentSpecs);

  /**
   * Reads statuses for several components at once, using POST with a ComponentStatusesSpec body
   * instead of query parameters.
   */
  @RequestMapping(method = RequestMethod.POST, value = "/v1/components/status", produces = { "application/json" },
      consumes = { "application/json" })
  ResponseEntity<ComponentStatuses> fetchComponentStatuses(
      @Valid @RequestBody ComponentStatusesSpec componentStatusesSpec);

  /**
   * Declares no body and no consumes type, so a POST with any Content-Type, or none, matches.
   */
  @RequestMapping(method = RequestMethod.POST, value = "/v1/components/passwords", produces = { "application/json" })
  ResponseEntity<GeneratedPasswordResponse> generatePassword();

  /**
   * A componentId that is not a valid UUID fails conversion before this method is reached.
   */
  @RequestMapping(method = RequestMethod.GET, value = "/v1/components/{componentId}", produces = { "application/json" })
  ResponseEntity<Component> getComponent(@PathVariable("componentId") UUID componentId);

  /**
   * PATCH and POST on this same path are told apart by HTTP method, so this update never collides
   * with performComponentAction.
   */
  @RequestMapping(method = RequestMethod.PATCH, value = "/v1/components/{componentId}",
      produces = { "application/json" }, consumes = { "application/json" })
  ResponseEntity<Task> updateComponent(@PathVariable("componentId") UUID componentId,
      @Valid @RequestBody ComponentUpdateSpec componentUpdateSpec);

  /**
   * Starts the action named by the query (start, shutdown, restart, refresh) on the component.
   */
  @RequestMapping(method = RequestMethod.POST, value = "/v1/components/{componentId}", params = "action",
      produces = { "application/json" })
  ResponseEntity<Task> performComponentAction(@PathVariable("componentId") UUID componentId,
      @NotNull @Valid @RequestParam(value = "action") String action,
      @Valid @RequestBody(required = false) PerformComponentActionRequest actionRequest);

  /**
   * Takes updateComponent's body under /validations, adds the optional Accept-Language header, and
   * answers with a Task.
   */
  @RequestMapping(method = RequestMethod.POST, value = "/v1/components/{componentId}/validations",
      produces = { "application/json" }, consumes = { "application/json" })
  ResponseEntity<Task> validateUpdateComponent(@PathVariable("componentId") UUID componentId,
      @RequestHeader(value = "Accept-Language", required = false) String acceptLanguage,
      @Valid @RequestBody ComponentUpdateSpec componentUpdateSpec);

  /**
   * nodeTypes arrives as one unparsed string; paging and this filter are all optional and null
   * when absent.
   */
  @RequestMapping(method = RequestMethod.GET, value = "/v1/components/{componentId}/nodes",
      produces = { "application/json" })
  ResponseEntity<Nodes> getComponentNodes(@PathVariable("componentId") UUID componentId,
      @Valid @RequestParam(value = "pageNumber", required = false) Integer pageNumber,
      @Valid @RequestParam(value = "pageSize", required = false) Integer pageSize,
      @Valid @RequestParam(value = "nodeTypes", required = false) String nodeTypes);

  @RequestMapping(method = RequestMethod.GET, value = "/v1/components/{componentId}/config",
      produces = { "application/json" })
  ResponseEntity<ComponentConfig> getComponentConfig(@PathVariable("componentId") UUID componentId);

  /**
   * Configuration changes use a /config subpath with a ComponentConfigUpdateSpec body, separate
   * from updateComponent's ComponentUpdateSpec.
   */
  @RequestMapping(method = RequestMethod.PATCH, value = "/v1/components/{componentId}/config",
      produces = { "application/json" }, consumes = { "application/json" })
  ResponseEntity<Task> updateComponentConfig(@PathVariable("componentId") UUID componentId,
      @Valid @RequestBody ComponentConfigUpdateSpec componentConfigUpdateSpec);

  /**
   * Takes the same body as updateComponentConfig, plus the optional Accept-Language header.
   */
  @RequestMapping(method = RequestMethod.POST, value = "/v1/components/{componentId}/config/validations",
      produces = { "application/json" }, consumes = { "application/json" })
  ResponseEntity<Task> validateUpdateComponentConfig(@PathVariable("componentId") UUID componentId,
      @RequestHeader(value = "Accept-Language", required = false) String acceptLanguage,
      @Valid @RequestBody ComponentConfigUpdateSpec componentConfigUpdateSpec);

  /**
   * Single-component counterpart of fetchComponentStatuses, returning one ComponentStatus by id.
   */
  @RequestMapping(method = RequestMethod.GET, value = "/v1/components/{componentId}/status",
      produces = { "application/json" })
  ResponseEntity<ComponentStatus> getComponentStatus(@PathVariable("componentId") UUID componentId);
}
