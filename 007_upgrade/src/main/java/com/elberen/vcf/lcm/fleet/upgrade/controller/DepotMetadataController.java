package com.elberen.vcf.lcm.fleet.upgrade.controller;

import com.elberen.vcf.lcm.fleet.api.v1.DepotMetadataApi;
import com.elberen.vcf.lcm.fleet.upgrade.service.DepotMetadataAndPlanSyncService;
import com.elberen.vcf.lcm.task.api.v1.model.Task;
import com.elberen.vcf.trust.authzn.annotations.SecureByFleetLcmAdmin;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller for depot metadata operations.
 * 
 * <p>
 * Implements the API contract defined in {@link DepotMetadataApi} and provides
 * the entry point for triggering asynchronous depot metadata synchronization.
 * </p>
 */
@RestController
@Validated
@Slf4j
@RequiredArgsConstructor
@Component
public class DepotMetadataController implements DepotMetadataApi {

	/**
	 * Field injection and the Lombok constructor both target this final field; the constructor
	 * supplies it, since a final field cannot be set by field injection.
	 */
	@Autowired
	private final DepotMetadataAndPlanSyncService depotMetadataAndPlanSyncService;

	/**
	 * Triggers depot metadata and upgrade plan synchronization.
	 * 
	 * <p>
	 * This method delegates to {@link DepotMetadataAndPlanSyncService} to start an
	 * asynchronous synchronization process and returns the resulting task with HTTP
	 * 202 Accepted status.
	 * </p>
	 * 
	 * @return ResponseEntity containing the Task with HTTP 202 Accepted
	 */
	@Validated
	@SecureByFleetLcmAdmin
	@RequestMapping(method = RequestMethod.POST, value = "/v1/depot-metadata", params = {
			"action=sync" }, produces = { "application/json" })
	public ResponseEntity<Task> syncDepotMetadata() {
		log.info("POST /v1/depot-metadata?action=sync invoked");
		
		log.debug("Starting depot metadata synchronization process.");
		// The returned task is only reported here, so the call is expected to start the sync and
		// return without waiting for it.
		Task task = depotMetadataAndPlanSyncService.syncMetadataAndPlans();
		// A null task is tolerated in logging and would still be returned as a 202 with an empty
		// body.
		log.debug("Service returned task for depot metadata sync taskId: {}", task != null ? task.getId() : "NULL");
		log.info("Successfully started depot metadata sync with task: {}", task);
		// 202 Accepted, because the sync runs as a task after this response is sent.
		return new ResponseEntity<>(task, HttpStatus.ACCEPTED);
	}

}
