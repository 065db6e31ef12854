package com.elberen.vcf.lcm.fleet.upgrade.jobs;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.Duration;
import java.time.Instant;
import java.util.List;
import java.util.stream.StreamSupport;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** Job 14: the depot metadata sync task reads the depot's signed catalogue and manifest and stores them; the schedule runs it too. */
class DepotMetadataSyncJobTest extends FleetUpgradeJobTestBase {

    @Autowired
    private JdbcTemplate jdbc;

    @Test
    void syncStoresTheDepotsSignedCatalogueAndManifest() throws Exception {
        JsonNode task = syncDepotMetadata();

        assertThat(task.path("status").asText()).isEqualTo("SUCCEEDED");
        assertThat(task.path("stages").findValuesAsText("name")).contains("refresh_depot_metadata", "sync_upgrade_plans");
        assertThat(jdbc.queryForObject("SELECT json_data FROM depot_metadata WHERE type = 'PVC'", String.class)).isEqualTo(PVC);
        assertThat(jdbc.queryForObject("SELECT json_data FROM depot_metadata WHERE type = 'URM'", String.class))
                .contains("\"VVF\"");
        assertThat(jdbc.queryForObject("SELECT count(*) FROM depot_metadata WHERE type = 'HOTPATCH_PVC'", Integer.class)).isZero();
    }

    @Test
    void scheduledRefreshRunsTheSameSync() throws Exception {
        JsonNode crons = call("GET", "/v1/tasks?type=REFRESH_DEPOT_METADATA_CRON&includeSystemTasks=true", VIEWER, null).body();
        String cronId = StreamSupport.stream(crons.path("elements").spliterator(), false)
                .filter(cron -> List.of("SCHEDULED", "RUNNING").contains(cron.path("status").asText()))
                .findFirst().orElseThrow().path("id").asText();

        JsonNode cron = awaitTask(cronId, DepotMetadataSyncJobTest::refreshedSinceStart, Duration.ofSeconds(100));

        assertThat(refreshedSinceStart(cron)).as("cron task %s", cron).isTrue();
    }

    /** The cron task has run the depot metadata refresh to SUCCEEDED since this context started. */
    private static boolean refreshedSinceStart(JsonNode cron) {
        return StreamSupport.stream(cron.path("stages").spliterator(), false)
                .anyMatch(stage -> "refresh_depot_metadata".equals(stage.path("name").asText())
                        && "SUCCEEDED".equals(stage.path("status").asText())
                        && Instant.parse(stage.path("endTime").asText()).isAfter(STARTED));
    }
}
