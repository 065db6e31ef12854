/*
 * Uses IpRangeUtil and NetworkUtil together on real addresses to validate ranges, merge them and
 * check coverage, count and match pool entries, and test subnet and CIDR membership. A pool entry
 * may be a CIDR, a from-to range or a single address, in IPv4 or IPv6.
 */
package com.elberen.vcf.lcm.sddc.build.plugins.common.util;

import static com.elberen.vcf.lcm.sddc.build.plugins.common.model.IPAddressVersion.IPv4;
import static com.elberen.vcf.lcm.sddc.build.plugins.common.model.IPAddressVersion.IPv6;
import static org.assertj.core.api.Assertions.assertThat;

import java.math.BigInteger;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.Test;

/** The IP pool and range rules that the VSP cluster and OVA node validations rest on. */
class IpRangeUtilTest {
    private final NetworkUtil networkUtil = new NetworkUtil();
    private final IpRangeUtil ipRangeUtil = new IpRangeUtil(networkUtil);

    @Test
    void rangesAreValidatedMergedAndCheckedForHoles() {
        assertThat(ipRangeUtil.isValidRange("10.0.0.1-10.0.0.20", IPv4)).isTrue();
        assertThat(ipRangeUtil.isValidRange("10.0.0.20-10.0.0.1", IPv4)).isFalse();
        assertThat(ipRangeUtil.isValidRange("10.0.0.1", IPv4)).isFalse();
        assertThat(ipRangeUtil.isValidRange("169.254.0.1-169.254.0.9", IPv4)).isFalse();
        assertThat(ipRangeUtil.isValidRange("fd00::1-fd00::ff", IPv6)).isTrue();

        // After sorting, 1-10 comes first and overlaps 5-20, so they merge into 1-20. The range
        // 21-30 only touches 1-20 and stays separate.
        List<Pair<String, String>> merged = ipRangeUtil.sortAndMergeRanges(List.of(
                Pair.of("10.0.0.50", "10.0.0.60"), Pair.of("10.0.0.1", "10.0.0.10"),
                Pair.of("10.0.0.5", "10.0.0.20"), Pair.of("10.0.0.21", "10.0.0.30")), IPv4);
        assertThat(merged).containsExactly(Pair.of("10.0.0.1", "10.0.0.20"),
                Pair.of("10.0.0.21", "10.0.0.30"), Pair.of("10.0.0.50", "10.0.0.60"));

        assertThat(ipRangeUtil.isRangeCovered(Pair.of("10.0.0.2", "10.0.0.18"), merged, IPv4)).isTrue();
        // 15-25 spans two ranges with no gap between 20 and 21, so it counts as covered. 25-55
        // falls into the hole from 31 to 49.
        assertThat(ipRangeUtil.isRangeCovered(Pair.of("10.0.0.15", "10.0.0.25"), merged, IPv4)).isTrue();
        assertThat(ipRangeUtil.isRangeCovered(Pair.of("10.0.0.25", "10.0.0.55"), merged, IPv4)).isFalse();
    }

    @Test
    void poolsAcceptCidrsRangesAndSingleAddresses() {
        List<String> pool = List.of("10.0.0.0/24", "10.0.1.1-10.0.1.10", "10.0.2.1");
        assertThat(ipRangeUtil.isIpInPool("10.0.0.255", pool, true)).isTrue();
        assertThat(ipRangeUtil.isIpInPool("10.0.1.7", pool, true)).isTrue();
        assertThat(ipRangeUtil.isIpInPool("10.0.2.1", pool, true)).isTrue();
        assertThat(ipRangeUtil.isIpInPool("10.0.1.11", pool, true)).isFalse();
        assertThat(ipRangeUtil.isIpInPool("fd00::80", List.of("fd00::/120"), false)).isTrue();

        assertThat(ipRangeUtil.calculateIpsInPool(List.of("10.0.0.0/24", "10.0.1.1-10.0.1.10", "10.0.2.1", "fd00::/120")))
                .isEqualTo(BigInteger.valueOf(256 + 10 + 1 + 256));
        assertThat(ipRangeUtil.calculateIpsInPool(List.of("10.0.1.1 - 10.0.1.10", "fd00::1 - fd00::10")))
                .isEqualTo(BigInteger.valueOf(10 + 16));
    }

    @Test
    void subnetsAndCidrsFollowTheGatewayAndPrefix() {
        assertThat(ipRangeUtil.isRangeInSubnet("10.0.0.10", "10.0.0.20", "10.0.0.1", "24", IPv4)).isTrue();
        assertThat(ipRangeUtil.isRangeInSubnet("10.0.0.10", "10.0.1.5", "10.0.0.1", "24", IPv4)).isFalse();
        // /112 leaves the last 16 bits free, covering fd00::0 to fd00::ffff, so fd00::ab is inside
        // and fd00::1:5 is not.
        assertThat(networkUtil.isIpInSubnet("fd00::ab", "fd00::1", "112", IPv6)).isTrue();
        assertThat(networkUtil.isIpInSubnet("fd00::1:5", "fd00::1", "112", IPv6)).isFalse();

        assertThat(networkUtil.isValidCidr("10.0.0.0/24", IPv4)).isTrue();
        assertThat(networkUtil.isValidCidr("10.0.0.0/33", IPv4)).isFalse();
        assertThat(networkUtil.isValidCidr("fd00::/64", IPv6)).isTrue();
        assertThat(networkUtil.getCidrPrefixFromNetmask("255.255.252.0")).isEqualTo("22");
        assertThat(ipRangeUtil.cidrToRange("10.0.4.0/22", IPv4)).isEqualTo(Pair.of("10.0.4.0", "10.0.7.255"));
    }
}
