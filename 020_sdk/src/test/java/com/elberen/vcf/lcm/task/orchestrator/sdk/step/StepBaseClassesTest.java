/*
 * Unit tests that call the sync and async step base classes directly, without a running engine. A
 * hand-built WorkflowModel with id wf-1 and engine TaskModels are passed in as the engine would
 * pass them, and a mocked ExecutionDAOFacade receives every log the steps write. Two small
 * subclasses choose their behaviour from the input value, and each test reads the task's status,
 * its output data and the logs captured from the mock.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.step;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.anyList;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.elberen.vcf.common.i18n.model.MessageDetail;
import com.elberen.vcf.lcm.task.orchestrator.sdk.exception.TaskException;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.TaskLogPayload;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.TaskMessageLevel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;
import com.netflix.conductor.common.metadata.tasks.TaskExecLog;
import com.netflix.conductor.core.dal.ExecutionDAOFacade;
import com.netflix.conductor.model.TaskModel;
import com.netflix.conductor.model.WorkflowModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

/** How the sync and async step base classes drive a step through the engine's task states. */
class StepBaseClassesTest {

    /**
     * One mock per test, because JUnit builds a new test instance for each test method;
     * loggedMessages reads it.
     */
    private final ExecutionDAOFacade dao = mock(ExecutionDAOFacade.class);
    private final WorkflowModel workflow = new WorkflowModel();

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class Input extends BaseStepInput {
        private String value;
    }

    @Data
    public static class Progress {
        private String handle;
        private int checks;
    }

    /**
     * An inner class so it can reach the test's dao. Value "task" throws a TaskException carrying
     * one ERROR payload, "boom" throws an IllegalStateException, and any other value is echoed
     * back with the ids the base class set.
     */
    class EchoStep extends AbstractSyncStep<Input, Map<String, String>> {
        EchoStep() {
            super("ECHO");
            // Set by hand because no Spring context injects it here; it writes step logs through
            // the mocked dao.
            stepMessageHelper = new StepMessageHelper(dao);
        }

        @Override
        protected Class<Input> inputType() {
            return Input.class;
        }

        @Override
        protected Map<String, String> execute(Input input) {
            if ("task".equals(input.getValue())) {
                throw new TaskException(List.of(new TaskLogPayload(TaskMessageLevel.ERROR,
                        MessageDetail.builder().messageId("disk.full").defaultMessage("Disk full").build())));
            }
            if ("boom".equals(input.getValue())) {
                throw new IllegalStateException("boom");
            }
            return Map.of("value", input.getValue(), "stepId", input.getStepId(), "taskId", input.getTaskId());
        }

        /**
         * Called instead of execute once the task's retry count is above zero.
         */
        @Override
        protected Map<String, String> retry(Input input) {
            return Map.of("retried", input.getValue());
        }

        @Override
        public String name() {
            return "ECHO";
        }
    }

    /**
     * start records a handle built from the input value; each check counts one more call and
     * reports COMPLETED, FAILED or IN_PROGRESS by value; complete returns the handle and the
     * count.
     */
    class PollStep extends AbstractAsyncStep<Input, Progress, Map<String, Object>> {
        PollStep() {
            super("POLL");
            stepMessageHelper = new StepMessageHelper(dao);
        }

        @Override
        protected Class<Input> inputType() {
            return Input.class;
        }

        @Override
        protected Class<Progress> intermediateOutputType() {
            return Progress.class;
        }

        @Override
        protected Progress start(Input input) {
            Progress progress = new Progress();
            progress.setHandle("h-" + input.getValue());
            return progress;
        }

        @Override
        protected CheckStatus check(Input input, Progress progress) {
            progress.setChecks(progress.getChecks() + 1);
            return switch (input.getValue()) {
                case "done" -> CheckStatus.COMPLETED;
                case "fail" -> CheckStatus.FAILED;
                default -> CheckStatus.IN_PROGRESS;
            };
        }

        @Override
        protected Map<String, Object> complete(Input input, Progress progress) {
            return Map.of("handle", progress.getHandle(), "checks", progress.getChecks());
        }

        @Override
        public String name() {
            return "POLL";
        }
    }

    StepBaseClassesTest() {
        workflow.setWorkflowId("wf-1");
    }

    /**
     * The input is copied into a HashMap so a test can change it between calls, as the async test
     * does.
     */
    private TaskModel task(Map<String, Object> input) {
        TaskModel task = new TaskModel();
        task.setTaskId("step-1");
        task.setReferenceTaskName("step_ref");
        task.setInputData(new HashMap<>(input));
        return task;
    }

    /**
     * Collects the logs of every addTaskExecLog call made on the mock so far, flattened in call
     * order; verify fails if there were none.
     */
    private List<String> loggedMessages() {
        @SuppressWarnings("unchecked")
        ArgumentCaptor<List<TaskExecLog>> logs = ArgumentCaptor.forClass(List.class);
        verify(dao, atLeastOnce()).addTaskExecLog(logs.capture());
        return logs.getAllValues().stream().flatMap(List::stream).map(TaskExecLog::getLog).toList();
    }

    @Test
    void syncStepCompletesWithItsOutputRetriesOnRetryCountAndSkipsOnCondition() {
        TaskModel task = task(Map.of("value", "x", "stepId", "from-input"));
        new EchoStep().start(workflow, task, null);
        assertThat(task.getStatus()).isEqualTo(TaskModel.Status.COMPLETED);
        // The base class overwrites stepId with the engine task id and sets taskId to the workflow
        // id, so the "from-input" value is lost.
        assertThat(task.getOutputData()).containsEntry("value", "x").containsEntry("stepId", "step-1")
                .containsEntry("taskId", "wf-1");

        TaskModel retried = task(Map.of("value", "x"));
        retried.setRetryCount(1);
        new EchoStep().start(workflow, retried, null);
        // With retry count 1, the output is retry's result alone.
        assertThat(retried.getOutputData()).isEqualTo(Map.of("retried", "x"));

        // skipIf is evaluated before execute; "'a' == 'a'" is true, so the step completes with
        // empty output and the "boom" value never throws.
        TaskModel skipped = task(Map.of("value", "boom", "skipIf", "'a' == 'a'"));
        new EchoStep().start(workflow, skipped, null);
        assertThat(skipped.getStatus()).isEqualTo(TaskModel.Status.COMPLETED);
        assertThat(skipped.getOutputData()).isEmpty();
        assertThat(loggedMessages()).anyMatch(log -> log.contains("vcf.lcm.step.skipped"));
    }

    @Test
    void syncStepFailsWithTheTaskExceptionMessagesOrAReferencedStepError() {
        TaskModel task = task(Map.of("value", "task"));
        new EchoStep().start(workflow, task, null);
        assertThat(task.getStatus()).isEqualTo(TaskModel.Status.FAILED);

        TaskModel boom = task(Map.of("value", "boom"));
        new EchoStep().start(workflow, boom, null);
        assertThat(boom.getStatus()).isEqualTo(TaskModel.Status.FAILED);
        // Any other exception fails the task, with its message as the reason for incompletion.
        assertThat(boom.getReasonForIncompletion()).isEqualTo("boom");

        List<String> logs = loggedMessages();
        // Logs come in failure order: first the TaskException payload with a reference code added,
        // then the generic step error naming the exception message and the step's reference task
        // name.
        assertThat(logs.get(0)).contains("\"level\":\"ERROR\"", "disk.full", "referenceCode");
        assertThat(logs.get(1)).contains("vcf.lcm.task.orchestrator.step.exception", "\"detail\":\"boom\"",
                "\"stepName\":\"step_ref\"", "referenceCode");
    }

    @Test
    void asyncStepStartsThenChecksUntilCompleteOrFailed() {
        PollStep step = new PollStep();
        TaskModel task = task(Map.of("value", "pending"));
        // start leaves the task IN_PROGRESS with a 30-second callback and the progress object
        // stored under INTERMEDIATE_OUTPUT_KEY.
        step.start(workflow, task, null);
        assertThat(task.getStatus()).isEqualTo(TaskModel.Status.IN_PROGRESS);
        assertThat(task.getCallbackAfterSeconds()).isEqualTo(30);
        assertThat(task.getOutputData().get(AbstractAsyncStep.INTERMEDIATE_OUTPUT_KEY))
                .hasFieldOrPropertyWithValue("handle", "h-pending");

        // execute returns false while the check is still in progress and writes the updated
        // progress back, with checks now 1.
        assertThat(step.execute(workflow, task, null)).isFalse();
        assertThat(task.getStatus()).isEqualTo(TaskModel.Status.IN_PROGRESS);
        assertThat(task.getOutputData().get(AbstractAsyncStep.INTERMEDIATE_OUTPUT_KEY))
                .hasFieldOrPropertyWithValue("checks", 1);

        // Changing the input makes the next check report COMPLETED; execute returns true and the
        // output is replaced by complete's result, where checks is 2, so the progress carried over
        // from the earlier call.
        task.getInputData().put("value", "done");
        assertThat(step.execute(workflow, task, null)).isTrue();
        assertThat(task.getStatus()).isEqualTo(TaskModel.Status.COMPLETED);
        assertThat(task.getOutputData()).isEqualTo(Map.of("handle", "h-pending", "checks", 2));

        TaskModel failing = task(Map.of("value", "fail"));
        step.start(workflow, failing, null);
        // A FAILED check also returns true, ends the task FAILED and logs the async step failure
        // message.
        assertThat(step.execute(workflow, failing, null)).isTrue();
        assertThat(failing.getStatus()).isEqualTo(TaskModel.Status.FAILED);
        assertThat(loggedMessages()).anyMatch(log -> log.contains("vcf.lcm.task.orchestrator.async.step.failed"));
    }
}
