package com.elberen.vcf.lcm.task.orchestrator.model;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.task.orchestrator.util.ConductorUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A named workflow with its input; its message key and arguments describe the task it starts.
 *
 * @param <I> input type
 */
public interface FleetWorkflow<I> {

    String getName();

    I getInput();

    LocalizableMessageKey getMessageKey();

    Map<String, Object> extractDescriptionArguments();

    /** Task additional details that carry the description: its message key and arguments. */
    default Map<String, Object> getDescriptionDetails() {
        // A HashMap accepts the null that extractDescriptionArguments might return; Map.of would
        // throw on it.
        Map<String, Object> details = new HashMap<>();
        // Without a key the description id is left out, but the arguments entry is still put.
        if (getMessageKey() != null) {
            details.put(ConductorUtils.DESCRIPTION_KEY, getMessageKey().getMessageId());
        }
        details.put(ConductorUtils.DESCRIPTION_ARGS, extractDescriptionArguments());
        return details;
    }
}
