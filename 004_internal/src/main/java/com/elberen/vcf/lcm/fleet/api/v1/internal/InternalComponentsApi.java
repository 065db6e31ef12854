/*
 * Declares the internal DELETE endpoint for a component as a Spring MVC mapping with OpenAPI
 * annotations. A controller that implements the interface inherits the route, the parameter
 * binding and the documented 202, 404 and 500 answers. The path segment is bound to a UUID, so a
 * value that is not a UUID fails conversion before the method runs. The query flag is optional and
 * arrives as null when absent, so an implementation sees three states: true, false and null. Until
 * a controller overrides deleteComponent, the default body decides the answer.
 */
package com.elberen.vcf.lcm.fleet.api.v1.internal;

import com.elberen.vcf.lcm.fleet.api.v1.internal.model.ErrorResponse;
import com.elberen.vcf.lcm.task.api.v1.model.Task;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.UUID;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Internal API for component operations.
 */
@Validated
@Tag(name = "InternalComponents", description = "Internal component APIs")
public interface InternalComponentsApi {

  /**
   * Deletes a component: starts the delete component task and answers 202 with it.
   *
   * @param componentId the component ID
   * @param proceedOnOpsUnregistrationError go on with the delete when unregistering the component from
   *                                        the operations platform fails (optional)
   * @return the started task
   */
  @Operation(
      operationId = "deleteComponent",
      description = "Delete a component",
      responses = {
          @ApiResponse(responseCode = "202", description = "Accepted", content = {
              @Content(mediaType = "application/json", schema = @Schema(implementation = Task.class))
          }),
          @ApiResponse(responseCode = "404", description = "The specified resource was not found", content = {
              @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorResponse.class))
          }),
          @ApiResponse(responseCode = "500", description = "Internal server error", content = {
              @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorResponse.class))
          })
      },
      tags = { "InternalComponents" }
  )
  @RequestMapping(
      method = RequestMethod.DELETE,
      value = "/internal/components/{componentId}",
      produces = { "application/json" }
  )
  default ResponseEntity<Task> deleteComponent(
      @Parameter(name = "componentId", description = "The component ID", required = true, in = ParameterIn.PATH)
      @PathVariable("componentId") UUID componentId,
      @Parameter(name = "proceedOnOpsUnregistrationError", description = "Go on when the operations platform unregistration fails", in = ParameterIn.QUERY)
      @Valid @RequestParam(value = "proceedOnOpsUnregistrationError", required = false) Boolean proceedOnOpsUnregistrationError
  ) {
    // Answers 501 with an empty body; the documented 202 with a task comes only from an overriding
    // implementation.
    return new ResponseEntity<>(HttpStatus.NOT_IMPLEMENTED);
  }
}
