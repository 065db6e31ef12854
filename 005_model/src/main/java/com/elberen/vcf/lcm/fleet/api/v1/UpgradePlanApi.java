/*
 * Declares the HTTP contract for upgrade plans as a Spring MVC interface. It covers listing plans,
 * creating or updating one, reading one plan with a filtered page of its components, and
 * validating a spec. It also covers patching a plan, the precheck, configure and apply actions,
 * and listing the bundles a plan needs. Arguments are bound from the path, query string and JSON
 * body, and bodies marked @Valid are checked by Bean Validation before a method runs. Each default
 * body answers 501 Not Implemented with no payload, so an endpoint returns data only where an
 * implementing class overrides the method.
 */
package com.elberen.vcf.lcm.fleet.api.v1;

import com.elberen.vcf.lcm.fleet.api.v1.model.ComponentBundleStatus;
import com.elberen.vcf.lcm.fleet.api.v1.model.CreateUpgradePlanRequest;
import com.elberen.vcf.lcm.fleet.api.v1.model.PageOfUpgradePlanBundles;
import com.elberen.vcf.lcm.fleet.api.v1.model.PageOfUpgradePlanSummaries;
import com.elberen.vcf.lcm.fleet.api.v1.model.UpdateUpgradePlanRequest;
import com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlan;
import com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlanActionRequest;
import com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlanComponentEligibilityStatus;
import com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlanSpec;
import com.elberen.vcf.lcm.task.api.v1.model.Task;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Upgrade plan API.
 */
@Validated
@Tag(name = "Upgrade Plan", description = "Upgrade plan APIs")
public interface UpgradePlanApi {

    /**
     * GET /v1/upgrade-plans : the upgrade plans of the fleet components.
     */
    @Operation(operationId = "getUpgradePlans", description = "Get upgrade plans", tags = { "Upgrade Plan" })
    @RequestMapping(method = RequestMethod.GET, value = "/v1/upgrade-plans", produces = { "application/json" })
    default ResponseEntity<PageOfUpgradePlanSummaries> getUpgradePlans(
            @Parameter(name = "pageNumber", description = "Index of the page to retrieve", in = ParameterIn.QUERY)
            @Valid @RequestParam(value = "pageNumber", required = false) Integer pageNumber,
            @Parameter(name = "pageSize", description = "Maximum number of items in a page", in = ParameterIn.QUERY)
            @Valid @RequestParam(value = "pageSize", required = false) Integer pageSize) {
        // Both paging parameters are optional, and Spring passes null for any the query omits;
        // nothing in this contract supplies a default page number or size. A value that does not
        // parse as an integer is rejected by Spring's type conversion before this method runs.
        return new ResponseEntity<>(HttpStatus.NOT_IMPLEMENTED);
    }

    /**
     * POST /v1/upgrade-plans : creates an upgrade plan, or updates the existing one.
     */
    @Operation(operationId = "createUpgradePlan", description = "Create an upgrade plan", tags = { "Upgrade Plan" })
    @RequestMapping(method = RequestMethod.POST, value = "/v1/upgrade-plans", produces = { "application/json" },
            consumes = { "application/json" })
    default ResponseEntity<UpgradePlan> createUpgradePlan(
            @Parameter(name = "CreateUpgradePlanRequest", description = "", required = true)
            @Valid @RequestBody CreateUpgradePlanRequest createUpgradePlanRequest) {
        // The body is mandatory JSON, and @Valid runs the constraints of CreateUpgradePlanRequest,
        // so a body that breaks them makes Spring answer 400 without calling this method. The
        // response carries the resulting UpgradePlan itself rather than a Task.
        return new ResponseEntity<>(HttpStatus.NOT_IMPLEMENTED);
    }

    /**
     * GET /v1/upgrade-plans/{planId} : an upgrade plan with one page of its components, filtered.
     */
    @Operation(operationId = "getUpgradePlan", description = "Get an upgrade plan", tags = { "Upgrade Plan" })
    @RequestMapping(method = RequestMethod.GET, value = "/v1/upgrade-plans/{planId}", produces = { "application/json" })
    default ResponseEntity<UpgradePlan> getUpgradePlan(
            @Parameter(name = "planId", description = "Unique ID identifying an upgrade plan", required = true, in = ParameterIn.PATH)
            @PathVariable("planId") UUID planId,
            @Parameter(name = "componentsPageNumber", description = "Index of the components page to retrieve", in = ParameterIn.QUERY)
            @Valid @RequestParam(value = "componentsPageNumber", required = false) Integer componentsPageNumber,
            @Parameter(name = "componentsPageSize", description = "Maximum number of components in a page", in = ParameterIn.QUERY)
            @Valid @RequestParam(value = "componentsPageSize", required = false) Integer componentsPageSize,
            @Parameter(name = "componentSddcLcmId", description = "Filter components by SDDC LCM ID", in = ParameterIn.QUERY)
            @Valid @RequestParam(value = "componentSddcLcmId", required = false) Set<UUID> componentSddcLcmId,
            @Parameter(name = "componentStatus", description = "Filter components by eligibility status", in = ParameterIn.QUERY)
            @Valid @RequestParam(value = "componentStatus", required = false) Set<UpgradePlanComponentEligibilityStatus> componentStatus,
            @Parameter(name = "componentTargetVersion", description = "Filter components by target version", in = ParameterIn.QUERY)
            @Valid @RequestParam(value = "componentTargetVersion", required = false) Set<String> componentTargetVersion,
            @Parameter(name = "componentCurrentVersion", description = "Filter components by current version", in = ParameterIn.QUERY)
            @Valid @RequestParam(value = "componentCurrentVersion", required = false) Set<String> componentCurrentVersion,
            @Parameter(name = "componentPublicName", description = "Filter components by public name", in = ParameterIn.QUERY)
            @Valid @RequestParam(value = "componentPublicName", required = false) Set<String> componentPublicName) {
        // Only planId is required, and it must parse as a UUID. The five filters are Sets and each
        // is null when absent, so a repeated value such as
        // componentPublicName=x&componentPublicName=x collapses to one entry. The componentsPage
        // parameters page this plan's component list, not the list of plans.
        return new ResponseEntity<>(HttpStatus.NOT_IMPLEMENTED);
    }

    /**
     * POST /v1/upgrade-plans/validations : starts the validation task of an upgrade plan spec.
     */
    @Operation(operationId = "validateUpgradePlan", description = "Validate an upgrade plan spec", tags = { "Upgrade Plan" })
    @RequestMapping(method = RequestMethod.POST, value = "/v1/upgrade-plans/validations", produces = { "application/json" },
            consumes = { "application/json" })
    default ResponseEntity<Task> validateUpgradePlan(
            @Parameter(name = "UpgradePlanSpec", description = "", required = true)
            @Valid @RequestBody UpgradePlanSpec upgradePlanSpec) {
        // The literal path /v1/upgrade-plans/validations is more specific than the /{planId}
        // pattern, so Spring routes POSTs to it here rather than to the action methods. The spec
        // body is required and validated, and the answer is a Task for the started validation
        // rather than a verdict in the response itself.
        return new ResponseEntity<>(HttpStatus.NOT_IMPLEMENTED);
    }

    /**
     * PATCH /v1/upgrade-plans/{planId} : updates the spec of an upgrade plan.
     */
    @Operation(operationId = "updateUpgradePlan", description = "Update an upgrade plan", tags = { "Upgrade Plan" })
    @RequestMapping(method = RequestMethod.PATCH, value = "/v1/upgrade-plans/{planId}", produces = { "application/json" },
            consumes = { "application/json" })
    default ResponseEntity<UpgradePlan> updateUpgradePlan(
            @Parameter(name = "planId", description = "Unique ID identifying an upgrade plan", required = true, in = ParameterIn.PATH)
            @PathVariable("planId") UUID planId,
            @Parameter(name = "UpdateUpgradePlanRequest", description = "", required = true)
            @Valid @RequestBody UpdateUpgradePlanRequest updateUpgradePlanRequest) {
        // This PATCH shares its path with getUpgradePlan, and the two are told apart only by HTTP
        // method. The body is required JSON and is validated the same way as the create request.
        return new ResponseEntity<>(HttpStatus.NOT_IMPLEMENTED);
    }

    /**
     * POST /v1/upgrade-plans/{planId}?action=precheck : starts the precheck of an upgrade plan.
     */
    @Operation(operationId = "precheckUpgradePlan", description = "Precheck an upgrade plan", tags = { "Upgrade Plan" })
    @RequestMapping(method = RequestMethod.POST, value = "/v1/upgrade-plans/{planId}", params = "action=precheck",
            produces = { "application/json" })
    default ResponseEntity<Task> precheckUpgradePlan(
            @Parameter(name = "planId", description = "Unique ID identifying an upgrade plan", required = true, in = ParameterIn.PATH)
            @PathVariable("planId") UUID planId,
            @Parameter(name = "UpgradePlanActionRequest", description = "")
            @Valid @RequestBody(required = false) UpgradePlanActionRequest upgradePlanActionRequest) {
        // Precheck, apply and configure share one path and method, and Spring picks among them by
        // the action query parameter. So POST /v1/upgrade-plans/{id}?action=precheck lands here,
        // while a POST with no action or an unknown action matches none of the three. The body is
        // optional: without one the argument is null, and when present it is validated. No
        // consumes type is declared, unlike the create and validate endpoints.
        return new ResponseEntity<>(HttpStatus.NOT_IMPLEMENTED);
    }

    /**
     * POST /v1/upgrade-plans/{planId}?action=apply : starts the upgrade of an upgrade plan.
     */
    @Operation(operationId = "applyUpgradePlan", description = "Apply an upgrade plan", tags = { "Upgrade Plan" })
    @RequestMapping(method = RequestMethod.POST, value = "/v1/upgrade-plans/{planId}", params = "action=apply",
            produces = { "application/json" })
    default ResponseEntity<Task> applyUpgradePlan(
            @Parameter(name = "planId", description = "Unique ID identifying an upgrade plan", required = true, in = ParameterIn.PATH)
            @PathVariable("planId") UUID planId,
            @Parameter(name = "UpgradePlanActionRequest", description = "")
            @Valid @RequestBody(required = false) UpgradePlanActionRequest upgradePlanActionRequest) {
        // Same routing and optional, validated body as precheckUpgradePlan, selected by
        // action=apply; like the other actions it answers with a Task, not the updated
        // UpgradePlan.
        return new ResponseEntity<>(HttpStatus.NOT_IMPLEMENTED);
    }

    /**
     * POST /v1/upgrade-plans/{planId}?action=configure : stores the user input of plan components.
     */
    @Operation(operationId = "configureUpgradePlan", description = "Configure an upgrade plan", tags = { "Upgrade Plan" })
    @RequestMapping(method = RequestMethod.POST, value = "/v1/upgrade-plans/{planId}", params = "action=configure",
            produces = { "application/json" })
    default ResponseEntity<Task> configureUpgradePlan(
            @Parameter(name = "planId", description = "Unique ID identifying an upgrade plan", required = true, in = ParameterIn.PATH)
            @PathVariable("planId") UUID planId,
            @Parameter(name = "UpgradePlanActionRequest", description = "")
            @Valid @RequestBody(required = false) UpgradePlanActionRequest upgradePlanActionRequest) {
        // Selected by action=configure with the same optional body. The three actions differ only
        // in the params value, so a further action needs its own method with its own params value.
        return new ResponseEntity<>(HttpStatus.NOT_IMPLEMENTED);
    }

    /**
     * GET /v1/upgrade-plans/{planId}/bundles : the bundles an upgrade plan needs, per fleet depot.
     */
    @Operation(operationId = "getUpgradePlanBundles", description = "Get upgrade plan bundles", tags = { "Upgrade Plan" })
    @RequestMapping(method = RequestMethod.GET, value = "/v1/upgrade-plans/{planId}/bundles", produces = { "application/json" })
    default ResponseEntity<PageOfUpgradePlanBundles> getUpgradePlanBundles(
            @Parameter(name = "planId", description = "Unique ID identifying an upgrade plan", required = true, in = ParameterIn.PATH)
            @PathVariable("planId") UUID planId,
            @Parameter(name = "pageNumber", description = "Index of the page to retrieve", in = ParameterIn.QUERY)
            @Valid @RequestParam(value = "pageNumber", required = false) Integer pageNumber,
            @Parameter(name = "pageSize", description = "Maximum number of items in a page", in = ParameterIn.QUERY)
            @Valid @RequestParam(value = "pageSize", required = false) Integer pageSize,
            @Parameter(name = "bundleType", description = "Bundle types of the bundles to return", in = ParameterIn.QUERY)
            @Valid @RequestParam(value = "bundleType", required = false) String bundleType,
            @Parameter(name = "status", description = "Status of the bundles to return", in = ParameterIn.QUERY)
            @Valid @RequestParam(value = "status", required = false) List<ComponentBundleStatus> status) {
        // Paging works as in getUpgradePlans. bundleType is a single String, while status is a
        // List, so status=REQUIRED&status=NOT_REQUIRED asks for two statuses and a repeated value
        // stays duplicated. Spring converts each status text to ComponentBundleStatus by constant
        // name, and each constant's name equals its JSON value, so query strings match the values
        // seen in response bodies. An unknown text fails conversion before this method runs.
        return new ResponseEntity<>(HttpStatus.NOT_IMPLEMENTED);
    }
}
