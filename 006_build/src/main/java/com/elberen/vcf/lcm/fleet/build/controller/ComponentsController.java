/*
 * Exposes the component REST endpoints: reads go straight to ComponentsService and return 200,
 * while create, scale-out, power, refresh, config-update and validation requests start a workflow
 * through TaskOrchestratorHelper and return 202 with the started task mapped to its REST model.
 * The write paths with checks (the create validators, the power-action type filter, the VSP size
 * rule) run them before any workflow starts, so if a check throws, no task is created. Several
 * workflow starts also pass description arguments from getComponentArgs, which looks the component
 * up again by id to supply its type and FQDN.
 */
package com.elberen.vcf.lcm.fleet.build.controller;

import com.elberen.vcf.common.util.PasswordGenerator;
import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.build.common.exception.InvalidInputException;
import com.elberen.vcf.lcm.build.common.exception.UnsupportedComponentOperationException;
import com.elberen.vcf.lcm.fleet.build.action.ComponentActionType;
import com.elberen.vcf.lcm.fleet.build.api.ComponentsApi;
import com.elberen.vcf.lcm.fleet.build.api.model.Component;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentConfig;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentConfigUpdateSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentRefreshActionSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpecs;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentStatus;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentStatuses;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentStatusesSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentUpdateSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.Components;
import com.elberen.vcf.lcm.fleet.build.api.model.GeneratedPasswordResponse;
import com.elberen.vcf.lcm.fleet.build.api.model.Nodes;
import com.elberen.vcf.lcm.fleet.build.api.model.PerformComponentActionRequest;
import com.elberen.vcf.lcm.fleet.build.api.model.VspComponentConfigSpec;
import com.elberen.vcf.lcm.fleet.build.model.ComponentsQuery;
import com.elberen.vcf.lcm.fleet.build.service.ComponentsService;
import com.elberen.vcf.lcm.fleet.build.service.util.ComponentTypeDescriptionUtil;
import com.elberen.vcf.lcm.fleet.build.validators.ComponentsValidator;
import com.elberen.vcf.lcm.fleet.build.workflow.InstallComponentsWorkflow;
import com.elberen.vcf.lcm.fleet.build.workflow.RefreshComponentWorkflow;
import com.elberen.vcf.lcm.fleet.build.workflow.RestartComponentWorkflow;
import com.elberen.vcf.lcm.fleet.build.workflow.ScaleoutComponentWorkflow;
import com.elberen.vcf.lcm.fleet.build.workflow.ShutdownComponentWorkflow;
import com.elberen.vcf.lcm.fleet.build.workflow.StartComponentWorkflow;
import com.elberen.vcf.lcm.fleet.build.workflow.UpdateComponentConfigWorkflow;
import com.elberen.vcf.lcm.fleet.build.workflow.ValidateCreateComponentsWorkflow;
import com.elberen.vcf.lcm.fleet.build.workflow.ValidateUpdateComponentConfigWorkflow;
import com.elberen.vcf.lcm.fleet.build.workflow.ValidateUpdateComponentWorkflow;
import com.elberen.vcf.lcm.task.api.v1.model.Task;
import com.elberen.vcf.lcm.task.orchestrator.mapper.TaskSpecMapper;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.lcm.task.orchestrator.util.TaskOrchestratorHelper;
import com.elberen.vcf.trust.authzn.annotations.SecureByFleetLcmAdmin;
import com.elberen.vcf.trust.authzn.annotations.SecureByFleetLcmViewer;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Slf4j
@RequiredArgsConstructor
public class ComponentsController implements ComponentsApi {

	/**
	 * Keys under which getComponentArgs stores the component type and FQDN in the workflow
	 * description arguments.
	 */
	private static final String COMPONENT_TYPE_ARG = "componentType";
	private static final String COMPONENT_FQDN_ARG = "componentFqdn";

	/**
	 * Component types for which RESTART, SHUTDOWN and START are refused; REFRESH is exempt.
	 * Entries are the getValue() strings and are compared against the component's stored
	 * componentType.
	 */
	private static final Set<String> UNSUPPORTED_COMPONENT_TYPES_FOR_POWER_FLIP = Set.of(
			ComponentType.OPS.getValue(),
			ComponentType.VCF_FLEET_LCM.getValue(),
			ComponentType.VCF_SDDC_LCM.getValue(),
			ComponentType.VCFMS_METRICS_STORE.getValue());

	private final ComponentsService componentsService;

	private final TaskOrchestratorHelper taskOrchestratorHelper;

	private final ComponentsValidator componentsValidator;

	/**
	 * Used both to turn a component type into a description for error messages and as a
	 * collaborator handed to InstallComponentsWorkflow.
	 */
	private final ComponentTypeDescriptionUtil componentTypeDescriptionUtil;

	@Override
	@SecureByFleetLcmAdmin
	public ResponseEntity<Task> createComponents(@Valid ComponentSpecs componentSpecs) {
		// Four checks run in this order on the whole spec set before the task is started; if any
		// of them throws, the request ends without creating a workflow.
		componentsValidator.validateCreateComponentsTypeDuplication(componentSpecs);
		componentsValidator.validateCreateComponentsAvailability(componentSpecs);
		componentsValidator.validateCreateComponentsEligibility(componentSpecs);
		componentsValidator.validateCreateComponentsMigrationSpecs(componentSpecs);
		log.info("Going to start task to create component(s)");
		// This start passes componentTypeDescriptionUtil to the workflow instead of description
		// arguments, as there is no component id here to look up.
		TaskModel taskModel = taskOrchestratorHelper.startWorkflow(InstallComponentsWorkflow.builder()
				.input(InstallComponentsWorkflow.Input.builder().componentSpecs(componentSpecs).build())
				.componentTypeDescriptionUtil(componentTypeDescriptionUtil).build());
		Task task = TaskSpecMapper.INSTANCE.toRestModel(taskModel);
		// 202 tells the caller the work continues inside the returned task rather than being
		// finished.
		return new ResponseEntity<>(task, HttpStatus.ACCEPTED);
	}

	@Override
	@SecureByFleetLcmAdmin
	public ResponseEntity<Task> updateComponent(UUID componentId, @Valid ComponentUpdateSpec componentUpdateSpec) {
		log.info("Going to update component {}", componentId);
		// No validator runs on this path; the update spec goes into ScaleoutComponentWorkflow as
		// its scale-out spec.
		TaskModel taskModel = taskOrchestratorHelper.startWorkflow(ScaleoutComponentWorkflow.builder()
				.input(ScaleoutComponentWorkflow.Input.builder().componentId(componentId)
						.scaleoutSpec(componentUpdateSpec).build())
				.descriptionArgs(getComponentArgs(componentId)).build());
		Task task = TaskSpecMapper.INSTANCE.toRestModel(taskModel);
		return new ResponseEntity<>(task, HttpStatus.ACCEPTED);
	}

	/**
	 * Loads the component by id and returns a mutable map of description arguments. The type
	 * prefers componentTypeDescription, then componentType, then an empty string; the FQDN falls
	 * back to an empty string. The fallbacks matter because Map.of rejects null values. Example:
	 * description null, type "X", fqdn null gives {componentType=X, componentFqdn=""}.
	 */
	private Map<String, Object> getComponentArgs(UUID componentId) {
		Component component = componentsService.getComponent(componentId);
		return new HashMap<>(Map.of(
				COMPONENT_TYPE_ARG,
				Optional.ofNullable(component.getComponentTypeDescription())
						.or(() -> Optional.ofNullable(component.getComponentType())).orElse(""),
				COMPONENT_FQDN_ARG, (component.getFqdn() != null) ? component.getFqdn() : ""));
	}

	@Override
	@SecureByFleetLcmViewer
	public ResponseEntity<Components> getComponents(@Valid UUID sddcLcmId, @Valid String vspClusterFqdn,
			@Valid String scope,
			@Valid Boolean backupAllowed, @Valid Boolean includeConsumptionVsp, @Valid Boolean includeVcdMigrator,
			@Valid Integer pageNumber, @Valid Integer pageSize) {
		// A null scope leaves scopeEnum null and it is passed to the service as such.
		Component.ScopeEnum scopeEnum = null;
		if (scope != null) {
			try {
				// Uppercasing first makes the match case-insensitive; an unknown name is reported
				// as InvalidInputException for the "scope" parameter instead of a raw
				// IllegalArgumentException.
				scopeEnum = Component.ScopeEnum.valueOf(scope.toUpperCase());
			} catch (IllegalArgumentException e) {
				throw new InvalidInputException("scope", scope);
			}
		}
		// scope and backupAllowed are not part of the query object; they go to the service as
		// separate arguments.
		ComponentsQuery query = ComponentsQuery.builder().sddcLcmId(sddcLcmId)
				.includeConsumptionVsp(includeConsumptionVsp)
				.includeVcdMigrator(includeVcdMigrator)
				.vspClusterFqdn(vspClusterFqdn).pageNumber(pageNumber).pageSize(pageSize).build();
		Components components = componentsService.getComponents(query, scopeEnum, backupAllowed);
		return new ResponseEntity<>(components, HttpStatus.OK);
	}

	@Override
	@SecureByFleetLcmAdmin
	public ResponseEntity<Task> performComponentAction(UUID componentId, @NotNull @Valid String action,
			@Valid PerformComponentActionRequest actionRequest) {
		log.info("Going to perform action: {} on component: {}", action, componentId);
		// The component is loaded first because its type decides whether a power action is
		// allowed.
		Component component = componentsService.getComponent(componentId);
		ComponentActionType actionType;
		try {
			// Same case-insensitive parsing as scope; an unknown action becomes
			// InvalidInputException for "action".
			actionType = ComponentActionType.valueOf(action.toUpperCase());
		} catch (IllegalArgumentException e) {
			throw new InvalidInputException("action", action);
		}
		TaskModel taskModel = null;
		// Validate unsupported component types for power actions
		if (!ComponentActionType.REFRESH.equals(actionType)
				&& UNSUPPORTED_COMPONENT_TYPES_FOR_POWER_FLIP.contains(component.getComponentType())) {
			// Fully qualified so it is not resolved to java.lang.UnsupportedOperationException;
			// the message carries the action name and the type's description.
			throw new com.elberen.vcf.lcm.build.common.exception.UnsupportedOperationException(actionType.name(),
					componentTypeDescriptionUtil.getComponentTypeDescription(component.getComponentType()));
		}

		// RESTART, SHUTDOWN and START each start their own workflow with only the component id;
		// REFRESH also carries fields from the optional request body.
		switch (actionType) {
			case RESTART:
				taskModel = taskOrchestratorHelper
						.startWorkflow(RestartComponentWorkflow.builder()
								.input(RestartComponentWorkflow.Input.builder().componentId(componentId)
										.build())
								.descriptionArgs(getComponentArgs(componentId)).build());
				break;
			case SHUTDOWN:
				taskModel = taskOrchestratorHelper
						.startWorkflow(ShutdownComponentWorkflow.builder()
								.input(ShutdownComponentWorkflow.Input.builder().componentId(componentId)
										.build())
								.descriptionArgs(getComponentArgs(componentId)).build());
				break;
			case START:
				taskModel = taskOrchestratorHelper
						.startWorkflow(StartComponentWorkflow.builder()
								.input(StartComponentWorkflow.Input.builder().componentId(componentId)
										.build())
								.descriptionArgs(getComponentArgs(componentId)).build());
				break;
			case REFRESH:
				// Use the refresh spec only when the request carries one
				ComponentRefreshActionSpec spec = null;
				// The casts to Object let the check and the cast compile whatever the declared
				// relation of the two types; a null or other request leaves spec null, so
				// sddcLcmId, componentType and configSpec are all passed as null.
				if ((Object) actionRequest instanceof ComponentRefreshActionSpec) {
					spec = (ComponentRefreshActionSpec) (Object) actionRequest;
				}
				// Refresh is started by workflow name with a bare input and the description map,
				// not through a workflow builder.
				taskModel = taskOrchestratorHelper.startWorkflow("REFRESH_COMPONENT_WORKFLOW",
						RefreshComponentWorkflow.Input.builder().componentId(componentId)
								.sddcLcmId(spec != null ? spec.getSddcLcmId() : null)
								.componentType(spec != null ? spec.getComponentType() : null)
								.configSpec(spec != null ? spec.getConfigSpec() : null)
								.build(),
						getComponentArgs(componentId));
				break;
			default:
				break;
		}
		Task task = TaskSpecMapper.INSTANCE.toRestModel(taskModel);
		return new ResponseEntity<>(task, HttpStatus.ACCEPTED);
	}

	@Override
	@SecureByFleetLcmViewer
	public ResponseEntity<Component> getComponent(UUID componentId) {
		return new ResponseEntity<>(componentsService.getComponent(componentId), HttpStatus.OK);
	}

	@Override
	@SecureByFleetLcmViewer
	public ResponseEntity<Nodes> getComponentNodes(UUID componentId, @Valid Integer pageNumber, @Valid Integer pageSize,
			@Valid String nodeTypes) {
		// nodeTypes is a comma-separated list; null or blank gives an empty list, otherwise it is
		// split on commas without trimming, so "a, b" becomes ["a", " b"].
		return new ResponseEntity<>(
				componentsService.getComponentNodes(componentId, pageNumber, pageSize,
						StringUtils.isBlank(nodeTypes) ? Collections.emptyList() : List.of(nodeTypes.split(","))),
				HttpStatus.OK);
	}

	@Override
	@SecureByFleetLcmViewer
	public ResponseEntity<ComponentConfig> getComponentConfig(UUID componentId) {
		return new ResponseEntity<>(componentsService.getComponentConfig(componentId), HttpStatus.OK);
	}

	@Override
	@SecureByFleetLcmAdmin
	public ResponseEntity<Task> updateComponentConfig(UUID componentId,
			@Valid ComponentConfigUpdateSpec componentConfigUpdateSpec) {
		log.info("Going to update config of component {}", componentId);
		Component component = componentsService.getComponent(componentId);
		// Only VSP config specs are checked; other config specs go straight to the workflow.
		if (componentConfigUpdateSpec instanceof VspComponentConfigSpec vspSpec) {
			validateUnsupportedConfigChanges(component.getComponentType(), vspSpec);
		}
		TaskModel taskModel = taskOrchestratorHelper.startWorkflow(UpdateComponentConfigWorkflow.builder()
				.input(UpdateComponentConfigWorkflow.Input.builder().componentId(componentId)
						.componentConfigUpdateSpec(componentConfigUpdateSpec).build())
				.descriptionArgs(getComponentArgs(componentId)).build());
		Task task = TaskSpecMapper.INSTANCE.toRestModel(taskModel);
		return new ResponseEntity<>(task, HttpStatus.ACCEPTED);
	}

	@Override
	@SecureByFleetLcmAdmin
	public ResponseEntity<GeneratedPasswordResponse> generatePassword() {
		// A new password is generated on each call and only returned in the body here.
		return ResponseEntity.status(HttpStatus.OK)
				.body(GeneratedPasswordResponse.builder()
						.generatedPassword(PasswordGenerator.generateCompliantPassword())
						.build());
	}

	@Override
	@SecureByFleetLcmAdmin
	public ResponseEntity<Task> validateCreateComponents(String acceptLanguage, @Valid ComponentSpecs componentSpecs) {
		// Validation of a create request runs as its own named workflow, so the result arrives
		// through the returned task rather than in this response.
		TaskModel taskModel = taskOrchestratorHelper.startWorkflow("VALIDATE_CREATE_COMPONENTS_WORKFLOW",
				ValidateCreateComponentsWorkflow.Input.builder().componentSpecs(componentSpecs).build());
		Task task = TaskSpecMapper.INSTANCE.toRestModel(taskModel);
		return new ResponseEntity<>(task, HttpStatus.ACCEPTED);
	}

	@Override
	@SecureByFleetLcmAdmin
	public ResponseEntity<Task> validateUpdateComponent(UUID componentId, String acceptLanguage,
			@Valid ComponentUpdateSpec componentUpdateSpec) {
		// Same pattern as create validation, keyed by component id and the proposed update spec.
		TaskModel taskModel = taskOrchestratorHelper.startWorkflow("VALIDATE_UPDATE_COMPONENT_WORKFLOW",
				ValidateUpdateComponentWorkflow.Input.builder().componentId(componentId)
						.componentUpdateSpec(componentUpdateSpec).build());
		Task task = TaskSpecMapper.INSTANCE.toRestModel(taskModel);
		return new ResponseEntity<>(task, HttpStatus.ACCEPTED);
	}

	@Override
	@SecureByFleetLcmAdmin
	public ResponseEntity<Task> validateUpdateComponentConfig(UUID componentId, String acceptLanguage,
			@Valid ComponentConfigUpdateSpec componentConfigUpdateSpec) {
		// Same pattern again, for a proposed config change of one component.
		TaskModel taskModel = taskOrchestratorHelper.startWorkflow("VALIDATE_UPDATE_COMPONENT_CONFIG_WORKFLOW",
				ValidateUpdateComponentConfigWorkflow.Input.builder().componentId(componentId)
						.componentConfigUpdateSpec(componentConfigUpdateSpec).build());
		Task task = TaskSpecMapper.INSTANCE.toRestModel(taskModel);
		return new ResponseEntity<>(task, HttpStatus.ACCEPTED);
	}

	@Override
	@SecureByFleetLcmViewer
	public ResponseEntity<ComponentStatus> getComponentStatus(UUID componentId) {
		return new ResponseEntity<>(componentsService.getComponentStatus(componentId), HttpStatus.OK);
	}

	@Override
	@SecureByFleetLcmViewer
	public ResponseEntity<ComponentStatuses> fetchComponentStatuses(
			@Valid ComponentStatusesSpec componentStatusesSpec) {
		return new ResponseEntity<>(componentsService.fetchComponentStatuses(componentStatusesSpec), HttpStatus.OK);
	}

	/**
	 * Refuses a size change on the two LCM component types. Matching uses the enum constant name
	 * ignoring case, so "vcf_sddc_lcm" matches VCF_SDDC_LCM. Example: size set on such a component
	 * throws, naming "size"; size null passes for any type.
	 */
	private void validateUnsupportedConfigChanges(String componentType, VspComponentConfigSpec vspSpec) {
		boolean isFbsOrSbs = ComponentType.VCF_FLEET_LCM.name().equalsIgnoreCase(componentType)
				|| ComponentType.VCF_SDDC_LCM.name().equalsIgnoreCase(componentType);
		if (vspSpec.getSize() != null && isFbsOrSbs) {
			throw new UnsupportedComponentOperationException(
					componentTypeDescriptionUtil.getComponentTypeDescription(componentType),
					"size");
		}
	}
}
