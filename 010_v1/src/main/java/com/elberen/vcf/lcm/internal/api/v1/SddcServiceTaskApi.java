/*
 * Declares the HTTP contract for SDDC service tasks as a Spring MVC interface whose annotations
 * also produce the OpenAPI description. A GET call on /v1/sddc-service-tasks returns an
 * SddcServiceTasks body for a service, chosen by its required ID and name, with an optional task
 * agent worker ID and a limit. A PATCH call on /v1/sddc-service-tasks/{sddcServiceTaskId} takes a
 * JSON SddcServiceTaskUpdateRequest and returns an SddcServiceTaskUpdateResponse. An implementing
 * controller inherits these mappings and constraints, so it only supplies the method bodies. The
 * two operations share no state and need no call order.
 */
package com.elberen.vcf.lcm.internal.api.v1;

import com.elberen.vcf.lcm.internal.api.v1.model.SddcServiceTaskUpdateRequest;
import com.elberen.vcf.lcm.internal.api.v1.model.SddcServiceTaskUpdateResponse;
import com.elberen.vcf.lcm.internal.api.v1.model.SddcServiceTasks;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Validated
@Tag(name = "SDDC Service Task", description = "SDDC Service Task APIs")
public interface SddcServiceTaskApi {

    /**
     * GET /v1/sddc-service-tasks : Get SDDC Service tasks
     * Get SDDC Service tasks
     *
     * @param sddcServiceId (required)
     * @param sddcServiceName (required)
     * @param taskAgentWorkerId  (optional)
     * @param limit  (optional, default to 1)
     */
    @Operation(
      operationId = "getSddcServiceTasks",
      summary = "Get SDDC Service tasks",
      description = "Get SDDC Service tasks",
      tags = { "SDDC Service Task" },
      responses = {
      @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(implementation = SddcServiceTasks.class))),
      @ApiResponse(responseCode = "500", description = "Internal Server Error", content = @Content(mediaType = "application/json", schema = @Schema(implementation = com.elberen.vcf.lcm.internal.api.v1.model.Error.class)))
      }
    )
    @RequestMapping(
      method = RequestMethod.GET,
      value = "/v1/sddc-service-tasks",
      produces = { "application/json" }
    )
    ResponseEntity<SddcServiceTasks> getSddcServiceTasks(
      @NotNull @Size(min = 1) @Parameter(name = "sddcServiceId", description = "SDDC Service ID", required = true, in = ParameterIn.QUERY) @Valid @RequestParam(value = "sddcServiceId", required = true) String sddcServiceId, 
      @NotNull @Parameter(name = "sddcServiceName", description = "SDDC Service Name", required = true, in = ParameterIn.QUERY) @Valid @RequestParam(value = "sddcServiceName", required = true) String sddcServiceName, 
      @Parameter(name = "taskAgentWorkerId", description = "Task Agent Worker ID", in = ParameterIn.QUERY) @Valid @RequestParam(value = "taskAgentWorkerId", required = false) String taskAgentWorkerId, 
      @Min(1) @Parameter(name = "limit", description = "Poll Tasks Limit", in = ParameterIn.QUERY) @Valid @RequestParam(value = "limit", required = false, defaultValue = "1") Integer limit
    );


    /**
     * PATCH /v1/sddc-service-tasks/{sddcServiceTaskId} : Update SDDC Service task
     * Update SDDC Service task
     *
     * @param sddcServiceTaskId SDDC Service Task ID (required)
     * @param sddcServiceName SDDC Service Name (required)
     * @param sddcServiceTaskUpdateRequest  (required)
     */
    @Operation(
      operationId = "updateSddcServiceTask",
      summary = "Update SDDC Service task",
      description = "Update SDDC Service task",
      tags = { "SDDC Service Task" },
      responses = {
      @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(implementation = SddcServiceTaskUpdateResponse.class))),
      @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(mediaType = "application/json", schema = @Schema(implementation = com.elberen.vcf.lcm.internal.api.v1.model.Error.class))),
      @ApiResponse(responseCode = "500", description = "Internal Server Error", content = @Content(mediaType = "application/json", schema = @Schema(implementation = com.elberen.vcf.lcm.internal.api.v1.model.Error.class)))
      }
    )
    @RequestMapping(
      method = RequestMethod.PATCH,
      value = "/v1/sddc-service-tasks/{sddcServiceTaskId}",
      produces = { "application/json" },
      consumes = { "application/json" }
    )
    ResponseEntity<SddcServiceTaskUpdateResponse> updateSddcServiceTask(
      @Parameter(name = "sddcServiceTaskId", description = "SDDC Service Task ID", required = true, in = ParameterIn.PATH) @PathVariable("sddcServiceTaskId") String sddcServiceTaskId, 
      @NotNull @Parameter(name = "sddcServiceName", description = "SDDC Service Name", required = true, in = ParameterIn.QUERY) @Valid @RequestParam(value = "sddcServiceName", required = true) String sddcServiceName, 
      @Parameter(name = "SddcServiceTaskUpdateRequest", description = "", required = true) @Valid @RequestBody SddcServiceTaskUpdateRequest sddcServiceTaskUpdateRequest
    );

}
