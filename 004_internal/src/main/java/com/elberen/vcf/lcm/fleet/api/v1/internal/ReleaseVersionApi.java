/*
 * Declares the HTTP contract for listing release versions page by page at GET /v1/releases, with
 * OpenAPI annotations that describe a JSON page on 200 and JSON error bodies on 404 and 500.
 * Spring binds the pageNumber, pageSize and sku query parameters and calls getReleases. Its
 * default body asks getRequest for the current request, writes a JSON example when the client's
 * Accept header allows JSON, and then answers 501 Not Implemented. An implementing class overrides
 * getReleases to return real pages, and can override getRequest so that the example step runs at
 * all.
 */
package com.elberen.vcf.lcm.fleet.api.v1.internal;

import com.elberen.vcf.lcm.fleet.api.v1.internal.model.ErrorResponse;
import com.elberen.vcf.lcm.fleet.api.v1.model.PageOfReleaseVersions;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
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
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.context.request.NativeWebRequest;

/**
 * Internal API for release version management.
 */
@Validated
@Tag(name = "Release Version", description = "Release version APIs")
public interface ReleaseVersionApi {

  /**
   * Returns no request by default, which turns the example-writing block in getReleases into a
   * no-op. An implementation that returns the current NativeWebRequest here enables that block
   * without touching getReleases itself.
   */
  default Optional<NativeWebRequest> getRequest() {
    return Optional.empty();
  }

  /**
   * Get release versions. If SKU is provided, it will be used for filtering releases. 
   * Otherwise, SKU will be retrieved from inventory service.
   * 
   * @param pageNumber Page number (1-based, defaults to 1).
   * @param pageSize Page size (maximum allowed is 100).
   * @param sku Optional SKU identifier (e.g., "VCF", "VVF") to filter releases. If not provided, 
   *            SKU will be retrieved from inventory service.
   * @return ResponseEntity containing the page of release versions
   */
  @Operation(
      operationId = "getReleases",
      description = "Get release versions. If SKU is provided, it will be used for filtering releases. " +
          "Otherwise, SKU will be retrieved from inventory service.",
      responses = {
          @ApiResponse(responseCode = "200", description = "OK", content = {
              @Content(mediaType = "application/json", schema = @Schema(implementation = PageOfReleaseVersions.class))
          }),
          @ApiResponse(responseCode = "404", description = "The specified resource was not found", content = {
              @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorResponse.class))
          }),
          @ApiResponse(responseCode = "500", description = "Internal server error", content = {
              @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorResponse.class))
          })
      },
      tags = { "Release Version" }
  )
  @RequestMapping(
      method = RequestMethod.GET,
      value = "/v1/releases",
      produces = { "application/json" }
  )
  default ResponseEntity<PageOfReleaseVersions> getReleases(
      @Parameter(name = "pageNumber", description = "Page Number (1-based, defaults to 1)", in = ParameterIn.QUERY)
      @Valid @RequestParam(value = "pageNumber", required = false, defaultValue = "1") Integer pageNumber,
      @Parameter(name = "pageSize", description = "Page Size. Maximum allowed is 100", in = ParameterIn.QUERY)
      @Valid @RequestParam(value = "pageSize", required = false) Integer pageSize,
      @Parameter(name = "sku", description = "Optional SKU identifier (e.g., \"VCF\", \"VVF\") to filter releases. If not provided, SKU will be retrieved from inventory service.", in = ParameterIn.QUERY)
      @Valid @RequestParam(value = "sku", required = false) String sku
  ) {
    // Runs only when getRequest yields a request. The Accept header is split into media types in
    // the order the client sent them. Spring returns an empty list for an absent or empty header,
    // so in that case the loop does nothing and no example is written.
    getRequest().ifPresent(request -> {
      for (MediaType mediaType: MediaType.parseMediaTypes(request.getHeader("Accept"))) {
        if (mediaType.isCompatibleWith(MediaType.valueOf("application/json"))) {
          // The example has the shape of a page of release versions: an elements array whose
          // entries each carry a version and a components list (publicName, versions, type), plus
          // pageMetadata with pageNumber, totalPages, pageSize and totalElements.
          String exampleString = "{ \"elements\" : [ { \"components\" : [ { \"publicName\" : \"publicName\", \"versions\" : [ \"versions\", \"versions\" ], \"type\" : \"OPS\" }, { \"publicName\" : \"publicName\", \"versions\" : [ \"versions\", \"versions\" ], \"type\" : \"OPS\" } ], \"version\" : \"version\" }, { \"components\" : [ { \"publicName\" : \"publicName\", \"versions\" : [ \"versions\", \"versions\" ], \"type\" : \"OPS\" }, { \"publicName\" : \"publicName\", \"versions\" : [ \"versions\", \"versions\" ], \"type\" : \"OPS\" } ], \"version\" : \"version\" } ], \"pageMetadata\" : { \"pageNumber\" : 0, \"totalPages\" : 5, \"pageSize\" : 6, \"totalElements\" : 1 } }";
          ApiUtil.setExampleResponse(request, "application/json", exampleString);
          // Leaving the loop at the first compatible type means the example is set at most once
          // per call, even when several accepted types match.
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
    // Whatever happened above, the caller gets status 501 with no body. An override receives
    // pageNumber as 1 when the query omits it, because of the defaultValue on its binding. It
    // receives pageSize and sku as null when they are absent, so an override has to choose its own
    // page size and its own way to find the SKU in those cases.
    return new ResponseEntity<>(HttpStatus.NOT_IMPLEMENTED);
  }

}
