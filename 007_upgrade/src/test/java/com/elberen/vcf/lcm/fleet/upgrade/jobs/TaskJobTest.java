/*
 * Checks that the task cleanup cron stays out of task listings unless system tasks are asked for.
 * It then takes a scheduled or running cron from the listing and polls it until its
 * fleet_task_cleanup stage succeeds. Last, it checks that an unknown task id is answered with 500.
 */
package com.elberen.vcf.lcm.fleet.upgrade.jobs;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.stream.StreamSupport;

import org.junit.jupiter.api.Test;

/** Job 19 (get, list) on the task cleanup cron that the service schedules at start, which runs the cleanup workflow. */
class TaskJobTest extends FleetUpgradeJobTestBase {

    @Test
    void listsAndGetsTheTaskCleanupCron() throws Exception {
        String crons = "/v1/tasks?type=FLEET_TASK_CLEANUP_CRON&pageSize=50";
        // Without includeSystemTasks the cron is filtered out, so the page is empty.
        assertThat(call("GET", crons, VIEWER, null).body().path("elements")).isEmpty();
        JsonNode page = call("GET", crons + "&includeSystemTasks=true", VIEWER, null).body();
        // If no cron is SCHEDULED or RUNNING, orElseThrow fails the test.
        String cronId = StreamSupport.stream(page.path("elements").spliterator(), false)
                .filter(cron -> List.of("SCHEDULED", "RUNNING").contains(cron.path("status").asText()))
                .findFirst().orElseThrow().path("id").asText();

        JsonNode cron = awaitTask(cronId, TaskJobTest::cleanedUp, Duration.ofSeconds(100));

        assertThat(cleanedUp(cron)).as("cron task %s", cron).isTrue();
        assertThat(call("GET", "/v1/tasks/" + UUID.randomUUID(), VIEWER, null).status()).isEqualTo(500);
    }

    /** The cron task has run the task cleanup workflow to its end. */
    private static boolean cleanedUp(JsonNode cron) {
        // A node without stages iterates as empty, so it gives false.
        return StreamSupport.stream(cron.path("stages").spliterator(), false)
                .anyMatch(stage -> "fleet_task_cleanup".equals(stage.path("name").asText())
                        && "SUCCEEDED".equals(stage.path("status").asText()));
    }
}
