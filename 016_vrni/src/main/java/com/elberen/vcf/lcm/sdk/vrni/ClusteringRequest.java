/*
 * Carries the node IP addresses for a cluster create request, each paired with its own password,
 * built through Lombok builders.
 */
package com.elberen.vcf.lcm.sdk.vrni;

import java.util.List;

import lombok.Builder;
import lombok.Data;

/**
 * Model class for cluster create request
 *
 */
@Data
@Builder
public class ClusteringRequest {
    private List<IpAddress> ipAddresses;

    @Data
    @Builder
    public static class IpAddress {
        private String ipAddress;
        private String password;
    }

}
