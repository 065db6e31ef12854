/*
 * Serves component public names from a map of component type to name revisions that
 * ComponentPublicNameLoader builds. The map is obtained through a MemoizeWithFallback supplier,
 * which is given the loader, the configured fallback entries and separate TTLs for successful and
 * failed loads. Each lookup fetches the map from that supplier, then returns the first revision
 * whose inclusive version range contains the requested version. Failing that, it returns the
 * default name, and for unmapped types it returns the type itself.
 */
package com.elberen.vcf.lcm.fleet.build.service.util;

import com.elberen.vcf.common.version.VMwareProductVersion;
import com.elberen.vcf.lcm.fleet.build.config.ComponentPublicNameFallbackProperties;
import com.elberen.vcf.lcm.fleet.build.model.ComponentPublicNameRevision;
import com.elberen.vcf.lcm.fleet.build.model.ComponentPublicNameRevisions;

import java.util.Collections;
import java.util.Map;
import java.util.function.Supplier;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * In memory cache for the fleet LCM component public names
 * {@link ComponentPublicNameRevision} and default names {@link ComponentPublicNameRevisions#defaultPublicName}.
 */
@Slf4j
@Component
public class ComponentPublicNameCache {
    private final ComponentPublicNameLoader loader;
    private final Supplier<Map<String, ComponentPublicNameRevisions>> componentPublicNameCache;

    /**
     * Defaults: success TTL 7200000 ms (two hours), failure TTL 300000 ms (five minutes).
     */
    public ComponentPublicNameCache(final ComponentPublicNameLoader loader,
            final ComponentPublicNameFallbackProperties fallbackProperties,
            @Value("${component.public-name.cache.success-ttl-millis:7200000}") final int successTtlMillis,
            @Value("${component.public-name.cache.failure-ttl-millis:300000}") final int failureTtlMillis) {
        this.loader = loader;

        // A missing properties bean or a missing fallback map becomes an empty map, so the
        // memoizer never receives null.
        final Map<String, ComponentPublicNameRevisions> safeFallback = (fallbackProperties != null
                && fallbackProperties.getFallback() != null)
                        ? fallbackProperties.getFallback()
                        : Collections.emptyMap();

        log.info("Initializing ComponentPublicNameCache with success TTL: ({}ms), failure TTL: ({}ms), fallback entries: {}",
                successTtlMillis,
                failureTtlMillis,
                safeFallback.size());

        // The loader is passed as a method reference rather than invoked here, together with the
        // class's simple name.
        this.componentPublicNameCache = new MemoizeWithFallback<>(this.loader::load,
                safeFallback,
                successTtlMillis,
                failureTtlMillis,
                getClass().getSimpleName());
    }

    /**
     * Returns the public name for a given component type at a specific release version
     *
     * @param componentType the component type
     * @param releaseVersion the release version of the component
     *
     * @return the public name corresponding to the version, or default name if no specific revision found
     */
    public String getPublicNameForComponent(final String componentType,
            final String releaseVersion) {
        // Read once per call so the rest of the lookup works on a single map.
        final Map<String, ComponentPublicNameRevisions> cache = this.componentPublicNameCache.get();
        final ComponentPublicNameRevisions element = cache.get(componentType);
        // Unmapped components fall back to the component type itself
        if (element == null) {
            return componentType;
        }

        // With no version or no revisions there is nothing to match; the default name may itself
        // be the type string when the loader had no BOM version.
        if (releaseVersion == null || element.revisions() == null || element.revisions().isEmpty()) {
            return element.defaultPublicName();
        }

        // Revisions are tried in list order and the first match wins. For example, with revisions
        // 9.0.0–9.0.2 "A" and 9.1.0–9.1.0 "B", a version whose release form is 9.1.0 gives "B",
        // and one of 9.0.5 matches neither and gets the default name.
        return element.revisions().stream()
                .filter(revision -> isVersionInRange(releaseVersion, revision.fromVersion(), revision.toVersion()))
                .findFirst()
                .map(ComponentPublicNameRevision::name)
                .orElse(element.defaultPublicName());
    }

    private boolean isVersionInRange(final String version,
            final String fromVersion,
            final String toVersion) {
        try {
            // Only the requested version is reduced to its release form; the bounds are compared
            // as given.
            final VMwareProductVersion releaseVersion = new VMwareProductVersion(version).toReleaseVersion();
            final VMwareProductVersion fromProdVersion = new VMwareProductVersion(fromVersion);
            final VMwareProductVersion toProdVersion = new VMwareProductVersion(toVersion);

            // Both bounds are inclusive.
            return releaseVersion.compareTo(toProdVersion) <= 0 && releaseVersion.compareTo(fromProdVersion) >= 0;
        } catch (Exception e) {
            log.warn("Failed checking if version {} is in range between {} and {} due to exception",
                    version,
                    fromVersion,
                    toVersion,
                    e);
            // Any parse or comparison failure counts as out of range, so that revision is skipped
            // instead of failing the whole lookup.
            return false;
        }
    }
}
