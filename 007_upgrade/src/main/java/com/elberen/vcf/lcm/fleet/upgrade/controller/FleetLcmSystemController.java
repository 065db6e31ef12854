package com.elberen.vcf.lcm.fleet.upgrade.controller;

import com.elberen.vcf.lcm.fleet.api.v1.FleetLcmSystemApi;
import com.elberen.vcf.lcm.fleet.api.v1.model.ComponentBundleStatus;
import com.elberen.vcf.lcm.fleet.api.v1.model.SystemUpgradeRequest;
import com.elberen.vcf.lcm.fleet.upgrade.controller.mapper.FleetLcmSystemMapper;
import com.elberen.vcf.lcm.fleet.upgrade.model.system.FleetLcmSystemInfo;
import com.elberen.vcf.lcm.fleet.upgrade.model.system.SystemActionType;
import com.elberen.vcf.lcm.fleet.upgrade.model.validation.ValidationInputSystemUpgrade;
import com.elberen.vcf.lcm.fleet.upgrade.service.UpgradePlanExecutionService;
import com.elberen.vcf.lcm.fleet.upgrade.service.UpgradePlanService;
import com.elberen.vcf.lcm.fleet.upgrade.service.semanticvalidation.spi.SemanticValidationService;
import com.elberen.vcf.lcm.task.api.v1.model.Task;
import com.elberen.vcf.trust.authzn.annotations.SecureByFleetLcmAdmin;
import com.elberen.vcf.trust.authzn.annotations.SecureByFleetLcmViewer;

import java.util.List;
import java.util.Objects;

import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller for Fleet LCM system operations.
 * This controller implements the API endpoints for managing Fleet LCM system upgrades.
 * 
 */
@RestController
@Slf4j
@NoArgsConstructor
public class FleetLcmSystemController implements FleetLcmSystemApi {

	/**
	 * The no-argument constructor leaves these fields to be filled by field injection.
	 */
	@Autowired
	private UpgradePlanService upgradePlanService;
	
	@Autowired
	private UpgradePlanExecutionService upgradePlanExecutionService;
	
	@Autowired
	private SemanticValidationService semanticValidationService;
	
	@Override
	@SecureByFleetLcmViewer
	public ResponseEntity<com.elberen.vcf.lcm.fleet.api.v1.model.System> getSystem(String bundleType,
			List<ComponentBundleStatus> status) {
		log.info("GET /v1/system invoked with bundleType={}, status={}", bundleType, status);
		
		// Exceptions are only logged and rethrown, so this endpoint returns no error body of its
		// own.
		try {
			FleetLcmSystemInfo systemInfo = upgradePlanService.getFleetLcmSystemInfo(bundleType, status);
			// A null system here would throw in the debug log below and then be rethrown.
			com.elberen.vcf.lcm.fleet.api.v1.model.System system = FleetLcmSystemMapper.INSTANCE.toSystem(systemInfo);
			
			log.debug("Returning Fleet LCM system information: currentVersion {}, targetVersion {}", 
					system.getCurrentVersion(),
					system.getTargetVersion());
			
			return ResponseEntity.ok(system);
		} catch (Exception e) {
			log.error("Error retrieving Fleet LCM system information", e);
			throw e;
		}
	}

	/**
	 * Saves the fleet lcm system upgrade plan based on the provided request.
	 *              
	 * @param action
     *            The action to perform, mapped to a {@link SystemActionType}.
     * @param systemUpgradeRequest
     *            The request body containing the target LCM version used to create
     *            the upgrade plan
	 * @return ResponseEntity with Task
	 */
	@Override
	@SecureByFleetLcmAdmin
	public ResponseEntity<Task> performSystemUpgrade(String action, SystemUpgradeRequest systemUpgradeRequest) {
		log.info("POST /v1/system invoked with action={} and request: {}", action, systemUpgradeRequest);
		
		try {
			// Perform semantic validation
			ValidationInputSystemUpgrade validationInput = ValidationInputSystemUpgrade.builder()
					.action(action)
					.systemUpgradeRequest(systemUpgradeRequest)
					.build();
			
			// Validation runs before any plan is written, so a rejected request changes nothing;
			// this assumes the validator reports failure by throwing.
			semanticValidationService.validate(validationInput);
			
			// If a target version is provided, create the plan
			if (Objects.nonNull(systemUpgradeRequest) && Objects.nonNull(systemUpgradeRequest.getTargetVersion())) {
				log.info("Set Fleet LCM upgrade plan with target version: {}", systemUpgradeRequest.getTargetVersion());
				Task planTask = upgradePlanService.setFleetLcmUpgradePlan(systemUpgradeRequest.getTargetVersion());
				log.info("Fleet LCM upgrade plan created/updated with task ID: {}", planTask.getId());
				
				// If final action exists, execute it immediately
				if (Objects.nonNull(action)) {
					// Only the execution task is returned when an action follows, so the plan
					// task's id shows up in the log alone.
					return executeFleetLcmUpgrade(action);
				}
				
				return new ResponseEntity<>(planTask, HttpStatus.ACCEPTED);
			}
			
			// If final action without version (direct execution)
			if (Objects.nonNull(action)) {
				// With no target version, the action runs against whatever plan already exists.
				return executeFleetLcmUpgrade(action);
			}
			
			// Neither action nor version provided
			log.error("Invalid request: Neither action nor target version provided");
			// This is reached only when both action and target version are null and validation did
			// not throw.
			return new ResponseEntity<>(HttpStatus.BAD_REQUEST);
			
		} catch (Exception e) {
			log.error("Error occurred saving the fleet lcm system upgrade plan", e);
			throw e;
		}
	}
	
	/**
	 * Helper method to execute fleet lcm upgrade action.
	 * 
	 * @param action The action type
	 * @return ResponseEntity with Task
	 */
	private ResponseEntity<Task> executeFleetLcmUpgrade(String action) {
		log.info("Executing Fleet LCM upgrade with action: {}", action);
		
		// The action is uppercased before enum lookup, so "upgrade" and "UPGRADE" give the same
		// value; an unknown name throws IllegalArgumentException, which the caller's catch
		// rethrows.
		Task task = upgradePlanExecutionService.startFleetPlanExecution(
				SystemActionType.valueOf(action.toUpperCase()));
		
		log.info("Fleet LCM upgrade execution started with task ID: {}", task.getId());
		return new ResponseEntity<>(task, HttpStatus.ACCEPTED);
	}
}
