/*
 * Lombok value holder for a legacy component's FQDN, size and VM id.
 */
package com.elberen.vcf.lcm.fleet.build.ops.model;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class LegacyComponentMetadata {
    private String fqdn;
    private String size;
    private String vmId;
}
