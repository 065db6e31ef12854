/*
 * Checks the IPv4 and IPv6 address pools requested for a VSP cluster expansion against the
 * cluster's stored config, and returns ERROR validations; an empty list means every check passed.
 * For each IP version, every new entry must first parse as a CIDR, a dash range or a single
 * address. Only then does it check two things: each stored entry must still be covered by the new
 * pool, and each new entry must lie inside the network given by the stored gateway and prefix.
 * Entries of all three forms are turned into start/end pairs so they can be compared the same way.
 */
package com.elberen.vcf.lcm.fleet.build.validators;

import static com.elberen.vcf.common.messages.LocalizableMessageKey.VSP_CLUSTER_CONFIG_NOT_FOUND_FOR_COMPONENT;
import static com.elberen.vcf.common.messages.LocalizableMessageKey.VSP_CLUSTER_IP_POOL_INVALID_FORMAT;
import static com.elberen.vcf.common.messages.LocalizableMessageKey.VSP_CLUSTER_IP_POOL_NETWORK_CONFIG_MISSING;
import static com.elberen.vcf.common.messages.LocalizableMessageKey.VSP_CLUSTER_IP_POOL_NOT_IN_NETWORK;
import static com.elberen.vcf.common.messages.LocalizableMessageKey.VSP_CLUSTER_IP_POOL_SHRUNK;
import static com.elberen.vcf.lcm.fleet.build.api.model.ValidationErrorCode.VSP_CLUSTER_IP_POOL;
import static com.elberen.vcf.lcm.fleet.build.validators.ValidationUtil.buildLocalizableMessage;

import com.elberen.vcf.lcm.fleet.build.api.model.ComponentConfig;
import com.elberen.vcf.lcm.fleet.build.api.model.Validation;
import com.elberen.vcf.lcm.fleet.build.api.model.ValidationSeverity;
import com.elberen.vcf.lcm.fleet.build.api.model.VspClusterConfig;
import com.elberen.vcf.lcm.fleet.build.api.model.VspClusterConfigSpec;
import com.elberen.vcf.lcm.fleet.build.service.repo.ComponentRepoWrapper;
import com.elberen.vcf.lcm.sddc.build.plugins.common.model.IPAddressVersion;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.IpRangeUtil;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.NetworkUtil;
import com.google.common.annotations.VisibleForTesting;

import java.beans.ConstructorProperties;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.stereotype.Component;

/**
 * Holds no mutable state beyond the three final injected helpers. The ConstructorProperties names
 * follow the field order that AllArgsConstructor uses for its parameters.
 */
@Component
@AllArgsConstructor(onConstructor_ = {@ConstructorProperties({"componentRepo",
        "networkUtil", "ipRangeUtil"})})
@Slf4j
public class IpPoolValidator {

    // These keys name the arguments placed into the localized messages; tests read them to check
    // message contents.
    @VisibleForTesting
    static final String COMPONENT_ID_KEY = "componentId";
    @VisibleForTesting
    static final String IP_VERSION_KEY = "ipVersion";
    @VisibleForTesting
    static final String GATEWAY_KEY = "gateway";
    @VisibleForTesting
    static final String PREFIX_KEY = "prefix";
    @VisibleForTesting
    static final String INVALID_FORMAT_ENTRIES_KEY = "invalidFormatEntries";
    @VisibleForTesting
    static final String UNCOVERED_ENTRIES_KEY = "uncoveredEntries";
    @VisibleForTesting
    static final String OUT_OF_SUBNET_ENTRIES_KEY = "outOfSubnetEntries";

    private final ComponentRepoWrapper componentRepo;
    private final NetworkUtil networkUtil;
    private final IpRangeUtil ipRangeUtil;

    // Returns one config-not-found error and skips all pool checks when the stored config is
    // missing or of another type. Otherwise it returns the IPv4 results followed by the IPv6
    // results. Each version adds at most two messages, so the total is at most four.
    public List<Validation> validateExpandNodeIpPool(com.elberen.vcf.lcm.fleet.build.api.model.Component component,
            VspClusterConfigSpec vspClusterConfigSpec) {
        Optional<ComponentConfig> vspClusterConfigOptional = componentRepo.findComponentConfigByComponentIdOptional(
                component.getId());
        // The instanceof test guards the cast below, so a stored config of another type becomes a
        // validation error rather than a ClassCastException.
        if (vspClusterConfigOptional.isEmpty() || !(vspClusterConfigOptional.get() instanceof VspClusterConfig)) {
            log.error("Failed to find VSP cluster config for component {}", component.getId());
            return List.of(Validation.builder()
                    .message(buildLocalizableMessage(VSP_CLUSTER_CONFIG_NOT_FOUND_FOR_COMPONENT,
                            IpPoolValidator.COMPONENT_ID_KEY, component.getId()))
                    .errorCode(VSP_CLUSTER_IP_POOL)
                    .severity(ValidationSeverity.ERROR)
                    .build());
        }
        VspClusterConfig vspClusterConfig = (VspClusterConfig)vspClusterConfigOptional.get();

        List<Validation> validations = new ArrayList<>();
        // The stored config supplies the existing pool, gateway and prefix, while the spec
        // supplies only the requested pool; IPv6 uses the separate ipv6 getters.
        validations.addAll(this.validatePool(
                vspClusterConfig.getIpv4Pool(),
                vspClusterConfigSpec.getIpv4Pool(),
                vspClusterConfig.getGateway(),
                vspClusterConfig.getPrefix(),
                IPAddressVersion.IPv4));
        validations.addAll(this.validatePool(
                vspClusterConfig.getIpv6Pool(),
                vspClusterConfigSpec.getIpv6Pool(),
                vspClusterConfig.getIpv6Gateway(),
                vspClusterConfig.getIpv6Prefix(),
                IPAddressVersion.IPv6));
        return validations;
    }

    private List<Validation> validatePool(
            final List<String> existingPool,
            final List<String> newPool,
            final String gateway,
            final String prefix,
            final IPAddressVersion ipVersion) {
        // A null or empty new pool skips every check for that version, even the shrink check, so
        // leaving a pool out of the spec is not reported as shrinking it.
        if (CollectionUtils.isEmpty(newPool)) {
            log.debug("No {} pool provided, skipping validation", ipVersion);
            return List.of();
        }

        log.debug("Existing {} pool: {}", ipVersion, existingPool);
        log.debug("New {} pool: {}", ipVersion, newPool);

        // Returning format errors alone means a malformed entry is reported once. The later steps
        // treat unparsable entries as uncovered or out of subnet, so without this it would also
        // show up under those messages.
        List<Validation> formatErrors = this.validatePoolFormat(newPool, ipVersion);
        if (!formatErrors.isEmpty()) {
            return formatErrors;
        }

        List<Validation> validations = new ArrayList<>();
        // Both remaining checks always run, so a pool can get a shrunk error and an out-of-subnet
        // error together.
        validations.addAll(this.validatePoolNotShrunk(existingPool, newPool, ipVersion));
        validations.addAll(this.validatePoolInSubnet(newPool, gateway, prefix, ipVersion));
        return validations;
    }

    private List<Validation> validatePoolFormat(
            final List<String> pool,
            final IPAddressVersion ipVersion) {
        List<String> invalidEntries = new ArrayList<>();

        for (String ipEntry : pool) {
            if (!this.isValidIpEntry(ipEntry, ipVersion)) {
                invalidEntries.add(ipEntry);
            }
        }

        if (invalidEntries.isEmpty()) {
            return List.of();
        }

        log.error("{} pool contains invalid format entries: {}", ipVersion, invalidEntries);
        return List.of(Validation.builder()
                .message(buildLocalizableMessage(
                        VSP_CLUSTER_IP_POOL_INVALID_FORMAT,
                        IpPoolValidator.IP_VERSION_KEY, ipVersion.name(),
                        IpPoolValidator.INVALID_FORMAT_ENTRIES_KEY, String.join(", ", invalidEntries)))
                .errorCode(VSP_CLUSTER_IP_POOL)
                .severity(ValidationSeverity.ERROR)
                .build());
    }

    // An entry is valid if it matches any of the three forms, tried in the order CIDR, range,
    // single address; the first match stops the checks.
    private boolean isValidIpEntry(final String ipEntry, final IPAddressVersion ipVersion) {
        return networkUtil.isValidCidr(ipEntry, ipVersion) ||
                ipRangeUtil.isValidRange(ipEntry, ipVersion) ||
                networkUtil.isValidIp(ipEntry, ipVersion);
    }

    private List<Validation> validatePoolNotShrunk(
            final List<String> existingPool,
            final List<String> newPool,
            final IPAddressVersion ipVersion) {
        // With no stored pool there is nothing that could have been removed, so the shrink check
        // passes.
        if (CollectionUtils.isEmpty(existingPool)) {
            return List.of();
        }

        // The new pool is converted and merged once, outside the loop, and reused for every stored
        // entry.
        List<Pair<String, String>> sortedNewRanges = this.ipEntriesToSortedIpRanges(newPool, ipVersion);
        List<String> uncoveredEntries = new ArrayList<>();

        for (String existingIpEntry : existingPool) {
            if (!this.isIpEntryCoveredByIpRanges(existingIpEntry, sortedNewRanges, ipVersion)) {
                uncoveredEntries.add(existingIpEntry);
            }
        }

        if (uncoveredEntries.isEmpty()) {
            return List.of();
        }

        log.error("{} pool was shrunk. The following entries are no longer fully covered: {}",
                ipVersion, uncoveredEntries);
        return List.of(Validation.builder()
                .message(buildLocalizableMessage(
                        VSP_CLUSTER_IP_POOL_SHRUNK,
                        IpPoolValidator.IP_VERSION_KEY, ipVersion.name(),
                        IpPoolValidator.UNCOVERED_ENTRIES_KEY, String.join(", ", uncoveredEntries)))
                .errorCode(VSP_CLUSTER_IP_POOL)
                .severity(ValidationSeverity.ERROR)
                .build());
    }

    // Builds the sorted, merged ranges used for the coverage test. An entry that throws
    // IllegalArgumentException is logged and left out instead of stopping the whole conversion.
    private List<Pair<String, String>> ipEntriesToSortedIpRanges(
            final List<String> ipEntries,
            final IPAddressVersion ipVersion) {
        List<Pair<String, String>> ranges = new ArrayList<>();
        for (String ipEntry : ipEntries) {
            try {
                ranges.add(this.ipEntryToIpRange(ipEntry, ipVersion));
            } catch (IllegalArgumentException e) {
                log.warn("Invalid {} pool ipEntry format, skipping: {}", ipVersion, ipEntry, e);
            }
        }
        return ipRangeUtil.sortAndMergeRanges(ranges, ipVersion);
    }

    private Pair<String, String> ipEntryToIpRange(
            final String ipEntry,
            final IPAddressVersion ipVersion) {
        if (ipEntry.contains("-")) {
            return ipRangeUtil.splitRange(ipEntry);
        }
        if (ipEntry.contains("/")) {
            return ipRangeUtil.cidrToRange(ipEntry, ipVersion);
        }
        return Pair.of(ipEntry, ipEntry);
    }

    private boolean isIpEntryCoveredByIpRanges(
            final String ipEntry,
            final List<Pair<String, String>> sortedRanges,
            final IPAddressVersion ipVersion) {
        try {
            Pair<String, String> entryRange = this.ipEntryToIpRange(ipEntry, ipVersion);
            return ipRangeUtil.isRangeCovered(entryRange, sortedRanges, ipVersion);
        } catch (IllegalArgumentException e) {
            log.debug("Invalid {} pool entry format: {}", ipVersion, ipEntry, e);
            return false;
        }
    }

    private List<Validation> validatePoolInSubnet(
            final List<String> pool,
            final String gateway,
            final String prefix,
            final IPAddressVersion ipVersion) {
        // Without both gateway and prefix the network cannot be worked out, so one missing-config
        // error is returned and no entry is checked.
        if (StringUtils.isBlank(gateway) || StringUtils.isBlank(prefix)) {
            // If pool is provided, gateway and prefix must be available to determine the network range
            log.error("{} pool provided but gateway or prefix is missing: gateway '{}', prefix '{}'",
                    ipVersion, gateway, prefix);
            return List.of(Validation.builder()
                    .message(buildLocalizableMessage(VSP_CLUSTER_IP_POOL_NETWORK_CONFIG_MISSING,
                            IpPoolValidator.IP_VERSION_KEY, ipVersion.name()))
                    .errorCode(VSP_CLUSTER_IP_POOL)
                    .severity(ValidationSeverity.ERROR)
                    .build());
        }

        List<String> outOfSubnetEntries = new ArrayList<>();
        // Every entry is tested, so the message lists all offending entries, joined with ", ",
        // along with the gateway and prefix used.
        for (String ipEntry : pool) {
            if (!this.isIpEntryInSubnet(ipEntry, gateway, prefix, ipVersion)) {
                outOfSubnetEntries.add(ipEntry);
            }
        }

        if (outOfSubnetEntries.isEmpty()) {
            return List.of();
        }

        log.error("{} pool entries not in VSP network {}/{}: {}",
                ipVersion, gateway, prefix, outOfSubnetEntries);
        return List.of(Validation.builder()
                .message(buildLocalizableMessage(VSP_CLUSTER_IP_POOL_NOT_IN_NETWORK,
                        IpPoolValidator.IP_VERSION_KEY, ipVersion.name(),
                        IpPoolValidator.OUT_OF_SUBNET_ENTRIES_KEY, String.join(", ", outOfSubnetEntries),
                        IpPoolValidator.GATEWAY_KEY, gateway,
                        IpPoolValidator.PREFIX_KEY, prefix))
                .errorCode(VSP_CLUSTER_IP_POOL)
                .severity(ValidationSeverity.ERROR)
                .build());
    }

    // Passes both ends of the entry's range together with the gateway and prefix to ipRangeUtil.
    // An entry that cannot be converted counts as outside the subnet.
    private boolean isIpEntryInSubnet(
            final String ipEntry,
            final String gateway,
            final String prefix,
            final IPAddressVersion ipVersion) {
        try {
            Pair<String, String> range = this.ipEntryToIpRange(ipEntry, ipVersion);
            return ipRangeUtil.isRangeInSubnet(range.getLeft(), range.getRight(), gateway, prefix, ipVersion);
        } catch (IllegalArgumentException e) {
            log.debug("Invalid {} entry format: {}", ipVersion, ipEntry, e);
            return false;
        }
    }
}
