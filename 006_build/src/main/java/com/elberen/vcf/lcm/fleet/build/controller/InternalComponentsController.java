/*
 * Serves the internal delete endpoint: it loads the component, lets ComponentsValidator approve it
 * for deletion, then starts DeleteComponentWorkflow and answers 202 with the task. The description
 * arguments come from the component already loaded, so it is read once per request, and a missing
 * type or FQDN falls back to "Unknown".
 */
package com.elberen.vcf.lcm.fleet.build.controller;

import com.elberen.vcf.lcm.fleet.api.v1.internal.InternalComponentsApi;
import com.elberen.vcf.lcm.fleet.build.api.model.Component;
import com.elberen.vcf.lcm.fleet.build.service.ComponentsService;
import com.elberen.vcf.lcm.fleet.build.validators.ComponentsValidator;
import com.elberen.vcf.lcm.fleet.build.workflow.DeleteComponentWorkflow;
import com.elberen.vcf.lcm.task.api.v1.model.Task;
import com.elberen.vcf.lcm.task.orchestrator.mapper.TaskSpecMapper;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.lcm.task.orchestrator.util.TaskOrchestratorHelper;
import com.elberen.vcf.trust.authzn.annotations.SecureByFleetLcmAdmin;

import jakarta.validation.Valid;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RestController;

/**
 * Internal controller for component operations.
 */
@RestController
@Slf4j
@RequiredArgsConstructor
public class InternalComponentsController implements InternalComponentsApi {

    /**
     * Keys for the type and FQDN values in the delete workflow's description arguments.
     */
    private static final String COMPONENT_TYPE_ARG = "componentType";
    private static final String COMPONENT_FQDN_ARG = "componentFqdn";

    private final ComponentsService componentsService;

    private final TaskOrchestratorHelper taskOrchestratorHelper;

    private final ComponentsValidator componentsValidator;

    @Override
	@SecureByFleetLcmAdmin
    public ResponseEntity<Task> deleteComponent(UUID componentId, @Valid Boolean proceedOnOpsUnregistrationError) {
        log.info("Starting delete component workflow for component ID: {}", componentId);
        
        // Loaded first because the validator, the workflow input (sddcLcmId) and the description
        // all need the stored component.
        Component component = componentsService.getComponent(componentId);
        log.info("Component {} found in Fleet LCM inventory (type: {}, FQDN: {})", 
                componentId, component.getComponentType(), component.getFqdn());
        
        // Runs before the workflow starts, so if it throws, no delete task is created.
        componentsValidator.validateComponentForDeletion(component);
        
        // sddcLcmId comes from the stored component, not the request; Boolean.TRUE.equals turns a
        // missing flag (null) into false.
        TaskModel taskModel = taskOrchestratorHelper.startWorkflow(DeleteComponentWorkflow.builder()
                .input(DeleteComponentWorkflow.Input.builder()
                        .componentId(componentId)
                        .sddcLcmId(component.getSddcLcmId())
                        .proceedOnOpsUnregistrationError(Boolean.TRUE.equals(proceedOnOpsUnregistrationError))
                        .build())
                .descriptionArgs(getComponentArgs(component)).build());
        
        Task task = TaskSpecMapper.INSTANCE.toRestModel(taskModel);
        log.info("Delete component workflow started with task ID: {} for component {} with id {} and sddcLcm {}", 
                task.getId(), component.getComponentType(), component.getId(), component.getSddcLcmId());
        return new ResponseEntity<>(task, HttpStatus.ACCEPTED);
    }
    
    /**
     * Type prefers componentTypeDescription, then componentType, then "Unknown"; FQDN falls back
     * to "Unknown", keeping nulls out of Map.of. Example: description null, type "X", fqdn null
     * gives {componentType=X, componentFqdn=Unknown}.
     */
    private Map<String, Object> getComponentArgs(Component component) {
        return new HashMap<>(Map.of(
                COMPONENT_TYPE_ARG,
                Optional.ofNullable(component.getComponentTypeDescription())
                        .or(() -> Optional.ofNullable(component.getComponentType())).orElse("Unknown"),
                COMPONENT_FQDN_ARG, (component.getFqdn() != null) ? component.getFqdn() : "Unknown"));
    }
}
