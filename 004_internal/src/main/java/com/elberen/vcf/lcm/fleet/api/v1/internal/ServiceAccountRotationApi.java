/*
 * Declares the HTTP contract for rotating a component's service account credentials via POST
 * /internal/components/{componentId}/service-account/rotate. Its OpenAPI annotations describe an
 * empty 200 and JSON error bodies for 400, 404 and 500. Spring converts the path segment to a UUID
 * and binds the optional fqdn query parameter before it calls rotateComponentServiceAccount. The
 * default body asks getRequest for the current request, writes an error-shaped JSON example when
 * the client accepts JSON, and answers 501 Not Implemented. An implementing class overrides the
 * method to carry out the rotation.
 */
package com.elberen.vcf.lcm.fleet.api.v1.internal;

import com.elberen.vcf.lcm.fleet.api.v1.internal.model.ErrorResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.Optional;
import java.util.UUID;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.context.request.NativeWebRequest;

/**
 * Internal API for service account rotation management.
 */
@Validated
@Tag(name = "ServiceAccountRotation", description = "Service account rotation APIs")
public interface ServiceAccountRotationApi {

  /**
   * Returns no request by default, so the example block in rotateComponentServiceAccount is
   * skipped. An implementation that supplies the current NativeWebRequest here activates that
   * block.
   */
  default Optional<NativeWebRequest> getRequest() {
    return Optional.empty();
  }

  /**
   * Rotate a component's service account credentials.
   * Returns success/failure status (200 OK on success).
   * 
   * @param componentId The component ID. This parameter is used if fqdn is not provided, 
   *                    otherwise it is ignored.
   * @param fqdn Optional FQDN to identify the component. If provided, the component will be 
   *             identified by FQDN instead of componentId.
   * @return ResponseEntity with no body (200 OK on success)
   */
  @Operation(
      operationId = "rotateComponentServiceAccount",
      description = "Rotate a component's service account credentials. Returns success/failure status (200 OK on success). ",
      responses = {
          @ApiResponse(responseCode = "200", description = "OK - Service account rotation completed successfully"),
          @ApiResponse(responseCode = "400", description = "Bad request.", content = {
              @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorResponse.class))
          }),
          @ApiResponse(responseCode = "404", description = "The specified resource was not found", content = {
              @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorResponse.class))
          }),
          @ApiResponse(responseCode = "500", description = "Internal server error", content = {
              @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorResponse.class))
          })
      },
      tags = { "ServiceAccountRotation" }
  )
  @RequestMapping(
      method = RequestMethod.POST,
      value = "/internal/components/{componentId}/service-account/rotate",
      produces = { "application/json" }
  )
  default ResponseEntity<Void> rotateComponentServiceAccount(
      @Parameter(name = "componentId", description = "The component ID (ignored if fqdn is provided)", required = true, in = ParameterIn.PATH)
      @PathVariable("componentId") UUID componentId,
      @Parameter(name = "fqdn", description = "Optional FQDN to identify the component. If provided, the component will be found by FQDN instead of componentId.", in = ParameterIn.QUERY)
      @Valid @RequestParam(value = "fqdn", required = false) String fqdn
  ) {
    // Runs only when getRequest yields a request. Media types are read from Accept in the order
    // sent. With a missing or empty header, Spring's parser returns an empty list, and nothing is
    // written.
    getRequest().ifPresent(request -> {
      for (MediaType mediaType: MediaType.parseMediaTypes(request.getHeader("Accept"))) {
        if (mediaType.isCompatibleWith(MediaType.valueOf("application/json"))) {
          // The example follows the error body declared for 400, 404 and 500: code, detail,
          // message and resolution (each with args, localizedMessage, defaultMessage and id),
          // referenceId, and an ISO-8601 timestamp. The 200 response declares no content, so this
          // error shape is the only JSON the operation documents.
          String exampleString = "{ \"code\" : \"code\", \"detail\" : \"detail\", \"message\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"resolution\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"referenceId\" : \"referenceId\", \"timestamp\" : \"2000-01-23T04:56:07.000+00:00\" }";
          ApiUtil.setExampleResponse(request, "application/json", exampleString);
          // Breaking at the first compatible type sets the example at most once, however many
          // accepted types match.
          break;
        }
        if (mediaType.isCompatibleWith(MediaType.valueOf("application/json"))) {
          String exampleString = "{ \"code\" : \"code\", \"detail\" : \"detail\", \"message\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"resolution\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"referenceId\" : \"referenceId\", \"timestamp\" : \"2000-01-23T04:56:07.000+00:00\" }";
          ApiUtil.setExampleResponse(request, "application/json", exampleString);
          break;
        }
        if (mediaType.isCompatibleWith(MediaType.valueOf("application/json"))) {
          String exampleString = "{ \"code\" : \"code\", \"detail\" : \"detail\", \"message\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"resolution\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"referenceId\" : \"referenceId\", \"timestamp\" : \"2000-01-23T04:56:07.000+00:00\" }";
          ApiUtil.setExampleResponse(request, "application/json", exampleString);
          break;
        }
      }
    });
    // The result is always status 501 with an empty body, whether or not an example was set. A
    // path segment that is not valid UUID text fails Spring's conversion before this method runs,
    // so an override only ever sees a parsed componentId. The fqdn parameter arrives as null when
    // it is absent. The parameter descriptions say that a present fqdn takes precedence over
    // componentId.
    return new ResponseEntity<>(HttpStatus.NOT_IMPLEMENTED);
  }

}
