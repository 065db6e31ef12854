/*
 * Boots the whole test application against a PostgreSQL database and drives the engine through
 * TaskService, checking results by polling rather than by waiting on events. The schemas are
 * dropped before the Spring context starts, and the echo definition is registered before each
 * test. Each test then polls task status or workflow variables every 100 ms until its condition
 * holds or a fixed number of tries runs out. The cron test also calls the engine's WorkflowService
 * directly, both to read variables and to stop its repeating workflow.
 */
package com.elberen.vcf.lcm.task.orchestrator.runtime;

import static org.assertj.core.api.Assertions.assertThat;

import com.elberen.vcf.lcm.task.orchestrator.TaskService;
import com.elberen.vcf.lcm.task.orchestrator.model.StartTaskRequest;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.http.HttpClientProvider;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.impl.ExecuteCronTaskAsyncStep;
import com.netflix.conductor.service.WorkflowService;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.context.bean.override.mockito.MockitoBean;

/** The embedded engine on PostgreSQL: a workflow runs its steps back to back; a cron task runs its target repeatedly. */
@SpringBootTest(classes = OrchestratorTestApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class OrchestratorRuntimeTest {

    @Autowired
    private TaskService taskService;
    @Autowired
    private WorkflowService workflowService;
    @Autowired
    private ExecuteCronTaskAsyncStep executeCronTaskStep;
    /**
     * Replaces the HTTP client provider bean with a Mockito mock; nothing here stubs it, so any
     * step asking it for a client gets Mockito's default answers.
     */
    @MockitoBean
    private HttpClientProvider httpClientProvider;

    /**
     * Spring calls this before the test context is created, so the schemas are reset before JPA
     * validates them; it registers no properties and is used only for that side effect.
     */
    @DynamicPropertySource
    static void schema(DynamicPropertyRegistry registry) throws Exception {
        // Each run starts on empty schemas, as a service on a fresh database does: the orchestrator's own tables go to
        // schema orchtest (validated by JPA at start), the engine's to orchtest_conductor.
        String url = "jdbc:postgresql://" + System.getenv().getOrDefault("DB_HOST", "localhost") + ":5432/fleet_build";
        try (Connection c = DriverManager.getConnection(url, "fleet", "fleet")) {
            c.createStatement().execute("DROP SCHEMA IF EXISTS orchtest, orchtest_conductor CASCADE; CREATE SCHEMA orchtest");
        }
    }

    @BeforeEach
    void registerWorkflow() {
        // Runs before each test against the same cached context, so the same definition file is
        // registered once per test.
        taskService.registerTaskDefinition("test-tasks/orchtest-echo.json");
    }

    @Test
    void workflowRunsItsStepsBackToBack() throws Exception {
        TaskModel started = taskService.startTask(StartTaskRequest.builder().name("ORCHTEST_ECHO_WORKFLOW")
                .type("ORCHTEST").input(Map.of("text", "hello")).systemTask(true).build());

        TaskModel task = started;
        // Polls at most 50 times with 100 ms sleeps, about five seconds, re-reading the task until
        // it reports SUCCEEDED.
        for (int i = 0; i < 50 && task.getStatus() != TaskModel.Status.SUCCEEDED; i++) {
            Thread.sleep(100);
            task = taskService.getTask(started.getId(), true);
        }
        assertThat(task.getStatus()).isEqualTo(TaskModel.Status.SUCCEEDED);
        String from = " from " + started.getId();
        // Each echo step appends " from " plus the task id, here the started task's id, so three
        // repetitions mean the definition passes "hello" through three echo steps, each fed the
        // previous echo.
        assertThat(task.getOutput()).containsEntry("echo", "hello" + from + from + from);
    }

    @Test
    void cronTaskRunsItsTargetAtEveryCronTime() throws Exception {
        // This is the same singleton bean the engine calls, so the field change applies to the
        // cron task scheduled in this test.
        executeCronTaskStep.callbackAfterSeconds = 1;
        StartTaskRequest request = StartTaskRequest.builder().name("ORCHTEST_ECHO_WORKFLOW").type("ORCHTEST")
                .input(Map.of("text", "tick")).systemTask(true).build();
        TaskModel cron = taskService.scheduleTask("*/2 * * * * *", request);
        assertThat(cron.getStatus()).isEqualTo(TaskModel.Status.SCHEDULED);

        // each ended run of the target is recorded on the cron task before its next wait
        Set<Object> endedRuns = new HashSet<>();
        // Up to 600 polls of 100 ms, a minute in all; the set keeps distinct run ids, so the same
        // last run read on many polls counts once and two entries mean two separate ended runs.
        for (int i = 0; i < 600 && endedRuns.size() < 2; i++) {
            Thread.sleep(100);
            // The cron task id is the engine's workflow id; false asks for the workflow without
            // its tasks, since only its variables are read.
            Object lastRun = workflowService.getExecutionStatus(cron.getId().toString(), false).getVariables()
                    .get(ExecuteCronTaskAsyncStep.LAST_EXECUTION_ID_VAR_NAME);
            if (lastRun != null) {
                endedRuns.add(lastRun);
            }
        }
        assertThat(endedRuns).hasSize(2);
        // Scheduling the same cron expression and request again returns the existing cron task's
        // id rather than creating a second one.
        assertThat(taskService.scheduleTask("*/2 * * * * *", request).getId()).isEqualTo(cron.getId());
        // Ends the repeating workflow so it starts no more runs after the test.
        workflowService.terminateWorkflow(cron.getId().toString(), "test done");
    }
}
