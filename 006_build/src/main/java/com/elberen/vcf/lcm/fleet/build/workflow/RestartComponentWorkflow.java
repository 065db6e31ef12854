/*
 * Describes a restart-component workflow. The builder sets an Input holding the target component
 * ID, plus optional description arguments. The FleetWorkflow methods report a fixed name, a
 * localized message key, the input and those arguments.
 */
package com.elberen.vcf.lcm.fleet.build.workflow;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.task.orchestrator.model.FleetWorkflow;

import java.beans.ConstructorProperties;
import java.util.Map;
import java.util.UUID;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor = @__(@ConstructorProperties({"input", "descriptionArgs"})))
public class RestartComponentWorkflow implements FleetWorkflow<RestartComponentWorkflow.Input> {

    public static final String WORKFLOW_NAME = "RESTART_COMPONENT_WORKFLOW";

    // This stays null if the builder never sets it, and getInput then returns null.
    private Input input;

    private Map<String, Object> descriptionArgs;

    public String getName() {
        return WORKFLOW_NAME;
    }

    public LocalizableMessageKey getMessageKey() {
        return LocalizableMessageKey.VCF_LCM_RESTART_COMPONENT_WORKFLOW;
    }

    @Override
    public Input getInput() {
        return input;
    }

    // Returns the stored map itself when it is present, so callers share it. When it is unset,
    // this returns an immutable empty map rather than null.
    public Map<String, Object> extractDescriptionArguments() {
        return descriptionArgs != null ? descriptionArgs : Map.of();
    }


    @Data
    @Builder
    @AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor = @__(@ConstructorProperties({"componentId"})))
    public static class Input {
        UUID componentId;
    }
}
