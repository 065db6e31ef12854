/*
 * Holds the list of cluster nodes, with a Lombok builder and accessors.
 */
package com.elberen.vcf.lcm.sdk.opslogs.model;

import java.util.List;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class Nodes {
    List<Node> nodes;
}
