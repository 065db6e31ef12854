/*
 * One node of a component: its own id and sddcLcmId, node type, name, fqdn, IP address, version
 * and size, all nullable.
 */
package com.elberen.vcf.lcm.fleet.build.api.model;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class Node {

  private UUID id;

  private UUID sddcLcmId;

  private String nodeType;

  private String name;

  private String fqdn;

  private String ipAddress;

  private String version;

  private String size;
}
