/*
 * Declares the Spring MVC contract for the Fleet LCM system resource at /v1/system. A GET returns
 * a System filtered by bundle type and status, and a POST takes an optional action and an optional
 * SystemUpgradeRequest body and returns a Task. Both methods are interface defaults that answer
 * 501 Not Implemented, so a class implementing the interface supplies the behavior by overriding
 * them.
 */
package com.elberen.vcf.lcm.fleet.api.v1;

import com.elberen.vcf.lcm.fleet.api.v1.model.ComponentBundleStatus;
import com.elberen.vcf.lcm.fleet.api.v1.model.System;
import com.elberen.vcf.lcm.fleet.api.v1.model.SystemUpgradeRequest;
import com.elberen.vcf.lcm.task.api.v1.model.Task;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Fleet LCM system API.
 */
@Validated
@Tag(name = "Fleet LCM System", description = "Fleet LCM system APIs")
public interface FleetLcmSystemApi {

    /**
     * GET /v1/system : versions, upgrade task and bundles of the Fleet LCM system.
     */
    @Operation(operationId = "getSystem", description = "Get the Fleet LCM system", tags = { "Fleet LCM System" })
    @RequestMapping(method = RequestMethod.GET, value = "/v1/system", produces = { "application/json" })
    default ResponseEntity<System> getSystem(
            @Parameter(name = "bundleType", description = "Bundle type of the bundles to return", in = ParameterIn.QUERY)
            @Valid @RequestParam(value = "bundleType", required = false) String bundleType,
            @Parameter(name = "status", description = "Status of the bundles to return", in = ParameterIn.QUERY)
            @Valid @RequestParam(value = "status", required = false) List<ComponentBundleStatus> status) {
        // Both filters are optional and arrive as null when absent. status binds to a list, which
        // Spring fills from repeated status parameters or from one comma-separated value.
        return new ResponseEntity<>(HttpStatus.NOT_IMPLEMENTED);
    }

    /**
     * POST /v1/system : sets the Fleet LCM target version and/or runs an upgrade action on it.
     */
    @Operation(operationId = "performSystemUpgrade", description = "Upgrade the Fleet LCM system", tags = { "Fleet LCM System" })
    @RequestMapping(method = RequestMethod.POST, value = "/v1/system", produces = { "application/json" })
    default ResponseEntity<Task> performSystemUpgrade(
            @Parameter(name = "action", description = "Action to run", in = ParameterIn.QUERY)
            @Valid @RequestParam(value = "action", required = false) String action,
            @Parameter(name = "SystemUpgradeRequest", description = "")
            @Valid @RequestBody(required = false) SystemUpgradeRequest systemUpgradeRequest) {
        // Unlike the depot sync mapping, this one sets no params condition, so every POST to
        // /v1/system reaches it whatever action holds. With required = false an empty body binds
        // as null, and @Valid validates the body only when it is present.
        return new ResponseEntity<>(HttpStatus.NOT_IMPLEMENTED);
    }
}
