/*
 * Describes a workflow that starts one component. Its input carries only the component's UUID, its
 * name and message key are fixed, and it hands back optional arguments for rendering the message.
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
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The package-private all-args constructor carries ConstructorProperties so that bean-aware
 * mappers can rebuild an instance by the property names input and descriptionArgs.
 */
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor = @__(@ConstructorProperties(value = {"input", "descriptionArgs"})))
public class StartComponentWorkflow implements FleetWorkflow<StartComponentWorkflow.Input> {

    public static final String WORKFLOW_NAME = "START_COMPONENT_WORKFLOW";

    @Getter(onMethod = @__(@Override))
    private Input input;

    private Map<String, Object> descriptionArgs;

    public String getName() {
        return WORKFLOW_NAME;
    }

    public LocalizableMessageKey getMessageKey() {
        return LocalizableMessageKey.VCF_LCM_START_COMPONENT_WORKFLOW;
    }

    @Getter
    @Setter
    @EqualsAndHashCode
    @ToString
    @AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor = @__(@ConstructorProperties(value = {"componentId"})))
    @Builder
    public static class Input {
        UUID componentId;
    }

    // Returns an immutable empty map when no arguments were set, so callers never receive null.
    public Map<String, Object> extractDescriptionArguments() {
        return descriptionArgs != null ? descriptionArgs : Map.of();
    }
}
