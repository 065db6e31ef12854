package com.elberen.vcf.lcm.fleet.upgrade.jobs;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.StreamSupport;

import org.junit.jupiter.api.Test;

/**
 * Job 16 on the running Fleet Build Service's inventory: an upgrade plan for OPS to a catalogue build is validated
 * (task), created, listed, shows its bundle, and is prechecked, configured and applied on the SDDC LCM (SDDC service
 * tasks its agent runs) to SUCCEEDED, after which the Fleet Build Service reports the new build and the telemetry
 * collector has the precheck and upgrade tasks; a spec whose components are all below the installed builds gets that
 * validator's error. Job 18: the default plan made at start; the scheduled plan sync adds a component the SDDC LCM got.
 */
class UpgradePlanJobTest extends FleetUpgradeJobTestBase {

    private static Map<String, Object> spec(String opsVersion) {
        return Map.of("spec", Map.of("desiredSoftware", Map.of("version", "9.1.0.0",
                "components", List.of(Map.of("type", "OPS", "version", opsVersion)))));
    }

    @Test
    void validateCreateListBundlesPrecheckConfigureAndApply() throws Exception {
        assertThat(syncDepotMetadata().path("status").asText()).isEqualTo("SUCCEEDED");

        // Validation runs as a task, so its outcome is the awaited task status, not the POST
        // answer.
        JsonNode validation = call("POST", "/v1/upgrade-plans/validations", ADMIN, spec("9.1.0.0.200")).body();
        assertThat(awaitTask(validation.path("id").asText(), NOT_RUNNING, Duration.ofSeconds(30)).path("status").asText())
                .isEqualTo("SUCCEEDED");

        // A plan's spec can change only while it is not syncing (the start-up and sync tasks sync it).
        await(() -> call("GET", "/v1/upgrade-plans", VIEWER, null).body(),
                plans -> !plans.path("elements").findValuesAsText("status").contains("SYNCING"), Duration.ofSeconds(60));
        // Creation answers 200 at once, unlike the actions, which answer 202 with a task.
        Answer created = call("POST", "/v1/upgrade-plans", ADMIN, spec("9.1.0.0.200"));
        assertThat(created.status()).isEqualTo(200);
        String planId = created.body().path("id").asText();
        assertThat(call("GET", "/v1/upgrade-plans", VIEWER, null).body().path("elements").findValuesAsText("id")).contains(planId);
        // The plan's components are worked out by a task the creation starts; its bundles show once it has run.
        JsonNode bundles = await(() -> call("GET", "/v1/upgrade-plans/" + planId + "/bundles", VIEWER, null).body(),
                page -> page.findValuesAsText("bundleId").contains("ops-9.1.0.0.200.pak"), Duration.ofSeconds(30));
        assertThat(bundles.findValuesAsText("bundleId")).contains("ops-9.1.0.0.200.pak");

        // Every action is limited to the OPS component.
        Map<String, Object> ops = Map.of("componentsFilter", List.of(Map.of("id", OPS_ID)));
        // Each runAction waits for SUCCEEDED, so precheck, configure and apply run strictly in
        // this order.
        String precheck = runAction(planId, "precheck", ops);
        runAction(planId, "configure", ops);
        String upgrade = runAction(planId, "apply", ops);
        assertThat(send("GET", FBS_URL + "/v1/components/" + OPS_ID, null, null).body().path("version").asText())
                .isEqualTo("9.1.0.0.200");
        // Telemetry publishing (every 10 s here) sends the plan tasks as this Fleet LCM instance.
        String instance = send("GET", FBS_URL + "/v1/config", null, null).body().path("id").asText();
        // The collector may hold payloads of other instances; only this instance's count. The
        // apply task is the last one sent, so waiting for it also covers the precheck.
        JsonNode received = await(() -> send("GET", STAND_IN_URL + "/telemetry", null, null).body(),
                collector -> publishedTasks(collector, instance).contains(upgrade), Duration.ofSeconds(30));
        assertThat(publishedTasks(received, instance)).contains(precheck, upgrade);

        Answer refused = call("POST", "/v1/upgrade-plans", ADMIN, Map.of("spec", Map.of("desiredSoftware",
                Map.of("components", List.of(Map.of("type", "OPS", "version", "9.1.0.0"))))));
        assertThat(refused.status()).isEqualTo(400);
        // The validator's error code comes back as text under /message/args/errors.
        assertThat(refused.body().at("/message/args/errors").asText())
                .isEqualTo("VCF_LCM_FLEET_UPGRADE_400_INVALID_UPGRADE_PLAN_SPEC_WITH_ALL_COMPONENTS_EQUAL_OR_HIGHER_THAN_TARGET_STATE");
    }

    @Test
    void defaultPlanIsMadeAtStart() throws Exception {
        JsonNode tasks = call("GET", "/v1/tasks?type=FLEET_UPGRADE_DEFAULT_PLAN_CREATION&includeSystemTasks=true", VIEWER, null).body();
        // Only a creation task made after STARTED counts; older ones in the list are skipped.
        String id = StreamSupport.stream(tasks.path("elements").spliterator(), false)
                .filter(task -> Instant.parse(task.path("createTime").asText()).isAfter(STARTED))
                .findFirst().orElseThrow().path("id").asText();

        assertThat(awaitTask(id, NOT_RUNNING, Duration.ofSeconds(90)).path("status").asText()).isEqualTo("SUCCEEDED");
        // The first plan listed is expected to be the default plan for 9.1.0.0.
        assertThat(call("GET", "/v1/upgrade-plans", VIEWER, null).body().at("/elements/0/spec/desiredSoftware/version").asText())
                .isEqualTo("9.1.0.0");
    }

    @Test
    void scheduledSyncAddsAComponentTheSddcLcmGot() throws Exception {
        assertThat(syncDepotMetadata().path("status").asText()).isEqualTo("SUCCEEDED");
        String planId = call("GET", "/v1/upgrade-plans", VIEWER, null).body().at("/elements/0/id").asText();
        send("POST", STAND_IN_URL + "/v1/components", null, Map.of("componentSpecs", List.of(Map.of(
                "deploymentType", "OvaComponentSpec", "componentType", "OPS_LOGS", "version", "9.0.0.0", "fqdn", "logs.test"))));
        String logs = StreamSupport.stream(send("GET", STAND_IN_URL + "/v1/components", null, null).body().path("components")
                .spliterator(), false).filter(c -> c.path("componentType").asText().equals("OPS_LOGS")).findFirst()
                .orElseThrow().path("id").asText();

        // The sync runs on a schedule, hence the 90 s wait.
        JsonNode plan = await(() -> call("GET", "/v1/upgrade-plans/" + planId, VIEWER, null).body(),
                p -> p.at("/components/elements").findValuesAsText("id").contains(logs), Duration.ofSeconds(90));
        assertThat(plan.at("/components/elements").findValuesAsText("id")).contains(logs);
    }

    /** Runs an action of the plan on the components given, to SUCCEEDED; gives the task's id. */
    private String runAction(String planId, String action, Object request) throws Exception {
        // An action answers 202 with its task; applying can take long, hence the 150 s wait.
        Answer started = call("POST", "/v1/upgrade-plans/" + planId + "?action=" + action, ADMIN, request);
        assertThat(started.status()).isEqualTo(202);
        JsonNode task = awaitTask(started.body().path("id").asText(), NOT_RUNNING, Duration.ofSeconds(150));
        // The action and the whole task go into the failure message to show which step failed and
        // why.
        assertThat(task.path("status").asText()).as("%s %s", action, task).isEqualTo("SUCCEEDED");
        return task.path("id").asText();
    }

    /** The ids of the tasks in the telemetry payloads the collector got from the instance. */
    private static List<String> publishedTasks(JsonNode collector, String instance) {
        List<String> ids = new ArrayList<>();
        // Ids from all of this instance's payloads are gathered in order; duplicates are kept.
        collector.path("payloads").forEach(received -> {
            if (instance.equals(received.path("collectorInstanceId").asText())) {
                received.at("/payload/resources").forEach(resource -> ids.add(resource.at("/attributes/id").asText()));
            }
        });
        return ids;
    }
}
