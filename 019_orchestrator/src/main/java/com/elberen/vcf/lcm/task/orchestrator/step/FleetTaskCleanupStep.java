/*
 * Deletes finished tasks that fall outside a retention window, run as a workflow step. execute
 * validates the input and calls performCleanup, retrying with doubling delays whenever it throws.
 * performCleanup asks TaskService for tasks up to a cutoff time and keeps only those whose status
 * is finished and whose resource type or type is whitelisted. It then deletes them and posts a
 * localized count message on the step. Every limit comes from FleetCleanupProperties.
 */
package com.elberen.vcf.lcm.task.orchestrator.step;

import com.elberen.vcf.common.i18n.model.MessageDetail;
import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.task.orchestrator.TaskService;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.exception.StepExecutionException;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.TaskLogPayload;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.TaskMessageLevel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.validator.PayloadValidator;
import com.elberen.vcf.lcm.task.orchestrator.step.io.FleetTaskCleanupStepInput;
import com.elberen.vcf.lcm.task.orchestrator.step.io.FleetTaskCleanupStepOutput;

import java.time.OffsetDateTime;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Slf4j
@Component("FLEET_TASK_CLEANUP")
public class FleetTaskCleanupStep extends AbstractSyncStep<FleetTaskCleanupStepInput, FleetTaskCleanupStepOutput> {

    private final PayloadValidator payloadValidator;
    private final TaskService taskService;
    private final FleetCleanupProperties properties;

    /**
     * TaskService is injected lazily, so Spring passes in a proxy that resolves the real bean on
     * first use.
     */
    public FleetTaskCleanupStep(PayloadValidator payloadValidator,
                                @Lazy TaskService taskService,
                                FleetCleanupProperties properties) {
        super("FLEET_TASK_CLEANUP");
        this.payloadValidator = payloadValidator;
        this.taskService = taskService;
        this.properties = properties;
    }


    @Override
    public FleetTaskCleanupStepOutput execute(FleetTaskCleanupStepInput input) throws Exception {

        // Validation runs outside the retry loop, so an invalid payload fails at once without any
        // retries.
        payloadValidator.validate(input);
        log.info("Starting fleet task cleanup step execution");
        int attempt = 0;

        // Each failure increments attempt, and the last allowed failure wraps the cause in a
        // StepExecutionException instead of sleeping.
        while (attempt < properties.getMaxAttempts()) {
            try {
                return performCleanup(input.getStepId());
            } catch (Exception e) {
                attempt++;
                if (attempt >= properties.getMaxAttempts()) {
                    log.error("Fleet task cleanup failed after {} attempts", properties.getMaxAttempts(), e);
                    throw new StepExecutionException("Cleanup failed after retries", e);
                }

                // The delay doubles per failure: with the defaults of 1000 ms and 3 attempts, the
                // step sleeps 1000 ms after the first failure and 2000 ms after the second, then
                // gives up on the third.
                long backoffTime = properties.getInitialDelayMs() * (long) Math.pow(2, attempt - 1);
                log.warn("Attempt {} failed. Retrying in {}ms", attempt, backoffTime);
                Thread.sleep(backoffTime);
            }
        }

        // This line is reached only when maxAttempts is zero or negative, so no cleanup runs at
        // all.
        return FleetTaskCleanupStepOutput.builder()
                .taskIds(new HashSet<>())
                .build();
    }

    private FleetTaskCleanupStepOutput performCleanup(String stepId) {
        // This is the cutoff passed to getFilteredTasks; with retentionDays set to 1 it is exactly
        // one day before now.
        OffsetDateTime processedTime = OffsetDateTime.now().minusDays(properties.getRetentionDays());

        log.debug("Checking for status {} type {}", properties.getFinishedStatuses(), properties.getWhitelistedResourceTypes());

        // Only the time bound and the trailing flag are set here, because status and type are
        // checked in memory below.
        List<TaskModel> filteredTasks = taskService.getFilteredTasks(
                null, null, null, null, null, null,
                null, null, null, null, processedTime,
                null, null, true
        );

        if (CollectionUtils.isEmpty(filteredTasks)) {
            log.debug("No system tasks found to be processed older than {} day(s)", properties.getRetentionDays());
            return FleetTaskCleanupStepOutput.builder()
                    .taskIds(new HashSet<>())
                    .build();
        }

        // A task is kept when it has an id, its status is in finishedStatuses, and either its
        // resourceType or its type is whitelisted; for example, a FAILED task with a null
        // resourceType but type SYNC_UPGRADE_PLANS qualifies.
        Set<UUID> taskIds = filteredTasks.stream()
                .filter(task -> task != null
                        && task.getId() != null
                        && task.getStatus() != null
                        && properties.getFinishedStatuses().contains(task.getStatus())
                        && ((task.getResourceType() != null && properties.getWhitelistedResourceTypes().contains(task.getResourceType()))
                        || (task.getType() != null && properties.getWhitelistedResourceTypes().contains(task.getType()))))
                .map(TaskModel::getId)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        if (!taskIds.isEmpty()) {
            // A failure here propagates to execute, which then retries the whole query and delete.
            taskService.deleteTasks(taskIds);

            // Errors while building the message are swallowed, so a message failure after the
            // deletion neither triggers a retry nor fails the step.
            try {
                MessageDetail message =
                        LocalizableMessageKey.VCF_FLEET_TASK_CLEANUP_COMPLETED
                                .withArguments(Map.of("taskCount", taskIds.size()))
                                .buildMessageDetail();

                addStepMessage(stepId, new TaskLogPayload(
                        TaskMessageLevel.INFO,
                        message
                ));
            } catch (Exception e) {
                // Fallback for unit tests or when i18n is not available
                log.debug("Could not build localized cleanup message (e.g. unit test without Spring)", e);
            }

            log.info("Successfully deleted {} tasks", taskIds.size());
        }

        return new FleetTaskCleanupStepOutput(taskIds);
    }

    protected Class<FleetTaskCleanupStepInput> inputType() {
        return FleetTaskCleanupStepInput.class;
    }

    public String name() {
        return "FLEET_TASK_CLEANUP";
    }
}
