/*
 * Lombok builder-made holder for a node's FQDN, IP and vCenter details.
 */
package com.elberen.vcf.lcm.fleet.build.ops.model;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class NodeProperties {

    String fqdn;
    String ip;
    String vcenterFqdn;
    String vcenterUuid;

}
