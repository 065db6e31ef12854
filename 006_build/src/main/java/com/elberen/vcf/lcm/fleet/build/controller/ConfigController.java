/*
 * Reads the fleet build LCM configuration synchronously and applies a new one through an
 * asynchronous configure task, returning 200 for reads and 202 with the task for writes.
 */
package com.elberen.vcf.lcm.fleet.build.controller;

import com.elberen.vcf.lcm.fleet.build.api.ConfigApi;
import com.elberen.vcf.lcm.fleet.build.api.model.Config;
import com.elberen.vcf.lcm.fleet.build.api.model.ConfigSpec;
import com.elberen.vcf.lcm.fleet.build.service.ConfigService;
import com.elberen.vcf.lcm.fleet.build.workflow.ConfigureFleetBuildLcmWorkflow;
import com.elberen.vcf.lcm.task.api.v1.model.Task;
import com.elberen.vcf.lcm.task.orchestrator.TaskService;
import com.elberen.vcf.lcm.task.orchestrator.mapper.TaskSpecMapper;
import com.elberen.vcf.lcm.task.orchestrator.model.StartTaskRequest;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.trust.authzn.annotations.SecureByFleetLcmAdmin;
import com.elberen.vcf.trust.authzn.annotations.SecureByFleetLcmViewer;

import jakarta.validation.Valid;

import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Slf4j
@RequiredArgsConstructor
public class ConfigController implements ConfigApi {

	private final TaskService taskService;

	private final ConfigService configService;

	@Override
	@SecureByFleetLcmViewer
	public ResponseEntity<Config> getConfig() {
		return new ResponseEntity<>(configService.getConfig(), HttpStatus.OK);
	}

	@Override
	@SecureByFleetLcmAdmin
	public ResponseEntity<Task> setConfig(@Valid ConfigSpec configSpec) {
		log.info("Starting config workflow");
		// The request is built directly: the workflow input sits under the "data" key and the
		// workflow is picked by its name string, so both must match what the configure workflow
		// reads.
		StartTaskRequest taskRequest = StartTaskRequest.builder()
				.input(Map.of("data", ConfigureFleetBuildLcmWorkflow.Input.builder()
						.configSpec(configSpec).build()))
				.name("CONFIGURE_FLEET_BUILD_LCM_WORKFLOW").build();
		// The task is started here; its id is logged so the configure run can be traced.
		TaskModel task = taskService.startTask(taskRequest);
		log.info("Configure fleet lcm task {} started", task.getId());
		return new ResponseEntity<>(TaskSpecMapper.INSTANCE.toRestModel(task), HttpStatus.ACCEPTED);
	}
}
