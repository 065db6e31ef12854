package com.elberen.vcf.lcm.fleet.upgrade.controller;

import com.elberen.vcf.common.util.PaginationUtil;
import com.elberen.vcf.common.util.UuidUtils;
import com.elberen.vcf.common.version.VMwareProductVersion;
import com.elberen.vcf.lcm.errorframework.exception.LcmRestClientException;
import com.elberen.vcf.lcm.fleet.api.v1.UpgradePlanApi;
import com.elberen.vcf.lcm.fleet.api.v1.model.ComponentBundleStatus;
import com.elberen.vcf.lcm.fleet.api.v1.model.CreateUpgradePlanRequest;
import com.elberen.vcf.lcm.fleet.api.v1.model.PageOfUpgradePlanBundles;
import com.elberen.vcf.lcm.fleet.api.v1.model.PageOfUpgradePlanComponents;
import com.elberen.vcf.lcm.fleet.api.v1.model.PageOfUpgradePlanSummaries;
import com.elberen.vcf.lcm.fleet.api.v1.model.UpdateUpgradePlanRequest;
import com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlanActionRequest;
import com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlanBundles;
import com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlanComponent;
import com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlanComponentEligibilityStatus;
import com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlanSpec;
import com.elberen.vcf.lcm.fleet.upgrade.controller.mapper.UpgradePlanComponentMapper;
import com.elberen.vcf.lcm.fleet.upgrade.controller.mapper.UpgradePlanMapper;
import com.elberen.vcf.lcm.fleet.upgrade.controller.mapper.UtilMapper;
import com.elberen.vcf.lcm.fleet.upgrade.controller.util.UpgradePlanTargetHelperUtil;
import com.elberen.vcf.lcm.fleet.upgrade.exception.FleetUpgradeServiceRestException;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.Component;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.ComponentEligibilityStatus;
import com.elberen.vcf.lcm.fleet.upgrade.model.filter.ComponentFilterCriteria;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.SoftwareDesiredStateSpec;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlan;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanActionSpec;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanActionType;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanTarget;
import com.elberen.vcf.lcm.fleet.upgrade.model.validation.ValidationInputUpgradePlanCreation;
import com.elberen.vcf.lcm.fleet.upgrade.model.validation.ValidationInputUpgradePlanExecution;
import com.elberen.vcf.lcm.fleet.upgrade.model.validation.ValidationInputUpgradePlanUpdate;
import com.elberen.vcf.lcm.fleet.upgrade.service.UpgradePlanExecutionService;
import com.elberen.vcf.lcm.fleet.upgrade.service.UpgradePlanService;
import com.elberen.vcf.lcm.fleet.upgrade.service.semanticvalidation.spi.SemanticValidationService;
import com.elberen.vcf.lcm.fleet.upgrade.service.semanticvalidation.spi.UpgradePlanValidationService;
import com.elberen.vcf.lcm.task.api.v1.model.Task;
import com.elberen.vcf.trust.authzn.annotations.SecureByFleetLcmAdmin;
import com.elberen.vcf.trust.authzn.annotations.SecureByFleetLcmViewer;

import jakarta.validation.Valid;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * REST controller for fleet upgrade plans. Viewer-level endpoints only read; admin-level endpoints
 * create, change, validate or run plans. Every write path runs semantic validation before it
 * touches the service layer, so a request that fails validation leaves stored plans unchanged.
 */
@RestController
@Slf4j
public class UpgradePlanController implements UpgradePlanApi {

	/**
	 * Default page sizes used when a request leaves pageSize empty. They are overridable through
	 * configuration and both fall back to 10.
	 */
	@Value("${fleet.upgrade.plan.page.size.bundles:10}")
	private int upgradePlanBundlesPageSize;

	@Value("${fleet.upgrade.plan.page.size.components:10}")
	private int upgradePlanComponentsPageSize;

	@Autowired
	private SemanticValidationService semanticValidationService;

	@Autowired
	UpgradePlanExecutionService upgradePlanExecutionService;

	@Autowired
	UpgradePlanService upgradePlanService;

	@Autowired
	UpgradePlanValidationService upgradePlanValidationService;

	/**
	 * GET /v1/upgrade-plans endpoint implementation. Retrieves all non-Fleet LCM System upgrade plans.
	 */
	@SecureByFleetLcmViewer
	@Override
	public ResponseEntity<PageOfUpgradePlanSummaries> getUpgradePlans(@Valid Integer pageNumber, @Valid Integer pageSize) {
		log.debug("GET /v1/upgrade-plans invoked with pageNumber={}, pageSize={}", pageNumber, pageSize);
		
		// Fetch the component upgrade plans from service
		List<UpgradePlan> componentsUpgradePlans = upgradePlanService.getFleetComponentUpgradePlans();
		log.debug("Retrieved {} component upgrade plans after filtering Fleet LCM System plans.", componentsUpgradePlans.size());
				
		// Convert to PageOfUpgradePlanSummaries
		PageOfUpgradePlanSummaries pageOfUpgradePlanSummaries = UpgradePlanMapper.INSTANCE.toPageOfUpgradePlanSummaries(componentsUpgradePlans);
		
		return new ResponseEntity<>(pageOfUpgradePlanSummaries, HttpStatus.OK);
	}

	/**
	 * POST /v1/upgrade-plans endpoint implementation. Creates a new upgrade plan.
	 * If an existing upgrade plan is already present, it updates the same by patch update (upsert).
	 */
	@SecureByFleetLcmAdmin
	@Override
	public ResponseEntity<com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlan> createUpgradePlan(@Valid CreateUpgradePlanRequest createUpgradePlanRequest) {
		log.info("POST /v1/upgrade-plans called with request: {}", createUpgradePlanRequest);

		try {
			// Run semantic validation
			ValidationInputUpgradePlanCreation validationInputUpgradePlanCreation = ValidationInputUpgradePlanCreation.builder()
					.createUpgradePlanRequest(createUpgradePlanRequest)
					.build();
			semanticValidationService.validate(validationInputUpgradePlanCreation);
		} catch (Exception ex) {
			log.error("Validation error occurred creating the upgrade plan", ex);
			throw ex;
		}

		// Check if there is an existing non-fleet-lcm upgrade plan
		Optional<UpgradePlan> upgradePlanOptional = upgradePlanService.getNonFleetLcmUpgradePlanIfExists();
		
		// Only one non-fleet-LCM plan is kept: when one already exists, POST behaves as an upsert
		// and hands the new spec to the PATCH logic. The response is then 200 with the existing
		// plan's ID, not 201, and the request is validated a second time as an update.
		if (upgradePlanOptional.isPresent()) {
			// An upgrade plan already exists, update it
			UpgradePlan upgradePlan = upgradePlanOptional.get();
			log.debug("Found an existing upgrade plan {}", upgradePlan.getId());
			
			// Call the patch endpoint to update the existing upgrade plan
			UpdateUpgradePlanRequest patchPlanRequest = UpdateUpgradePlanRequest.builder()
					.spec(createUpgradePlanRequest.getSpec())
					.build();
			
			// This calls the public method directly, so it goes through updateUpgradePlan's own
			// validation and exception mapping. It does not go through any proxy on this bean, so
			// the method's security annotation is not checked again here.
			return updateUpgradePlan(upgradePlan.getId(), patchPlanRequest);
		} else {
			log.debug("No existing upgrade plan found during POST /v1/upgrade-plans, creating a new upgrade plan");
			
			// Create a new upgrade plan with a generated UUID
			UpgradePlan plan = UpgradePlan.builder()
					.id(UuidUtils.generateUuidv7())
					.spec(createUpgradePlanRequest.getSpec())
					.desiredStateSpec(SoftwareDesiredStateSpec.builder().desiredVersion(new VMwareProductVersion(createUpgradePlanRequest.getSpec().getDesiredSoftware().getVersion())).build())
					.build();
			
			// Save the upgrade plan
			UpgradePlan sUpgradePlan = upgradePlanService.saveUpgradePlan(plan);
			
			// Convert to API model
			com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlan rUpgradePlan = UpgradePlanMapper.INSTANCE.toUpgradePlan(sUpgradePlan);
			
			return new ResponseEntity<>(rUpgradePlan, HttpStatus.CREATED);
		}
	}

 	/**
	 * Retrieve existing upgrade plan
	 *
	 * @param planId                  [required] Unique ID identifying an upgrade plan. (path)
	 * @param componentsPageNumber    Index of the page of components to retrieve. (optional)
	 * @param componentsPageSize      Maximum number of components to include in a page. (optional)
	 * @param componentSddcLcmId      Filter components based on their SDDC LCM ID. (optional)
	 * @param componentStatus         Filter components based on their eligibility status. (optional)
	 * @param componentTargetVersion  Filter components based on their target version. (optional)
	 * @param componentCurrentVersion Filter components based on their current version. (optional)
	 * @param componentPublicName     Filter components based on their public name (optional)
	 * @return Upgrade plan (status code 200)
	 * @see UpgradePlanApi#getUpgradePlan
	 */
	@SecureByFleetLcmViewer
	@Override
	public ResponseEntity<com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlan> getUpgradePlan(UUID planId,
													  Integer componentsPageNumber,
													  Integer componentsPageSize,
													  Set<UUID> componentSddcLcmId,
													  Set<UpgradePlanComponentEligibilityStatus> componentStatus,
													  Set<String> componentTargetVersion,
													  Set<String> componentCurrentVersion,
													  Set<String> componentPublicName) {

		log.info("GET /v1/upgrade-plans/{} called with filters - componentSddcLcmId: {}, status: {}, targetVersion: {}, componentCurrentVersion: {}, componentPublicName: {}",
				planId, componentSddcLcmId, componentStatus, componentTargetVersion, componentCurrentVersion, componentPublicName);

		// The plan lookup sits outside the try, so a failure to find the plan propagates without
		// this method's error log.
		UpgradePlan sUpgradePlan = upgradePlanService.getUpgradePlan(planId);
		try {

			com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlan rUpgradePlan = UpgradePlanMapper.INSTANCE.toUpgradePlan(sUpgradePlan);

			ComponentFilterCriteria filterCriteria = ComponentFilterCriteria.builder()
					.planId(planId)
					.sddcLcmIdFilter(componentSddcLcmId)
					.statusFilter(componentStatus != null ? componentStatus.stream()
							.filter(Objects::nonNull)
							.map(status -> ComponentEligibilityStatus.valueOf(status.name())) // Convert Enum
							.collect(Collectors.toSet()) : null)
					.targetVersionFilter(componentTargetVersion)
					.currentVersionFilter(componentCurrentVersion)
					.componentPublicNameFilter(componentPublicName)
					.build();

			List<Component> upgradePlanComponents = upgradePlanService.getUpgradePlanComponents(filterCriteria);

			List<UpgradePlanComponent> apiUpgradePlanComponents =
					UpgradePlanComponentMapper.INSTANCE.toComponentList(upgradePlanComponents);

			// Paging is done in memory after every matching component has been loaded and mapped.
			// When no page size is given, the configured default applies (10 unless the property
			// is set). For example, 25 components with size 10 give pages of 10, 10 and 5.
			Pair<List<UpgradePlanComponent>, PaginationUtil.PageMetadata> paginationResult =
					PaginationUtil.buildPagination(apiUpgradePlanComponents, componentsPageNumber, componentsPageSize, upgradePlanComponentsPageSize);

			PageOfUpgradePlanComponents pageOfUpgradePlanComponents = PageOfUpgradePlanComponents.builder()
					.elements(paginationResult.getLeft())
					.pageMetadata(UtilMapper.INSTANCE.toPageMetadata(paginationResult.getRight()))
					.build();

			rUpgradePlan.setComponents(pageOfUpgradePlanComponents);

			return new ResponseEntity<>(rUpgradePlan, HttpStatus.OK);
		} catch (Exception e) {

			log.error("Error occurred fetching the upgrade plan", e);
			throw e;
		}

	}

	/**
	 * POST /v1/upgrade-plans/validations endpoint implementation.
	 * Validates an upgrade plan spec and returns a task.
	 */
	@SecureByFleetLcmAdmin
	@Override
	public ResponseEntity<Task> validateUpgradePlan(@Valid UpgradePlanSpec upgradePlanSpec) {
		// This format string has no placeholder, so the spec argument does not appear in the
		// logged message.
		log.debug("POST /v1/upgrade-plans/validations called", upgradePlanSpec);

		try {
			return new ResponseEntity<>(upgradePlanValidationService.validateUpgradePlan(upgradePlanSpec), HttpStatus.OK);
		} catch (Exception ex) {
			log.error("Validation error occurred creating the upgrade plan", ex);
			throw ex;
		}
	}

	/**
	 * PATCH /v1/upgrade-plans/{planId} endpoint implementation.
	 * Updates an existing upgrade plan with the provided request parameters.
	 * 
	 * @param planId the unique identifier of the plan to update
	 * @param updateUpgradePlanRequest the request body containing the update parameters
	 * @return upgrade plan with status code 200
	 */
	@SecureByFleetLcmAdmin
	@Override
	public ResponseEntity<com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlan> updateUpgradePlan(UUID planId, @Valid UpdateUpgradePlanRequest updateUpgradePlanRequest) {
		log.info("PATCH /v1/upgrade-plans/{} called with request: {}", planId, updateUpgradePlanRequest);
		
		try {
			// Run semantic validation
			ValidationInputUpgradePlanUpdate validationInput = ValidationInputUpgradePlanUpdate.builder()
					.upgradePlanId(planId)
					.updateUpgradePlanRequest(updateUpgradePlanRequest)
					.build();
			semanticValidationService.validate(validationInput);
			
			// Update the upgrade plan using the service layer
			UpgradePlan updatedPlan = upgradePlanService.updateUpgradePlan(planId, updateUpgradePlanRequest);
					
			// Convert to API model
			com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlan apiResponse = UpgradePlanMapper.INSTANCE.toUpgradePlan(updatedPlan);
					
			return new ResponseEntity<>(apiResponse, HttpStatus.OK);
		} catch (IllegalArgumentException e) {
			// IllegalArgumentException is treated as "plan not found" and mapped to a not-found
			// REST error. This catch must stay before the RuntimeException catch, since
			// IllegalArgumentException is a subclass and would otherwise be swallowed by the
			// broader handler.
			log.error("Upgrade plan not found: {}", planId, e);
			throw FleetUpgradeServiceRestException.upgradePlanIdNotFound(planId.toString(), e);
		} catch (RuntimeException e) {
			// Any other runtime failure is told apart by its message text alone: a message
			// containing "Validation failed" is turned into a generic invalid-request error, and
			// every other runtime exception is rethrown as is. Changing that wording where the
			// exception is raised silently changes the response the client sees.
			if (e.getMessage() != null && e.getMessage().contains("Validation failed")) {
				log.error("Validation error occurred updating upgrade plan: {}", planId, e);
				throw LcmRestClientException.invalidRequest();
			}
			log.error("RuntimeException occurred updating upgrade plan: {}", planId, e);
			throw e;
		} catch (Exception e) {
			log.error("Exception occurred updating upgrade plan: {}", planId, e);
			throw e;
		}
	}

	/**
	 * POST /v1/upgrade-plans/{planId} endpoint implementation for precheck action.
	 * Performs a precheck on the specified upgrade plan.
	 * 
	 * @param planId the unique identifier of the plan to precheck
	 * @param upgradePlanActionRequest the request body containing the action parameters
	 * @return task response with status code 202
	 */
	@SecureByFleetLcmAdmin
	@RequestMapping(method = RequestMethod.POST, value = "/v1/upgrade-plans/{planId}", params = "action=precheck", produces = { "application/json" })
	@Override
	public ResponseEntity<Task> precheckUpgradePlan(UUID planId, @Valid UpgradePlanActionRequest upgradePlanActionRequest) {
		log.info("POST /v1/upgrade-plans/{}?action=precheck called with request: {}", planId, upgradePlanActionRequest);
		// The RequestMapping params attribute tells these three handlers apart on the same URL by
		// the "action" query parameter. A request with any other action value matches none of
		// them.
		return performUpgradePlanAction(planId, UpgradePlanActionType.PRECHECK, upgradePlanActionRequest);
	}

	/**
	 * POST /v1/upgrade-plans/{planId} endpoint implementation for apply action.
	 * Applies the specified upgrade plan.
	 * 
	 * @param planId the unique identifier of the plan to apply
	 * @param upgradePlanActionRequest the request body containing the action parameters
	 * @return task response with status code 202
	 */
	@SecureByFleetLcmAdmin
	@RequestMapping(method = RequestMethod.POST, value = "/v1/upgrade-plans/{planId}", params = "action=apply", produces = { "application/json" })
	@Override
	public ResponseEntity<Task> applyUpgradePlan(UUID planId, @Valid UpgradePlanActionRequest upgradePlanActionRequest) {
		log.info("POST /v1/upgrade-plans/{}?action=apply called with request: {}", planId, upgradePlanActionRequest);
		return performUpgradePlanAction(planId, UpgradePlanActionType.APPLY, upgradePlanActionRequest);
	}

	/**
	 * POST /v1/upgrade-plans/{planId} endpoint implementation for configure action.
	 * Runs the configure action on the specified upgrade plan.
	 * 
	 * @param planId the unique identifier of the plan to configure
	 * @param upgradePlanActionRequest the request body containing the action parameters
	 * @return task response with status code 202
	 */
	@SecureByFleetLcmAdmin
	@RequestMapping(method = RequestMethod.POST, value = "/v1/upgrade-plans/{planId}", params = "action=configure", produces = { "application/json" })
	@Override
	public ResponseEntity<Task> configureUpgradePlan(UUID planId, UpgradePlanActionRequest upgradePlanActionRequest) {
		log.info("POST /v1/upgrade-plans/{}?action=configure called with request: {}", planId, upgradePlanActionRequest);
		return performUpgradePlanAction(planId, UpgradePlanActionType.CONFIGURE, upgradePlanActionRequest);
	}

	/**
	 * Shared path for the precheck, apply and configure actions. The plan target is built once and
	 * the same instance is passed both to validation and to the execution spec, so execution runs
	 * on exactly what was validated. The response is 202 because execution only starts a task;
	 * callers follow progress through the returned Task.
	 */
	private ResponseEntity<Task> performUpgradePlanAction(UUID planId, UpgradePlanActionType upgradePlanActionType, UpgradePlanActionRequest upgradePlanActionRequest) {
		UpgradePlanTarget upgradePlanTarget = UpgradePlanTargetHelperUtil.createUpgradePlanTarget(upgradePlanActionRequest);
		ValidationInputUpgradePlanExecution validationInputUpgradePlanExecution = 
				ValidationInputUpgradePlanExecution.builder()
					.upgradePlanId(planId)
					.actionType(upgradePlanActionType.name())
					.upgradePlanTarget(upgradePlanTarget)
					.upgradePlanActionRequest(upgradePlanActionRequest)
					.build();
		semanticValidationService.validate(validationInputUpgradePlanExecution);

		UpgradePlanActionSpec upgradePlanActionSpec = UpgradePlanActionSpec.builder()
				.upgradePlanId(planId)
				.upgradePlanActionType(upgradePlanActionType)
				.upgradePlanTarget(upgradePlanTarget)
				.build();

		return new ResponseEntity<>(upgradePlanExecutionService.startPlanExecution(upgradePlanActionSpec), HttpStatus.ACCEPTED);
	}

	/**
	 * GET /v1/upgrade-plans/{planId}/bundles
	 * Get upgrade plan bundles
	 *
	 * @param planId     [required] Unique ID identifying an upgrade plan. (path)
	 * @param pageNumber Index of the page to retrieve. (optional)
	 * @param pageSize   Maximum number of items to include in a page. (optional)
	 * @param bundleType Bundle types for which the upgrade plan bundles must be returned. (optional)
	 * @param status     Status of upgrade plan bundles to be returned. (optional)
	 * @return Upgrade plan bundles (status code 200)
	 * @see UpgradePlanApi#getUpgradePlanBundles
	 */
	@SecureByFleetLcmViewer
	@Override
	public ResponseEntity<PageOfUpgradePlanBundles> getUpgradePlanBundles(UUID planId, @Valid Integer pageNumber, @Valid Integer pageSize, @Valid String bundleType, @Valid List<ComponentBundleStatus> status) {
		log.info("GET /v1/upgrade-plans/{}/bundles with pageNumber: {} pageSize: {} bundleType: {} status: {}", planId, pageNumber, pageSize, bundleType, status);
		List<UpgradePlanBundles> upgradePlanBundles = upgradePlanService.getUpgradePlanBundles(planId, bundleType, status);
		// The service returns every matching bundle and this method slices out the requested page,
		// so the total count in the metadata reflects all filtered bundles. The configured default
		// page size is used when none is given.
		Pair<List<UpgradePlanBundles>, PaginationUtil.PageMetadata> result = PaginationUtil.buildPagination(upgradePlanBundles, pageNumber, pageSize, upgradePlanBundlesPageSize);
		PageOfUpgradePlanBundles response = PageOfUpgradePlanBundles.builder()
				.elements(result.getLeft())
				.pageMetadata(UtilMapper.INSTANCE.toPageMetadata(result.getRight()))
				.build();

		return new ResponseEntity<>(response, HttpStatus.OK);
	}
}
