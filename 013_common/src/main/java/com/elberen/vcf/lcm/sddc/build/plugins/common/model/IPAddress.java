/*
 * Pairs a host name with its IP address and version; outside this package, instances come only
 * from the builder.
 */
package com.elberen.vcf.lcm.sddc.build.plugins.common.model;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
public class IPAddress {
    private String fqdn;
    private String ipAddress;
    private IPAddressVersion ipAddressVersion;
}
