/*
 * Checks that TaskSpecMapper.INSTANCE turns an internal TaskModel into the API Task. The UUID id
 * becomes a string, statuses map by name, and the retry and cancel flags follow the status. Stage
 * messages keep their level, stage id and text, and a PrecheckResultModel becomes a
 * PrecheckResult.
 */
package com.elberen.vcf.lcm.task.orchestrator.mapper;

import static org.assertj.core.api.Assertions.assertThat;

import com.elberen.vcf.common.i18n.model.MessageDetail;
import com.elberen.vcf.lcm.task.api.v1.model.PrecheckResult;
import com.elberen.vcf.lcm.task.api.v1.model.PrecheckStatus;
import com.elberen.vcf.lcm.task.api.v1.model.Task;
import com.elberen.vcf.lcm.task.api.v1.model.TaskStageMessage;
import com.elberen.vcf.lcm.task.api.v1.model.TaskStageStatus;
import com.elberen.vcf.lcm.task.api.v1.model.TaskStatus;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskMessageModel;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskStepModel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.PrecheckResultModel;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** The task returned by the task API: status, retry/cancel flags, stages with messages and result. */
class TaskSpecMapperTest {

    @Test
    void failedTaskMapsToRetriableRestTaskWithStagesAndTypedResult() {
        PrecheckResultModel precheck = new PrecheckResultModel();
        // This is the SDK model's PrecheckStatus; the assertion below uses the API's enum of the
        // same name.
        precheck.setStatus(com.elberen.vcf.lcm.task.orchestrator.sdk.model.PrecheckStatus.FAILED);
        TaskMessageModel message = TaskMessageModel.builder().stageId("s1").level(TaskMessageModel.Level.WARN)
                .message(MessageDetail.builder().messageId("m").defaultMessage("low disk").build()).build();
        // No retriable value is set, so the flag comes from the FAILED status.
        TaskModel model = TaskModel.builder().id(UUID.randomUUID()).status(TaskModel.Status.FAILED)
                .stages(List.of(TaskStepModel.builder().id("s1").status(TaskStepModel.Status.SKIPPED)
                        .messages(List.of(message)).build()))
                .result(precheck).build();

        Task task = TaskSpecMapper.INSTANCE.toRestModel(model);

        assertThat(task.getId()).isEqualTo(model.getId().toString());
        assertThat(task.getStatus()).isEqualTo(TaskStatus.FAILED);
        assertThat(task.getRetriable()).isTrue();
        // FAILED is not in CANCELLABLE_STATES, so cancellable is false.
        assertThat(task.getCancellable()).isFalse();
        assertThat(task.getStages()).singleElement().satisfies(stage -> {
            // SKIPPED crosses from TaskStepModel.Status to TaskStageStatus by name.
            assertThat(stage.getStatus()).isEqualTo(TaskStageStatus.SKIPPED);
            assertThat(stage.getMessages()).singleElement().satisfies(m -> {
                assertThat(m.getLevel()).isEqualTo(TaskStageMessage.LevelEnum.WARN);
                assertThat(m.getStageId()).isEqualTo("s1");
                assertThat(m.getMessage().getDefaultMessage()).isEqualTo("low disk");
            });
        });
        assertThat(task.getResult()).isInstanceOfSatisfying(PrecheckResult.class, r -> {
            // type reads "PRECHECK", the name TaskResult registers for PrecheckResult, although
            // the test sets no type on the model.
            assertThat(r.getType()).isEqualTo("PRECHECK");
            assertThat(r.getStatus()).isEqualTo(PrecheckStatus.FAILED);
        });
    }
}
