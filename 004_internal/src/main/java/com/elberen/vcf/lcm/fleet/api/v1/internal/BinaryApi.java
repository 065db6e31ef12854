/*
 * Declares the contract for a JSON endpoint that accepts a binary query spec at POST
 * /v1/binaries/query and answers with a BinaryQueryResponse. Spring MVC binds and validates the
 * request body, then calls the handler. The default handler only looks at the current request,
 * which it gets from getRequest, and may attach a sample JSON body through ApiUtil. After that it
 * always answers 501 with no body. Because getRequest returns empty by default, the sample step is
 * skipped unless an implementing class supplies the request. An implementing class can override
 * queryBinary to return a real result instead.
 */
package com.elberen.vcf.lcm.fleet.api.v1.internal;

import com.elberen.vcf.lcm.fleet.api.v1.internal.model.BinaryQueryResponse;
import com.elberen.vcf.lcm.fleet.api.v1.internal.model.BinaryQuerySpecItem;
import com.elberen.vcf.lcm.fleet.api.v1.internal.model.ErrorResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.Optional;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.context.request.NativeWebRequest;

@Validated
@Tag(name = "Binary", description = "Binary and bundle information APIs")
public interface BinaryApi {

    /**
     * Hook through which an implementing class exposes the current request to the default handler.
     * The empty default means queryBinary never writes a sample, because ifPresent then skips its
     * lambda.
     */
    default Optional<NativeWebRequest> getRequest() {
        return Optional.empty();
    }

    /**
     * POST /v1/binaries/query : Query binary information
     * Query binary information for specified component types, version, and optional bundle type. Returns component details including binaries organized by bundle type. 
     *
     * @param binaryQuerySpecItem  (required)
     * @return OK (status code 200)
     *         or Bad request. (status code 400)
     *         or Internal server error (status code 500)
     */
    @Operation(
        operationId = "queryBinary",
        description = "Query binary information for specified component types, version, and optional bundle type. Returns component details including binaries organized by bundle type. ",
        tags = { "Binary" },
        responses = {
            @ApiResponse(responseCode = "200", description = "OK", content = {
                @Content(mediaType = "application/json", schema = @Schema(implementation = BinaryQueryResponse.class))
            }),
            @ApiResponse(responseCode = "400", description = "Bad request.", content = {
                @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorResponse.class))
            }),
            @ApiResponse(responseCode = "500", description = "Internal server error", content = {
                @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorResponse.class))
            })
        }
    )
    @RequestMapping(
        method = RequestMethod.POST,
        value = "/v1/binaries/query",
        produces = { "application/json" },
        consumes = { "application/json" }
    )
    default ResponseEntity<BinaryQueryResponse> queryBinary(
        @Parameter(name = "BinaryQuerySpecItem", description = "", required = true) @Valid @RequestBody BinaryQuerySpecItem binaryQuerySpecItem
    ) {
        // The whole content-negotiation block runs only when getRequest yields a request. In every
        // case control then falls through to the 501 return below.
        getRequest().ifPresent(request -> {
            // Parses the Accept header into a list of media types and walks them in header order.
            // As far as Spring's parser goes, a missing or empty header yields an empty list, so
            // no sample is set.
            for (MediaType mediaType: MediaType.parseMediaTypes(request.getHeader("Accept"))) {
                if (mediaType.isCompatibleWith(MediaType.valueOf("application/json"))) {
                    // Fixed sample in the shape of BinaryQueryResponse, with placeholder values
                    // for the components, bundle types and binaries. It is not derived from the
                    // incoming query.
                    String exampleString = "{ \"components\" : [ { \"componentType\" : \"OPS\", \"componentPublicName\" : \"componentPublicName\", \"bundleTypes\" : [ { \"bundleType\" : \"bundleType\", \"binaries\" : [ { \"fileName\" : \"fileName\", \"metadata\" : [ { \"tag\" : \"DEPOT_MANIFEST\" }, { \"tag\" : \"DEPOT_MANIFEST\" } ], \"relativeDownloadUrlPath\" : \"relativeDownloadUrlPath\" }, { \"fileName\" : \"fileName\", \"metadata\" : [ { \"tag\" : \"DEPOT_MANIFEST\" }, { \"tag\" : \"DEPOT_MANIFEST\" } ], \"relativeDownloadUrlPath\" : \"relativeDownloadUrlPath\" } ] }, { \"bundleType\" : \"bundleType\", \"binaries\" : [ { \"fileName\" : \"fileName\", \"metadata\" : [ { \"tag\" : \"DEPOT_MANIFEST\" }, { \"tag\" : \"DEPOT_MANIFEST\" } ], \"relativeDownloadUrlPath\" : \"relativeDownloadUrlPath\" }, { \"fileName\" : \"fileName\", \"metadata\" : [ { \"tag\" : \"DEPOT_MANIFEST\" }, { \"tag\" : \"DEPOT_MANIFEST\" } ], \"relativeDownloadUrlPath\" : \"relativeDownloadUrlPath\" } ] } ], \"version\" : \"version\" }, { \"componentType\" : \"OPS\", \"componentPublicName\" : \"componentPublicName\", \"bundleTypes\" : [ { \"bundleType\" : \"bundleType\", \"binaries\" : [ { \"fileName\" : \"fileName\", \"metadata\" : [ { \"tag\" : \"DEPOT_MANIFEST\" }, { \"tag\" : \"DEPOT_MANIFEST\" } ], \"relativeDownloadUrlPath\" : \"relativeDownloadUrlPath\" }, { \"fileName\" : \"fileName\", \"metadata\" : [ { \"tag\" : \"DEPOT_MANIFEST\" }, { \"tag\" : \"DEPOT_MANIFEST\" } ], \"relativeDownloadUrlPath\" : \"relativeDownloadUrlPath\" } ] }, { \"bundleType\" : \"bundleType\", \"binaries\" : [ { \"fileName\" : \"fileName\", \"metadata\" : [ { \"tag\" : \"DEPOT_MANIFEST\" }, { \"tag\" : \"DEPOT_MANIFEST\" } ], \"relativeDownloadUrlPath\" : \"relativeDownloadUrlPath\" }, { \"fileName\" : \"fileName\", \"metadata\" : [ { \"tag\" : \"DEPOT_MANIFEST\" }, { \"tag\" : \"DEPOT_MANIFEST\" } ], \"relativeDownloadUrlPath\" : \"relativeDownloadUrlPath\" } ] } ], \"version\" : \"version\" } ] }";
                    // Passes the sample and its content type to ApiUtil together with the request,
                    // so the sample is tied to this request only.
                    ApiUtil.setExampleResponse(request, "application/json", exampleString);
                    // Stops after the first compatible Accept entry, so at most one sample is
                    // stored per request even when several entries match.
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
        // Answers 501 Not Implemented with no body, whether or not a sample was stored above.
        // Callers only get a BinaryQueryResponse once an implementing class overrides this method.
        return new ResponseEntity<>(HttpStatus.NOT_IMPLEMENTED);
    }

}
