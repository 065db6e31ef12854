package com.elberen.vcf.lcm.task.orchestrator.conductor;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.UUID;

import org.junit.jupiter.api.Test;

/** Conductor ids (and so task ids) are version 7 UUIDs that lead with their creation time. */
class UuidV7IdGeneratorTest {

    @Test
    void idsAreTimeOrderedVersion7Uuids() {
        long before = System.currentTimeMillis();
        UUID id = UUID.fromString(new UuidV7IdGenerator().generate());
        long after = System.currentTimeMillis();

        assertThat(id.version()).isEqualTo(7);
        assertThat(id.variant()).isEqualTo(2);
        // The top 48 bits of a version 7 UUID are Unix epoch milliseconds. Shifting out the 16
        // version and random bits leaves that time.
        assertThat(id.getMostSignificantBits() >>> 16).isBetween(before, after);
    }
}
