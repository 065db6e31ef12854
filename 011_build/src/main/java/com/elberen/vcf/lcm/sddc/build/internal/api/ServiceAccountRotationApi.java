/*
 * Declares a Spring MVC contract for one POST endpoint that takes a component UUID from the path
 * and optional targetService and fqdn query parameters, with OpenAPI annotations describing its
 * 200, 400, 404 and 500 outcomes. A controller implements the interface and overrides the default
 * handler. The default handler only optionally records a JSON example error body on the current
 * request and then answers 501. getRequest links the two steps: the example is written only when
 * an implementation returns the live request from it.
 */
package com.elberen.vcf.lcm.sddc.build.internal.api;

import com.elberen.vcf.lcm.sddc.build.internal.api.model.ErrorResponse;
import com.elberen.vcf.lcm.sddc.build.internal.api.model.TargetServiceType;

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

@Validated
@Tag(name = "ServiceAccountRotation", description = "Service account rotation APIs")
public interface ServiceAccountRotationApi {

    /**
     * Returns empty unless an implementation overrides it, so by default the example-response
     * block in the handler is skipped entirely and only the status is returned.
     */
    default Optional<NativeWebRequest> getRequest() {
        return Optional.empty();
    }

    /**
     * POST /internal/components/{componentId}/service-account/rotate
     * Rotate a component&#39;s service account credentials. For special cases (vcenter, sddc-manager), use the targetService query parameter. Returns success/failure status (200 OK on success). TODO: Consider using targetServiceType or targetFqdn instead of/in addition to targetService to support service accounts on multiple VCs.
     *
     * @param componentId The component ID (required)
     * @param targetService Optional target service type for special cases. Use \&quot;VCENTER\&quot; for vCenter service account rotation or \&quot;SDDC_MANAGER\&quot; for SDDC Manager service account rotation. When provided, componentId is ignored. (optional)
     * @param fqdn Optional FQDN to identify the component. If provided, the component will be found by FQDN instead of componentId. (optional)
     * @return OK - Service account rotation completed successfully (status code 200)
     *         or Bad request. Invalid input specification. (status code 400)
     *         or The specified resource was not found (status code 404)
     *         or Internal server error (status code 500)
     */
    @Operation(
        operationId = "rotateComponentServiceAccount",
        description = "Rotate a component's service account credentials. For special cases (vcenter, sddc-manager), use the targetService query parameter. Returns success/failure status (200 OK on success). TODO: Consider using targetServiceType or targetFqdn instead of/in addition to targetService to support service accounts on multiple VCs. ",
        tags = { "ServiceAccountRotation" },
        responses = {
            @ApiResponse(responseCode = "200", description = "OK - Service account rotation completed successfully"),
            @ApiResponse(responseCode = "400", description = "Bad request. Invalid input specification.", content = {
                @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorResponse.class))
            }),
            @ApiResponse(responseCode = "404", description = "The specified resource was not found", content = {
                @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorResponse.class))
            }),
            @ApiResponse(responseCode = "500", description = "Internal server error", content = {
                @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorResponse.class))
            })
        }
    )
    @RequestMapping(
        method = RequestMethod.POST,
        value = "/internal/components/{componentId}/service-account/rotate",
        produces = { "application/json" }
    )
    default ResponseEntity<Void> rotateComponentServiceAccount(
        @Parameter(name = "componentId", description = "The component ID", required = true, in = ParameterIn.PATH) @PathVariable("componentId") UUID componentId,
        @Parameter(name = "targetService", description = "Optional target service type for special cases. Use \"VCENTER\" for vCenter service account rotation or \"SDDC_MANAGER\" for SDDC Manager service account rotation. When provided, componentId is ignored.", in = ParameterIn.QUERY) @Valid @RequestParam(value = "targetService", required = false) TargetServiceType targetService,
        @Parameter(name = "fqdn", description = "Optional FQDN to identify the component. If provided, the component will be found by FQDN instead of componentId.", in = ParameterIn.QUERY) @Valid @RequestParam(value = "fqdn", required = false) String fqdn
    ) {
        // This block runs only when getRequest supplies a request, and it writes at most one
        // example body before the handler returns.
        getRequest().ifPresent(request -> {
            // Spring returns an empty list for a missing or empty Accept header, so no example is
            // set. A malformed header makes parseMediaTypes throw InvalidMediaTypeException before
            // any status is returned.
            for (MediaType mediaType : MediaType.parseMediaTypes(request.getHeader("Accept"))) {
                if (mediaType.isCompatibleWith(MediaType.valueOf("application/json"))) {
                    String exampleString = "{ \"code\" : \"code\", \"detail\" : \"detail\", \"message\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"resolution\" : { \"args\" : { \"cloudProxyFqdn\" : \"cloudProxy1.vsphere.local\" }, \"localizedMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"defaultMessage\" : \"Started upgrade for Cloud Proxy `cloudProxy1.vsphere.local`\", \"id\" : \"com.elberen.lcm.ops.cloudproxy.upgrade.started\" }, \"referenceId\" : \"referenceId\", \"timestamp\" : \"2000-01-23T04:56:07.000+00:00\" }";
                    // The example is an ErrorResponse-shaped JSON document, matching the schema
                    // declared for the 400, 404 and 500 responses. It is passed with its media
                    // type to ApiUtil.setExampleResponse.
                    ApiUtil.setExampleResponse(request, "application/json", exampleString);
                    // Leaving the loop at the first compatible media type keeps the example from
                    // being written once for each matching Accept entry.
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
        // Answers 501 with an empty body whether or not an example was written, because
        // ResponseEntity<Void> carries no payload of its own.
        return new ResponseEntity<>(HttpStatus.NOT_IMPLEMENTED);
    }
}
