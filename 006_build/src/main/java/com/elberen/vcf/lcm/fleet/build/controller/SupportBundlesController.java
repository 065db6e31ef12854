/*
 * Exposes endpoints to create, list and delete the support bundles of a single component. Each
 * call first resolves the component through ComponentsService to find the SDDC LCM it belongs to.
 * Listing then reads bundles synchronously from SddcLcmClientService and converts them to this
 * API's model, while create and delete start workflows through TaskOrchestratorHelper and answer
 * 202 with the task. Workflow tasks carry the component's type and FQDN as description arguments.
 */
package com.elberen.vcf.lcm.fleet.build.controller;

import com.elberen.vcf.lcm.fleet.build.api.SupportBundlesApi;
import com.elberen.vcf.lcm.fleet.build.api.model.Component;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSupportBundleSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.SupportBundle;
import com.elberen.vcf.lcm.fleet.build.service.ComponentsService;
import com.elberen.vcf.lcm.fleet.build.service.SddcLcmClientService;
import com.elberen.vcf.lcm.fleet.build.workflow.CreateComponentSupportBundleWorkflow;
import com.elberen.vcf.lcm.fleet.build.workflow.DeleteComponentSupportBundleWorkflow;
import com.elberen.vcf.lcm.task.api.v1.model.Task;
import com.elberen.vcf.lcm.task.orchestrator.mapper.TaskSpecMapper;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.lcm.task.orchestrator.util.TaskOrchestratorHelper;
import com.elberen.vcf.trust.authzn.annotations.SecureByFleetLcmAdmin;
import com.elberen.vcf.trust.authzn.annotations.SecureByFleetLcmViewer;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.validation.Valid;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
@RequiredArgsConstructor
public class SupportBundlesController implements SupportBundlesApi {

    private static final String TOKEN_URI_SUFFIX = "/token";
    private static final String COMPONENT_TYPE_ARG = "componentType";
    private static final String COMPONENT_FQDN_ARG = "componentFqdn";

    private final ComponentsService componentsService;
    private final SddcLcmClientService lcmClientService;
    private final TaskOrchestratorHelper taskOrchestratorHelper;

    @Autowired(required = false)
    HttpServletResponse response;

    @Autowired(required = false)
    HttpServletRequest request;

    @SecureByFleetLcmAdmin
    @Override
    public ResponseEntity<Task> generateComponentSupportBundle(UUID componentId, @Valid ComponentSupportBundleSpec componentSupportBundleSpec) {
        // The owning SDDC LCM id is derived from the component, so the caller supplies only the
        // component id; it is resolved before the workflow model is built.
        UUID sddcLcmId = getSddcLcmIdByComponent(componentId);
        TaskModel taskModel = taskOrchestratorHelper.startWorkflow(CreateComponentSupportBundleWorkflow.builder()
                .input(CreateComponentSupportBundleWorkflow.Input.builder()
                        .sddcLcmId(sddcLcmId)
                        .componentId(componentId)
                        .componentSupportBundleSpec(componentSupportBundleSpec)
                        .build())
                .descriptionArgs(getComponentArgs(componentId))
                .build());
        Task task = TaskSpecMapper.INSTANCE.toRestModel(taskModel);
        return new ResponseEntity<>(task, HttpStatus.ACCEPTED);
    }

    @SecureByFleetLcmViewer
    @Override
    public ResponseEntity<List<SupportBundle>> getComponentSupportBundles(UUID componentId) {
        UUID sddcLcmId = getSddcLcmIdByComponent(componentId);
        // Bundles arrive in the SDDC client model and are converted one by one, so an empty list
        // from the client gives 200 with an empty array.
        List<com.elberen.vcf.lcm.sddc.build.api.client.model.SupportBundle> sddcSupportBundles = lcmClientService.getComponentSupportBundles(sddcLcmId, componentId);
        List<SupportBundle> supportBundles = sddcSupportBundles.stream().map(SupportBundlesController::toSddcComponentSupportBundle).collect(Collectors.toList());
        return new ResponseEntity<>(supportBundles, HttpStatus.OK);
    }

    @SecureByFleetLcmAdmin
    @Override
    public ResponseEntity<Task> deleteComponentSupportBundle(UUID componentId, String bundleId) {
        // bundleId is forwarded to the workflow as a plain string, and nothing here checks it
        // against the component.
        UUID sddcLcmId = getSddcLcmIdByComponent(componentId);
        TaskModel taskModel = taskOrchestratorHelper.startWorkflow(DeleteComponentSupportBundleWorkflow.builder()
                .input(DeleteComponentSupportBundleWorkflow.Input.builder()
                        .sddcLcmId(sddcLcmId)
                        .componentId(componentId)
                        .bundleId(bundleId)
                        .build())
                .descriptionArgs(getComponentArgs(componentId))
                .build());
        Task task = TaskSpecMapper.INSTANCE.toRestModel(taskModel);
        return new ResponseEntity<>(task, HttpStatus.ACCEPTED);
    }

    /**
     * The component is dereferenced directly, so getComponent must return a non-null component for
     * the given id.
     */
    private UUID getSddcLcmIdByComponent(UUID componentId) {
        Component component = componentsService.getComponent(componentId);
        return component.getSddcLcmId();
    }

    /**
     * Copies id, creation time, name, size and URL field by field from the SDDC client model into
     * the API model; any other client field is dropped.
     */
    private static SupportBundle toSddcComponentSupportBundle(com.elberen.vcf.lcm.sddc.build.api.client.model.SupportBundle sddcSupportBundle) {
        return SupportBundle.builder()
                .id(sddcSupportBundle.getId())
                .createdTimestamp(sddcSupportBundle.getCreatedTimestamp())
                .name(sddcSupportBundle.getName())
                .size(sddcSupportBundle.getSize())
                .url(sddcSupportBundle.getUrl())
                .build();
    }

    private Map<String, Object> getComponentArgs(UUID componentId) {
        Component component = componentsService.getComponent(componentId);
        // Map.of rejects null values, hence the fallbacks: the type uses the description if set,
        // otherwise the raw component type, otherwise an empty string. For example, a null
        // description and type "X" give "X". The result is copied into a HashMap, so the returned
        // map can be modified.
        return new HashMap<>(Map.of(COMPONENT_TYPE_ARG, Optional.ofNullable(component.getComponentTypeDescription())
                        .or(() -> Optional.ofNullable(component.getComponentType()))
                        .orElse(""),
                COMPONENT_FQDN_ARG, component.getFqdn() != null ? component.getFqdn() : ""));
    }
}
