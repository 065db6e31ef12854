/*
 * A synchronous orchestrator step that turns a refresh request into an sddcLcmId and an optional
 * single-entry ComponentSpecs. execute first requires that at least one of sddcLcmId or
 * componentId is given. It uses a supplied sddcLcmId as is, or otherwise reads it from the stored
 * component found through the injected repository. The componentType and configSpec pair is
 * wrapped in one VspComponentSpec only when both are present; otherwise componentSpecs stays null
 * in the output.
 */
package com.elberen.vcf.lcm.fleet.build.action.refresh;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpecs;
import com.elberen.vcf.lcm.fleet.build.api.model.VspComponentSpec;
import com.elberen.vcf.lcm.fleet.build.service.repo.ComponentRepoWrapper;
import com.elberen.vcf.lcm.task.orchestrator.sdk.exception.TaskException;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Prepares refresh input data from component information.
 * Resolves the SDDC LCM ID and builds ComponentSpecs from the given component type and config spec.
 */
@Slf4j
@Component
public class PrepareRefreshInputAction extends AbstractSyncStep<PrepareRefreshInputAction.Input, PrepareRefreshInputAction.Output> {

    /**
     * Passed to the superclass constructor and also returned by name(), so both report the same
     * step name.
     */
    public static final String TASK_NAME = "PREPARE_REFRESH_INPUT_TASK";
    private final ComponentRepoWrapper componentRepo;

    @Builder
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class Input extends BaseStepInput {
        UUID componentId;
        UUID sddcLcmId;
        String componentType;
        Map<String, Object> configSpec;
    }

    @Builder
    @Data
    @EqualsAndHashCode
    public static class Output {
        UUID sddcLcmId;
        ComponentSpecs componentSpecs;
    }

    public PrepareRefreshInputAction(ComponentRepoWrapper componentRepo) {
        super(TASK_NAME);
        this.componentRepo = componentRepo;
    }

    protected Class<Input> inputType() {
        return Input.class;
    }

    public String name() {
        return TASK_NAME;
    }

    @Override
    protected Output execute(Input input) {
        preValidate(input);

        // Resolve sddcLcmId
        UUID sddcLcmId = input.getSddcLcmId();
        // A supplied sddcLcmId takes precedence, and the repository is queried only when it is
        // absent; preValidate has already ensured componentId is set in that case.
        if (sddcLcmId == null && input.getComponentId() != null) {
            sddcLcmId = getSddcLcmId(input.getComponentId());
        }

        // Build ComponentSpecs from componentType and configSpec
        ComponentSpecs componentSpecs = null;
        // Both values are needed. For example, a componentType with a null configSpec yields
        // componentSpecs null rather than an error.
        if (input.getConfigSpec() != null && input.getComponentType() != null) {
            log.debug("Converting componentType {} and configSpec to ComponentSpecs", input.getComponentType());
            ComponentSpec componentSpec = createMigrationSpec(input.getComponentType(), input.getConfigSpec());
            // List.of produces an immutable list holding exactly this one spec.
            componentSpecs = new ComponentSpecs().componentSpecs(List.of(componentSpec));
        }

        // Only the presence of componentSpecs is logged, so configSpec contents never reach the
        // info log.
        log.info("Prepared refresh input: sddcLcmId={}, componentSpecs={}",
                sddcLcmId, componentSpecs != null ? "present" : "null");

        return Output.builder()
                .sddcLcmId(sddcLcmId)
                .componentSpecs(componentSpecs)
                .build();
    }

    /**
     * Rejects input that has neither identifier. For example, input carrying only componentType
     * and configSpec fails here, before any repository lookup, with a TaskException that names
     * both fields.
     */
    private void preValidate(Input input) {
        if (input.getSddcLcmId() == null && input.getComponentId() == null) {
            throw new TaskException(LocalizableMessageKey.VCF_LCM_INVALID_INPUT_AT_LEAST_ONE_REQUIRED,
                    "sddcLcmId,componentId");
        }
    }

    private UUID getSddcLcmId(UUID componentId) {
        log.debug("Resolving SDDC LCM ID for component: {}", componentId);
        com.elberen.vcf.lcm.fleet.build.api.model.Component component = componentRepo.findByComponentId(componentId);
        // The returned id is whatever the stored component holds, so the output may still carry a
        // null sddcLcmId.
        UUID sddcLcmId = component.getSddcLcmId();
        log.debug("Resolved SDDC LCM ID {} for component {}", sddcLcmId, componentId);
        return sddcLcmId;
    }

    /**
     * Creates a VspComponentSpec for migration.
     * The deploymentType is the simple class name of VspComponentSpec; componentType and configSpec
     * are taken over as given.
     */
    static ComponentSpec createMigrationSpec(String componentType, Map<String, Object> configSpec) {

        return new VspComponentSpec()
                .deploymentType(VspComponentSpec.class.getSimpleName())
                .componentType(componentType)
                .configSpec(configSpec);
    }
}
