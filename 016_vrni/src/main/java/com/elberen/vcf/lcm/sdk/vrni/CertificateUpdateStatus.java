/*
 * Holds a certificate update status payload whose snake_case JSON keys are mapped onto camelCase
 * fields through the JsonProperty names. Lombok supplies the accessors and the no-argument
 * constructor used to create it before filling fields. Affected nodes are split into failed and
 * updated lists, each entry naming a node by type, id and IP address.
 */
package com.elberen.vcf.lcm.sdk.vrni;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Model for Certificate Update status payload of VRNI
 *
 */
@Data
@NoArgsConstructor
public class CertificateUpdateStatus {
    private String name;
    private String status;

    @JsonProperty("failed_nodes")
    private List<Node> failedNodes;
    @JsonProperty("updated_nodes")
    private List<Node> updatedNodes;
    @JsonProperty("last_modified_by_user")
    private String lastModifiedByUser;
    /**
     * A primitive long, so it stays 0 when the key is absent, unlike the lists, which stay null.
     */
    @JsonProperty("last_modified_time")
    private long lastModifiedTime;

    @Data
    @NoArgsConstructor
    public static class Node {
        @JsonProperty("node_type")
        private String nodeType;
        @JsonProperty("node_id")
        private String nodeId;
        @JsonProperty("ip_address")
        private String ipAddress;
    }
}
