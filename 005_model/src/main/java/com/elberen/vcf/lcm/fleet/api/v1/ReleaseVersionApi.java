/*
 * Declares two paged GET endpoints that return PageOfReleaseVersions: one lists every release
 * version, the other lists those the fleet can be upgraded to. Both take the same optional
 * pageNumber and pageSize query parameters and, as interface defaults, answer 501 Not Implemented
 * until overridden.
 */
package com.elberen.vcf.lcm.fleet.api.v1;

import com.elberen.vcf.lcm.fleet.api.v1.model.PageOfReleaseVersions;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Release version API.
 */
@Validated
@Tag(name = "Release Version", description = "Release version APIs")
public interface ReleaseVersionApi {

    /**
     * GET /v1/release-versions : all release versions, paged.
     */
    @Operation(operationId = "getReleaseVersions", description = "Get release versions", tags = { "Release Version" })
    @RequestMapping(method = RequestMethod.GET, value = "/v1/release-versions", produces = { "application/json" })
    default ResponseEntity<PageOfReleaseVersions> getReleaseVersions(
            @Parameter(name = "pageNumber", description = "Page Number (1-based, defaults to 1)", in = ParameterIn.QUERY)
            @Valid @RequestParam(value = "pageNumber", required = false) Integer pageNumber,
            @Parameter(name = "pageSize", description = "Page Size", in = ParameterIn.QUERY)
            @Valid @RequestParam(value = "pageSize", required = false) Integer pageSize) {
        // Both Integer parameters are null when omitted. The declaration adds no range
        // constraints, so zero, negative or very large values reach the method as sent, and this
        // default body does not apply the documented default of page 1.
        return new ResponseEntity<>(HttpStatus.NOT_IMPLEMENTED);
    }

    /**
     * GET /v1/release-versions/target-versions : release versions the fleet can be upgraded to, paged.
     */
    @Operation(operationId = "getTargetReleaseVersions", description = "Get target release versions", tags = { "Release Version" })
    @RequestMapping(method = RequestMethod.GET, value = "/v1/release-versions/target-versions", produces = { "application/json" })
    default ResponseEntity<PageOfReleaseVersions> getTargetReleaseVersions(
            @Parameter(name = "pageNumber", description = "Page Number (1-based, defaults to 1)", in = ParameterIn.QUERY)
            @Valid @RequestParam(value = "pageNumber", required = false) Integer pageNumber,
            @Parameter(name = "pageSize", description = "Page Size", in = ParameterIn.QUERY)
            @Valid @RequestParam(value = "pageSize", required = false) Integer pageSize) {
        // This endpoint sits at a deeper path than the plain listing, so the two mappings never
        // compete for the same request; the paging parameters bind exactly as in
        // getReleaseVersions.
        return new ResponseEntity<>(HttpStatus.NOT_IMPLEMENTED);
    }
}
