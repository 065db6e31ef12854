/*
 * Describes the component-deletion workflow to the fleet task orchestrator. A Lombok-built
 * instance holds the input and optional preset description arguments, and reports a fixed name,
 * its localizable message key and the arguments that fill in that message.
 */
package com.elberen.vcf.lcm.fleet.build.workflow;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.task.orchestrator.model.FleetWorkflow;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import lombok.Builder;
import lombok.Data;

@Builder
public class DeleteComponentWorkflow implements FleetWorkflow<DeleteComponentWorkflow.Input> {
    public static final String WORKFLOW_NAME = "DELETE_COMPONENT_WORKFLOW";

    private static final String COMPONENT_ID_ARG = "componentId";
    private static final String SDDC_LCM_ID_ARG = "sddcLcmId";

    private Input input;
    private Map<String, Object> descriptionArgs;

    public String getName() {
        return WORKFLOW_NAME;
    }

    @Override
    public Input getInput() {
        return input;
    }

    public LocalizableMessageKey getMessageKey() {
        return LocalizableMessageKey.VCF_LCM_DELETE_COMPONENT_WORKFLOW;
    }

    public Map<String, Object> extractDescriptionArguments() {
        Map<String, Object> args = new HashMap<>();

        // Preset arguments are copied first, so the component values put below replace any preset
        // entries under the same keys. The returned map is a fresh copy, so callers cannot change
        // descriptionArgs through it.
        if (descriptionArgs != null) {
            args.putAll(descriptionArgs);
        }

        // Component arguments are only added when a component id is present
        if (input != null && input.getComponentId() != null) {
            args.put(COMPONENT_ID_ARG, input.getComponentId().toString());
            // A missing SDDC LCM id becomes "N/A" rather than being left out, so both keys are
            // present whenever a component id is.
            args.put(SDDC_LCM_ID_ARG, input.getSddcLcmId() != null ? input.getSddcLcmId().toString() : "N/A");
            return args;
        }

        return args;
    }

    @Data
    @Builder
    public static class Input {
        UUID componentId;
        UUID sddcLcmId;
        Boolean proceedOnOpsUnregistrationError;
    }
}
