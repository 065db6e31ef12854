/*
 * Turns the messages of a failed SDDC LCM task into task log payloads for the task orchestrator
 * SDK. Each message model becomes one payload at the matching level, and a closing ERROR payload
 * names the SDDC LCM and task IDs. The constructor hands that list to TaskException.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskMessageModel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.exception.TaskException;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.TaskLogPayload;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.TaskMessageLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SddcLcmTaskException extends TaskException {

    private static final long serialVersionUID = 6524845670202663321L;

    /**
     * The first superclass argument is fixed to true for every instance.
     */
    public SddcLcmTaskException(final UUID sddcLcmId, final UUID taskId, final List<TaskMessageModel> messageModels) {
        super(true, getTaskLogPayloads(sddcLcmId, taskId, messageModels));
    }

    /**
     * Package-private, so it can be called without building the exception. Two models at INFO and
     * WARN give three payloads: INFO, WARN, then the ERROR summary. An empty list gives only the
     * summary, and a null list throws at forEach.
     */
    static List<TaskLogPayload> getTaskLogPayloads(final UUID sddcLcmId, final UUID taskId,
            final List<TaskMessageModel> messageModels) {
        final List<TaskLogPayload> allPayloads = new ArrayList<>();
        messageModels.forEach(msg -> {
            final TaskMessageLevel level = convertLevel(msg.getLevel());
            allPayloads.add(new TaskLogPayload(level, msg.getMessage()));
        });
        // Added after every supplied message, so the failure summary is always the last log entry.
        allPayloads.add(new TaskLogPayload(TaskMessageLevel.ERROR,
                LocalizableMessageKey.VCF_LCM_SBS_CLIENT_TASK_FAILED.withArguments(sddcLcmId, taskId)
                        .buildMessageDetail()));
        return allPayloads;
    }

    private static TaskMessageLevel convertLevel(final TaskMessageModel.Level level) {
        // A model with no level is reported as ERROR and is not dropped.
        if (level == null) {
            return TaskMessageLevel.ERROR;
        }
        return switch (level) {
            case INFO -> TaskMessageLevel.INFO;
            case WARN -> TaskMessageLevel.WARN;
            case ERROR -> TaskMessageLevel.ERROR;
        };
    }
}
