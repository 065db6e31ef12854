package com.elberen.vcf.lcm.fleet.build.jobs;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.Duration;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** Jobs 19 and 20: the task API and the SDDC service tasks behind a task that runs on an SDDC LCM. */
class TaskJobTest extends FleetBuildJobTestBase {

    @Test
    void getsListsRetriesAndCancelsTasks() throws Exception {
        String sddcLcm = registerSddcLcm("tasks", STAND_IN_HTTPS);
        // One second back so tasks started right after this line fall strictly after the bound.
        String since = OffsetDateTime.now().minusSeconds(1).toString();
        // a backup of a component the SDDC LCM does not have (and no backup storage): the task FAILS
        String failed = start("POST", "/v1/sddc-lcms/" + sddcLcm + "/backups",
                Map.of("actionType", "ComponentsBackupSpec", "componentIds", List.of(UUID.randomUUID())));
        // The failure is asynchronous; the task is polled for up to 120 seconds.
        JsonNode task = awaitTask(failed, Duration.ofSeconds(120));
        assertThat(task.path("status").asText()).isEqualTo("FAILED");
        assertThat(task.path("stages").findValuesAsText("id")).contains("vcf.lcm.components.not.found");

        // An offset such as +01:00 must be sent as %2B, since a raw plus in a query string decodes
        // to a space.
        String backups = "/v1/tasks?name=BACKUP_AND_RESTORE_WORKFLOW&startTimeGt=" + since.replace("+", "%2B");
        // pageSize=1 limits the page, while totalElements still counts every match.
        JsonNode page = call("GET", backups + "&status=FAILED&pageSize=1", VIEWER, null).body();
        assertThat(page.path("elements")).hasSize(1);
        assertThat(page.at("/pageMetadata/totalElements").asInt()).isPositive();
        assertThat(call("GET", backups + "&status=FAILED&pageSize=100", VIEWER, null).body().findValuesAsText("id"))
                .contains(failed);
        assertThat(call("GET", backups + "&status=SUCCEEDED&pageSize=100", VIEWER, null).body().findValuesAsText("id"))
                .doesNotContain(failed);

        // Retry answers at once with RUNNING; the same unknown component makes the rerun fail
        // again.
        Answer retried = call("POST", "/v1/tasks/" + failed + "?action=retry", ADMIN, null);
        assertThat(retried.status()).isEqualTo(200);
        assertThat(retried.body().path("status").asText()).isEqualTo("RUNNING");
        assertThat(awaitTask(failed, Duration.ofSeconds(120)).path("status").asText()).isEqualTo("FAILED");

        // The refresh is canceled straight after it starts, while it is still running.
        String running = start("POST", "/v1/sddc-lcms/" + sddcLcm + "?action=refresh", null);
        Answer canceled = call("POST", "/v1/tasks/" + running + "?action=cancel", ADMIN, null);
        assertThat(canceled.status()).isEqualTo(200);
        assertThat(canceled.body().path("status").asText()).isEqualTo("CANCELED");
        assertThat(awaitTask(running, Duration.ofSeconds(30)).path("status").asText()).isEqualTo("CANCELED");
        // A second cancel of a task already CANCELED answers 400.
        assertThat(call("POST", "/v1/tasks/" + running + "?action=cancel", ADMIN, null).status()).isEqualTo(400);

        String unknown = UUID.randomUUID().toString();
        // the code answers 500 for any failure of a get, 404 for a retry or cancel of an unknown task
        assertThat(call("GET", "/v1/tasks/" + unknown, VIEWER, null).status()).isEqualTo(500);
        assertThat(call("POST", "/v1/tasks/" + unknown + "?action=retry", ADMIN, null).status()).isEqualTo(404);
        assertThat(call("POST", "/v1/tasks/" + unknown + "?action=cancel", ADMIN, null).status()).isEqualTo(404);
    }

    @Test
    void listsAndUpdatesSddcServiceTasks() throws Exception {
        String poll = "/v1/sddc-service-tasks?sddcServiceName=sddc-lcm&sddcServiceId=";
        // No credentials are sent; an unknown service id gives an empty list with 200, not 404.
        Answer none = call("GET", poll + UUID.randomUUID(), null, null);
        assertThat(none.status()).isEqualTo(200);
        assertThat(none.body().path("elements")).isEmpty();
        // the stand-in's task agent takes the SDDC service task of the refresh and reports it COMPLETED
        String sddcLcm = registerSddcLcm("service-tasks", STAND_IN_HTTPS);
        String refresh = start("POST", "/v1/sddc-lcms/" + sddcLcm + "?action=refresh", null);
        assertThat(awaitTask(refresh, Duration.ofSeconds(120)).path("status").asText()).isEqualTo("SUCCEEDED");
        // the SDDC LCM scheduler's own service tasks for this SDDC LCM come and go too
        awaitTrue(() -> call("GET", poll + sddcLcm, null, null).body().path("elements").isEmpty());

        // Task id "x" with a random taskId matches no workflow, which surfaces as 500, not 404.
        Answer update = call("PATCH", "/v1/sddc-service-tasks/x?sddcServiceName=sddc-lcm", null,
                Map.of("taskId", UUID.randomUUID().toString(), "status", "COMPLETED"));
        assertThat(update.status()).isEqualTo(500);
        assertThat(update.body().path("message").asText()).startsWith("No such workflow found by id");
        Answer otherService = call("GET", "/v1/sddc-service-tasks?sddcServiceName=other&sddcServiceId=" + sddcLcm, null, null);
        assertThat(otherService.body().path("message").asText()).isEqualTo("Unsupported SDDC service name received : other");
    }
}
