package com.elberen.vcf.lcm.sddc.build.plugins.common.util;

import com.elberen.vcf.lcm.sddc.build.plugins.common.model.IPAddressVersion;
import com.googlecode.ipv6.IPv6Network;

import java.math.BigInteger;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.net.util.SubnetUtils;
import org.springframework.stereotype.Component;

/**
 * Utility class for validating and manipulating IP ranges.
 * Supports both IPv4 and IPv6 addresses.
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class IpRangeUtil {

    public static final String RANGE_DELIMITER = "-";
    public static final String COLON_DELIMITER = ":";
    private final NetworkUtil networkUtil;

    /**
     * Validates if the given range follows the proper format and contains valid IPs.
     *
     * @param range The IP range to validate
     * @param ipVersion The IP version (IPv4 or IPv6)
     * @return true if the range is valid, false otherwise
     */
    public boolean isValidRange(String range, IPAddressVersion ipVersion) {
        // A missing delimiter is rejected here so that splitRange isn't called on a lone address.
        if (StringUtils.isBlank(range) || !range.contains(RANGE_DELIMITER)) {
            return false;
        }
        
        try {
            // Parse the range
            Pair<String, String> ipRange = splitRange(range);
            return isValidRange(ipRange.getLeft(), ipRange.getRight(), ipVersion);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Checks if a range is valid by ensuring the range starting IP is lower than
     * or equal to the end IP, and that both IPs are valid and formatted correctly.
     *
     * @param startIp    The starting IP address of the range
     * @param endIp      The ending IP address of the range
     * @param ipVersion  The IP version (IPv4 or IPv6)
     * @return true if the range is valid, false otherwise
     */
    public boolean isValidRange(String startIp, String endIp, IPAddressVersion ipVersion) {
        // Check if both IPs are valid
        if (!networkUtil.isValidIp(startIp, ipVersion) || !networkUtil.isValidIp(endIp, ipVersion)) {
            return false;
        }

        // Compare IPs to ensure start <= end
        return networkUtil.compareIps(startIp, endIp, ipVersion) <= 0;
    }

    /**
     * Checks if an IP range falls within a given subnet.
     * <p>
     * This method verifies that both the start and end IPs of the range are within the specified subnet.
     * If the start IP is not in the subnet, the method returns false immediately to avoid unnecessary processing.
     *
     * @param startIp    The starting IP address of the range
     * @param endIp      The ending IP address of the range
     * @param gateway    The gateway address that defines the subnet
     * @param prefix     The CIDR prefix length that specifies the subnet size
     * @param ipVersion  The IP version (IPv4 or IPv6)
     * @return true if the range is within the subnet, false otherwise
     */
    public boolean isRangeInSubnet(String startIp, String endIp, String gateway, String prefix, IPAddressVersion ipVersion) {
        // Only the endpoints are checked. This is enough because a subnet is contiguous, so both
        // ends lying inside means every address between them does too.
        if (!networkUtil.isIpInSubnet(startIp, gateway, prefix, ipVersion)) {
            log.debug("{} range start IP {} not in subnet {}/{}", ipVersion, startIp, gateway, prefix);
            return false;
        }

        // Early return for single IP ranges
        if (startIp.equals(endIp)) {
            // A single-IP range whose start is already in the subnet needs no second lookup.
            return true;
        }

        // Check if end IP is in subnet
        if (!networkUtil.isIpInSubnet(endIp, gateway, prefix, ipVersion)) {
            log.debug("{} range end IP {} not in subnet {}/{}", ipVersion, endIp, gateway, prefix);
            return false;
        }

        return true;
    }

    /**
     * Splits a range string into start and end IP components.
     * Format expected: "startIP-endIP"
     * 
     * @param range The IP range to split
     * @return Pair of (startIP, endIP)
     * @throws IllegalArgumentException if the range format is invalid
     */
    public Pair<String, String> splitRange(String range) {
        // For IPv4, splitting on "-" gives exactly two parts. Any extra hyphen makes the length
        // differ from 2 and throws, which isValidRange turns into false.
        String[] parts = range.split(RANGE_DELIMITER);
        if (parts.length == 2) {
            return Pair.of(parts[0].trim(), parts[1].trim());
        }
        throw new IllegalArgumentException("Invalid IP range format: " + range);
    }

    /**
     * Converts a CIDR into the pair of its first and last address.
     */
    public Pair<String, String> cidrToRange(String cidr, IPAddressVersion ipVersion) {
        Validate.notBlank(cidr, "CIDR cannot be blank");
        if (ipVersion == IPAddressVersion.IPv4) {
            SubnetUtils cidrSubnet = new SubnetUtils(cidr);
            cidrSubnet.setInclusiveHostCount(true);
            return Pair.of(cidrSubnet.getInfo().getLowAddress(), cidrSubnet.getInfo().getHighAddress());
        } else if (ipVersion == IPAddressVersion.IPv6) {
            IPv6Network cidrSubnet = IPv6Network.fromString(cidr);
            return Pair.of(cidrSubnet.getFirst().toString(), cidrSubnet.getLast().toString());
        } else {
            throw new IllegalArgumentException("Unsupported IP version: " + ipVersion);
        }
    }

    /**
     * Sorts a list of IP ranges by their starting IP address and merges overlapping ranges.
     * 
     * @param ranges The list of IP ranges to sort
     * @param ipVersion The IP version (IPv4 or IPv6)
     * @return Sorted list of non-overlapping IP ranges
     */
    public List<Pair<String, String>> sortAndMergeRanges(List<Pair<String, String>> ranges, IPAddressVersion ipVersion) {
        if (ranges.isEmpty()) {
            // The input list itself is returned when empty. A non-empty input is copied before
            // sorting, so the caller's list is never reordered.
            return ranges;
        }
        
        log.debug("Sorting and merging {} {} ranges", ranges.size(), ipVersion);
        List<Pair<String, String>> sorted = new ArrayList<>(ranges);
        
        // Sort by start IP
        sorted.sort((r1, r2) -> networkUtil.compareIps(r1.getLeft(), r2.getLeft(), ipVersion));

        // Merge overlapping ranges
        return mergeOverlappingRanges(sorted, ipVersion);
    }

    /**
     * Merges overlapping IP ranges in a list of sorted ranges.
     * The list must be sorted by start IP as a prerequisite.
     * 
     * @param sortedRanges List of IP ranges sorted by start IP
     * @param ipVersion The IP version (IPv4 or IPv6)
     * @return A new list of IP ranges with overlapping ranges merged
     */
    public List<Pair<String, String>> mergeOverlappingRanges(List<Pair<String, String>> sortedRanges, IPAddressVersion ipVersion) {
        if (sortedRanges.isEmpty()) {
            return sortedRanges;
        }

        log.debug("Merging {} the following sorted ranges into non-overlapping ranges: {}", ipVersion, sortedRanges);
        List<Pair<String, String>> merged = new ArrayList<>();
        // getFirst requires a sequenced list (Java 21). The first range seeds the open interval
        // that later ranges extend or close.
        Pair<String, String> current = sortedRanges.getFirst();
        String currentStart = current.getLeft();
        String currentEnd = current.getRight();
        
        for (int i = 1; i < sortedRanges.size(); i++) {
            Pair<String, String> next = sortedRanges.get(i);
            String nextStart = next.getLeft();
            String nextEnd = next.getRight();
            
            // Only true overlap or a shared endpoint merges. Adjacent ranges such as 1-5 and 6-9
            // stay separate because the next start is greater than the current end.
            if (networkUtil.compareIps(nextStart, currentEnd, ipVersion) <= 0) {
                // Ranges overlap, merge them
                if (networkUtil.compareIps(nextEnd, currentEnd, ipVersion) > 0) {
                    // The end only grows, so a range fully contained in the current one, such as
                    // 1-10 followed by 3-4, doesn't shrink it.
                    currentEnd = nextEnd;
                }
            } else {
                // No overlap, add the current range and start a new one
                merged.add(Pair.of(currentStart, currentEnd));
                currentStart = nextStart;
                currentEnd = nextEnd;
            }
        }
        
        // Add the last range
        merged.add(Pair.of(currentStart, currentEnd));

        log.debug("Merged {} ranges into non-overlapping ranges {}", ipVersion, merged);
        return merged;
    }

    /**
     * Checks if a target IP range is completely covered by a list of other ranges.
     * The covering ranges must already be sorted by their starting IP.
     *
     * @param targetRange    The range to check coverage for (start and end IP)
     * @param sortedCoveringRanges List of sorted covering IP ranges
     * @param ipVersion      The IP version (IPv4 or IPv6)
     * @return true if the target range is completely covered, false otherwise
     */
    public boolean isRangeCovered(Pair<String, String> targetRange, List<Pair<String, String>> sortedCoveringRanges, IPAddressVersion ipVersion) {
        if (CollectionUtils.isEmpty(sortedCoveringRanges)) {
            log.debug("No covering ranges provided for {} range check", ipVersion);
            return false;
        }

        String targetStart = targetRange.getLeft();
        String targetEnd = targetRange.getRight();
        
        // Check if the covering ranges completely cover the target range
        String lastCoveredIp = targetStart;
        boolean started = false;
        
        for (Pair<String, String> coveringRange : sortedCoveringRanges) {
            String coveringStart = coveringRange.getLeft();
            String coveringEnd = coveringRange.getRight();
            
            // Skip ranges that end before our target range starts
            if (networkUtil.compareIps(coveringEnd, targetStart, ipVersion) < 0) {
                // Ranges ending before the target begins are skipped. This depends on the covering
                // list being sorted by start IP for the gap check below to hold.
                continue;
            }
            
            // If there's a gap between last covered IP and the start of this range, we have a hole
            if (networkUtil.compareIps(coveringStart, lastCoveredIp, ipVersion) > 0
                    && !(started && ipToBigInt(coveringStart).equals(ipToBigInt(lastCoveredIp).add(BigInteger.ONE)))) {
                return false;
            }
            started = true;
            
            // Update the last covered IP
            if (networkUtil.compareIps(coveringEnd, lastCoveredIp, ipVersion) > 0) {
                lastCoveredIp = coveringEnd;
            }
            
            // If we've covered or exceeded the target range, we're done
            if (networkUtil.compareIps(lastCoveredIp, targetEnd, ipVersion) >= 0) {
                return true;
            }
        }
        
        // If we've processed all ranges and still haven't covered the target, we have a hole
        return false;
    }

    /**
     * Checks if the given IP address is within any of the IP pools configured for the specified IP version.
     * <p>
     * The method handles multiple formats of IP pool entries:
     * <ul>
     *   <li>CIDR notation (e.g., "192.168.0.0/24")</li>
     *   <li>Hyphenated ranges (e.g., "192.168.0.1-192.168.0.100")</li>
     *   <li>Individual IP addresses (e.g., "192.168.0.1")</li>
     * </ul>
     * </p>
     *
     * @param ipAddress the IP address to check
     * @param pool the IP pool entries to check against
     * @param isIPv4 true to use IPv4 version, false for IPv6
     * @return true if the IP address is within any of the IP pool ranges or matches any of the individual IP addresses, false otherwise
     */
    public boolean isIpInPool(String ipAddress, List<String> pool, boolean isIPv4) {
        if (StringUtils.isBlank(ipAddress) || CollectionUtils.isEmpty(pool)) {
            return false;
        }
        
        IPAddressVersion version = isIPv4 ? IPAddressVersion.IPv4 : IPAddressVersion.IPv6;
        
        try {
            for (String poolEntry : pool) {
                if (StringUtils.isBlank(poolEntry)) {
                    continue;
                }
                
                // Trim any whitespace from the pool entry
                poolEntry = poolEntry.trim();
                
                // Entry is neither a CIDR nor a hyphenated range, so treat it as a single IP
                if (!poolEntry.contains("/") && !poolEntry.contains("-")) {
                    // Compare directly with the single IP
                    if (networkUtil.compareIps(ipAddress, poolEntry, version) == 0) {
                        return true;
                    }
                    continue;
                }
                
                Pair<String, String> range;
                if (poolEntry.contains("/")) {
                    range = cidrToRange(poolEntry, version);
                } else {
                    range = splitRange(poolEntry);
                }
                
                String startIp = range.getLeft();
                String endIp = range.getRight();
                
                // Check if the IP is within this range
                if (networkUtil.compareIps(ipAddress, startIp, version) >= 0 &&
                        networkUtil.compareIps(ipAddress, endIp, version) <= 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            log.info("Error occurred while checking if {} IP Address is in one of the {} IP Pools", ipAddress, String.join(", ", pool));
        }
        return false;
    }

    /**
     * Calculates the total number of IP addresses in the given IP pool.
     * Handles IPv4, IPv6, CIDR, and hyphen-based ranges.
     *
     * @param ipPool List of IP pool entries.
     * @return Total number of IPs.
     */
    public BigInteger calculateIpsInPool(List<String> ipPool) {
        BigInteger totalCount = BigInteger.ZERO;

        if (CollectionUtils.isEmpty(ipPool)) {
            return totalCount;
        }

        for (String entry : ipPool) {
            if (isIPv6(entry)) {
                totalCount = totalCount.add(calculateIPv6(entry));
            } else {
                totalCount = totalCount.add(calculateIPv4(entry));
            }
        }

        return totalCount;
    }

    /**
     * Determines whether the given entry is an IPv6 address
     */
    private boolean isIPv6(String entry) {
        // Only the presence of a colon decides the version, so an IPv4 entry never reaches the
        // IPv6 path and any entry containing a colon is counted as IPv6.
        return entry.contains(COLON_DELIMITER);
    }

    /**
     * Calculates the number of IPv4 addresses in the entry
     */
    private BigInteger calculateIPv4(String entry) {
        if (entry.contains("/")) {
            int prefix = Integer.parseInt(entry.split("/")[1]);
            // Shifting 1L by (32 - prefix) gives the full block size including network and
            // broadcast addresses, so a /24 counts 256 and a /32 counts 1. The shift stays within
            // a long for prefixes 0 to 32.
            return BigInteger.valueOf(1L << (32 - prefix));
        }
        if (entry.contains(RANGE_DELIMITER)) {
            String[] parts = entry.split(RANGE_DELIMITER);
            long start = ipToLong(parts[0].trim());
            long end = ipToLong(parts[1].trim());
            return BigInteger.valueOf(end - start + 1);
        }
        return BigInteger.ONE;
    }

    /**
     * Converts an IPv4 address to long
     */
    private long ipToLong(String ip) {
        try {
            byte[] octets = InetAddress.getByName(ip).getAddress();
            long result = 0;
            for (byte octet : octets) {
                result = (result << 8) | (octet & 0xFF);
            }
            return result;
        } catch (Exception e) {
            log.warn("Error occurred while converting IP {} to long. Reason: {}", ip, e.getMessage());
            // A host that can't be resolved maps to 0, so a failed endpoint yields a range count
            // measured from address zero instead of an exception.
            return 0;
        }
    }

    /**
     * Calculates the number of IPv6 addresses in the entry
     */
    private BigInteger calculateIPv6(String entry) {
        if (entry.contains("/")) {
            int prefix = Integer.parseInt(entry.split("/")[1]);
            // Counts every address in the block, so a /64 yields 2^64 and a /128 yields 1.
            // BigInteger is needed because a /0 holds 2^128 addresses, which no primitive can
            // hold.
            return BigInteger.valueOf(2).pow(128 - prefix);
        }
        if (entry.contains(RANGE_DELIMITER)) {
            String[] parts = entry.split(RANGE_DELIMITER);
            BigInteger start = ipToBigInt(parts[0].trim());
            BigInteger end = ipToBigInt(parts[1].trim());
            return end.subtract(start).add(BigInteger.ONE);
        }
        return BigInteger.ONE;
    }

    /**
     * Converts an IPv6 address to BigInteger
     */
    private BigInteger ipToBigInt(String ip) {
        try {
            byte[] bytes = InetAddress.getByName(ip).getAddress();
            // Signum 1 makes the 16 address bytes read as an unsigned magnitude, so addresses
            // whose top bit is set stay positive.
            return new BigInteger(1, bytes);
        } catch (Exception e) {
            log.warn("Error occurred while converting IP {} to BigInteger. Reason: {}", ip, e.getMessage());
            return BigInteger.ZERO;
        }
    }
}
