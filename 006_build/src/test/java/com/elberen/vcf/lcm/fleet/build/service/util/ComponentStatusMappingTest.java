/*
 * Checks the two paths into the fleet API's component status. One path reads SDDC LCM status JSON
 * through the shared component spec mapper and converts it with the assembler. The other converts
 * a stored status string for a single component id. Each test builds its input inline and checks
 * the ids, the enum values and the errors raised by text that does not map.
 */
package com.elberen.vcf.lcm.fleet.build.service.util;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.elberen.vcf.lcm.fleet.build.api.model.ComponentStatus;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentStatuses;
import com.fasterxml.jackson.databind.exc.InvalidFormatException;

import java.util.UUID;

import org.junit.jupiter.api.Test;

/** Status mapping: SDDC LCM status JSON and stored status text to the fleet API's component status. */
class ComponentStatusMappingTest {
    /**
     * Both ids are drawn at class load and used as the expected values, so the order of the mapped
     * list can be checked against the order of the JSON.
     */
    private static final UUID ID_1 = UUID.randomUUID();
    private static final UUID ID_2 = UUID.randomUUID();

    /**
     * The first status string goes with ID_1 and the second with ID_2; an unknown status string
     * fails inside readValue, before any mapping runs.
     */
    private static ComponentStatuses read(String status1, String status2) throws Exception {
        String json = """
                {"componentStatuses":[{"id":"%s","status":"%s"},{"id":"%s","status":"%s"}]}"""
                .formatted(ID_1, status1, ID_2, status2);
        return ComponentSpecObjectMapper.getInstance().readValue(json, ComponentStatuses.class);
    }

    @Test
    void sddcLcmStatusesMapToFleetStatusesAcceptingSpacedSpellings() throws Exception {
        var statuses = ComponentStatusAssembler.toFleetComponentStatuses(read("Not Running", "Running"))
                .getComponentStatuses();

        assertThat(statuses).extracting(ComponentStatus::getId).containsExactly(ID_1, ID_2);
        assertThat(statuses).extracting(ComponentStatus::getStatus)
                .containsExactly(ComponentStatus.StatusEnum.NOT_RUNNING, ComponentStatus.StatusEnum.RUNNING);
        // The exception comes from deserialization itself, so the assembler never sees the unknown
        // status.
        assertThatThrownBy(() -> read("Sleeping", "Running")).isInstanceOf(InvalidFormatException.class);
        // A null input still returns a wrapper, whose list may be null or empty.
        assertThat(ComponentStatusAssembler.toFleetComponentStatuses(null).getComponentStatuses()).isNullOrEmpty();
    }

    @Test
    void storedStatusTextMapsByApiValueAndBlankMeansNoStatus() {
        assertThat(ComponentStatusAssembler.toFleetComponentStatus(ID_1, "Unknown").getStatus())
                .isEqualTo(ComponentStatus.StatusEnum.UNKNOWN);
        // Blank text, here a single space, gives no status object at all rather than one holding a
        // null status.
        assertThat(ComponentStatusAssembler.toFleetComponentStatus(ID_1, " ")).isNull();
        // The enum constant name is refused and only the API spelling such as Unknown maps, so
        // RUNNING raises IllegalArgumentException.
        assertThatThrownBy(() -> ComponentStatusAssembler.toFleetComponentStatus(ID_1, "RUNNING"))
                .isInstanceOf(IllegalArgumentException.class);
    }
}
