/*
 * Boots the whole service through FleetBuildJobTestBase and calls GET /v1/health over HTTP on the
 * port it provides.
 */
package com.elberen.vcf.lcm.fleet.build;

import static org.assertj.core.api.Assertions.assertThat;

import com.elberen.vcf.lcm.fleet.build.api.model.Health;
import com.elberen.vcf.lcm.fleet.build.jobs.FleetBuildJobTestBase;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestClient;

/** The service starts on PostgreSQL (schema, orchestrator, workflow registration) and answers its health check. */
class ApplicationStartTest extends FleetBuildJobTestBase {

    @Test
    void startsAndReportsHealthy() {
        ResponseEntity<Health> response = RestClient.create("http://localhost:" + port).get().uri("/v1/health")
                .retrieve().toEntity(Health.class);

        assertThat(response.getStatusCode()).isEqualTo(HttpStatus.OK);
        // The body's getUp must be true, not merely the status 200; a missing body would fail here
        // with a NullPointerException.
        assertThat(response.getBody().getUp()).isTrue();
    }
}
