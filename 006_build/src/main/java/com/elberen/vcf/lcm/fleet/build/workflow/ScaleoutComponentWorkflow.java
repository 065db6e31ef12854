/*
 * Describes a scale-out workflow for one component, carrying the component ID and a
 * ComponentUpdateSpec. Besides the fixed name and message key, it builds description arguments.
 * These merge any caller-supplied ones with a comma-separated list of node types taken from OVA
 * specs.
 */
package com.elberen.vcf.lcm.fleet.build.workflow;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentUpdateSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.OvaComponentUpdateSpec;
import com.elberen.vcf.lcm.task.orchestrator.model.FleetWorkflow;

import java.beans.ConstructorProperties;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor = @__(@ConstructorProperties({"input", "descriptionArgs"})))
public class ScaleoutComponentWorkflow implements FleetWorkflow<ScaleoutComponentWorkflow.Input> {

    private static final String WORKFLOW_NAME = "SCALEOUT_COMPONENT_WORKFLOW";
    private static final String NODE_TYPES_ARG = "nodeTypes";
    private static final String SEPARATOR = ", ";

    private Input input;

    private Map<String, Object> descriptionArgs;

    public String getName() {
        return WORKFLOW_NAME;
    }

    public LocalizableMessageKey getMessageKey() {
        return LocalizableMessageKey.VCF_LCM_SCALEOUT_COMPONENT_WORKFLOW;
    }

    @Override
    public Input getInput() {
        return input;
    }

    public Map<String, Object> extractDescriptionArguments() {
        // A fresh map is built on every call, so callers can change the result without touching
        // descriptionArgs.
        Map<String, Object> args = new HashMap<>();
        // Caller-supplied entries are copied first, so the nodeTypes value set below replaces any
        // entry of that name.
        if (descriptionArgs != null) {
            args.putAll(descriptionArgs);
        }
        // For OVA specs, list the distinct non-blank node types being scaled out
        if (input.getScaleoutSpec() instanceof OvaComponentUpdateSpec ovaSpec) {
            // For example, node types A, null, blank, A, B become "A, B" in first-seen order, and
            // null or empty node specs yield an empty string.
            String nodeTypes = CollectionUtils.emptyIfNull(ovaSpec.getNodeSpecs()).stream()
                    .map(nodeSpec -> Optional.ofNullable(nodeSpec.getNodeType()).orElse(""))
                    .filter(StringUtils::isNotBlank)
                    .distinct()
                    .collect(Collectors.joining(SEPARATOR));
            args.put(NODE_TYPES_ARG, nodeTypes);
        }
        return args;
    }

    @Data
    @Builder
    @AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor = @__(@ConstructorProperties({"componentId", "scaleoutSpec"})))
    public static class Input {
        UUID componentId;
        // Declared as the general spec type; only the OVA subtype contributes node types.
        ComponentUpdateSpec scaleoutSpec;
    }
}
