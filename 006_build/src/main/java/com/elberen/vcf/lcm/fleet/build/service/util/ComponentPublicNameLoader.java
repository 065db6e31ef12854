/*
 * Builds the map that ComponentPublicNameCache memoizes, from component type to public-name
 * revisions plus a default name. load() reads the config, streams the release versions for its
 * deployment flavor and groups each component's public name by release version. For each type,
 * buildRevisions sorts those versions and merges consecutive versions sharing a name into
 * inclusive ranges. determineDefaultName takes the name listed for that type in the release
 * matching the config's BOM version. getComponentPublicName supplies every name, using the type
 * string when the public name is blank.
 */
package com.elberen.vcf.lcm.fleet.build.service.util;

import com.elberen.vcf.common.version.VMwareProductVersion;
import com.elberen.vcf.lcm.fleet.build.api.model.Config;
import com.elberen.vcf.lcm.fleet.build.model.ComponentPublicNameRevision;
import com.elberen.vcf.lcm.fleet.build.model.ComponentPublicNameRevisions;
import com.elberen.vcf.lcm.fleet.build.service.ConfigService;
import com.elberen.vcf.lcm.fleet.build.service.ReleaseVersionService;
import com.elberen.vcf.lcm.fleet.build.service.repo.VersionUtil;
import com.elberen.vcf.lcm.fleet.internal.api.v1.client.model.ComponentReleaseVersions;
import com.elberen.vcf.lcm.fleet.internal.api.v1.client.model.ReleaseVersion;
import com.google.common.annotations.VisibleForTesting;

import java.beans.ConstructorProperties;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@AllArgsConstructor(onConstructor_ = {@ConstructorProperties({"releaseVersionService", "configService"})})
public class ComponentPublicNameLoader {
    // Flavor used when there is no config or it has no deployment flavor.
    @VisibleForTesting
    static final String DEFAULT_SKU = "VCF";

    private final ReleaseVersionService releaseVersionService;
    private final ConfigService configService;

    // Each call rebuilds the map from the current config and release versions; nothing is kept in
    // fields between calls.
    @VisibleForTesting
    public Map<String, ComponentPublicNameRevisions> load() {
        final Config config = configService.getConfig();
        // Collected to a list because it is walked twice: here for grouping and again in
        // determineDefaultName.
        final List<ReleaseVersion> releaseVersions = releaseVersionService
                .streamReleaseVersionsForSku(Optional.ofNullable(config).map(Config::getDeploymentFlavor).orElse(DEFAULT_SKU))
                .toList();

        // Group public names by component type, then by version for sorting
        final Map<String, Map<String, String>> componentVersionNames = new HashMap<>();
        for (final ReleaseVersion releaseVersion : releaseVersions) {
            for (final ComponentReleaseVersions component : CollectionUtils.emptyIfNull(releaseVersion.getComponents())) {
                // String.valueOf turns a null type into the key "null" instead of failing.
                final String componentType = String.valueOf(component.getType());
                final String publicName = getComponentPublicName(component);
                final String version = releaseVersion.getVersion();

                // The inner map goes from version to name, so a repeated type within one release
                // overwrites the earlier name for that version.
                componentVersionNames
                        .computeIfAbsent(componentType, k -> new HashMap<>())
                        .put(version, publicName);
            }
        }

        final Map<String, ComponentPublicNameRevisions> cache = new HashMap<>();
        for (final Map.Entry<String, Map<String, String>> entry : componentVersionNames.entrySet()) {
            final String componentType = entry.getKey();
            final Map<String, String> versionToName = entry.getValue();

            final List<ComponentPublicNameRevision> revisions = buildRevisions(versionToName);
            // Depends only on config, so every type gets the same BOM version; it is null when
            // config, its version or the BOM derivation is unavailable.
            final String defaultReleaseVersion = getDefaultReleaseVersion(config);
            final String defaultName = determineDefaultName(componentType, releaseVersions, defaultReleaseVersion);

            cache.put(componentType, new ComponentPublicNameRevisions(revisions, defaultName));
        }

        log.trace("Loaded publicName cache {}", cache);
        return cache;
    }

    // Derives the release BOM version from the config version through VersionUtil. It returns null
    // when config is missing, the version is empty or the derivation throws, and null makes every
    // default name fall back to the type.
    private String getDefaultReleaseVersion(final Config config) {
        try {
            if (config == null) {
                log.warn("Config is not available yet");
                return null;
            }

            final String version = config.getVersion();
            if (StringUtils.isEmpty(version)) {
                log.warn("Version is not seeded in config");
                return null;
            }

            return VersionUtil.getReleaseBomVersion(version);
        } catch (Exception e) {
            log.error("Failed to retrieve Fleet LCM version", e);
            return null;
        }
    }

    private List<ComponentPublicNameRevision> buildRevisions(final Map<String, String> versionToName) {
        final List<ComponentPublicNameRevision> revisions = new ArrayList<>();

        // Ordered by VMwareProductVersion comparison rather than by string order.
        final List<String> sortedVersions = versionToName.keySet().stream()
                .sorted(Comparator.comparing(VMwareProductVersion::new, VMwareProductVersion::compareTo))
                .toList();

        if (sortedVersions.isEmpty()) {
            return revisions;
        }

        // The first range opens and closes at the lowest version.
        String currentName = versionToName.get(sortedVersions.getFirst());
        String rangeStart = sortedVersions.getFirst();
        String rangeEnd = sortedVersions.getFirst();

        for (int i = 1; i < sortedVersions.size(); i++) {
            final String version = sortedVersions.get(i);
            final String name = versionToName.get(version);

            // Names are compared ignoring case, so a later "FOO" extends a "Foo" range and keeps
            // the first spelling. Example: 9.0→A, 9.1→A, 9.2→B gives ranges 9.0–9.1 "A" and
            // 9.2–9.2 "B".
            if (name.equalsIgnoreCase(currentName)) {
                rangeEnd = version;
            } else {
                // A range ends at the last version seen, so in the example a version between 9.1
                // and 9.2 matches no revision and the cache returns the default name.
                revisions.add(new ComponentPublicNameRevision(rangeStart, rangeEnd, currentName));
                currentName = name;
                rangeStart = version;
                rangeEnd = version;
            }
        }

        // Closes the last open range, which the loop itself never adds.
        revisions.add(new ComponentPublicNameRevision(rangeStart, rangeEnd, currentName));
        return revisions;
    }

    private String determineDefaultName(final String componentType,
            final List<ReleaseVersion> releaseVersions,
            final String fleetLcmBomVersion) {
        log.trace("Determining default name for {} from fleet LCM BOM version {}", componentType, fleetLcmBomVersion);
        // Without a BOM version, the type string becomes the default name.
        if (fleetLcmBomVersion == null) {
            log.debug("Fleet LCM BOM version is null, falling back to component type: {}", componentType);
            return componentType;
        }

        // Takes the first release whose version equals the BOM version ignoring case, then the
        // first component of this type in it; if either is absent, the type string is the default.
        return releaseVersions.stream()
                .filter(rv -> Strings.CI.equals(fleetLcmBomVersion, rv.getVersion()))
                .findFirst()
                .flatMap(rv -> CollectionUtils.emptyIfNull(rv.getComponents()).stream()
                        .filter(c -> String.valueOf(c.getType()).equals(componentType))
                        .map(this::getComponentPublicName)
                        .findFirst())
                .orElse(componentType);
    }

    // Blank or null public names are replaced by the type's string form, so the result is never
    // null.
    private String getComponentPublicName(final ComponentReleaseVersions componentReleaseVersions) {
        return StringUtils.isNotBlank(componentReleaseVersions.getPublicName()) ? componentReleaseVersions.getPublicName()
                : String.valueOf(componentReleaseVersions.getType());
    }
}
