/*
 * Resolves release versions and their component versions by paging through the release list from
 * the fleet upgrade client, ten entries per request starting at page 1. Lookups by base version
 * scan pages until a release whose version matches ignoring case is found, then read the matching
 * component's versions. SKU queries stream the releases of every page instead. Whether to fetch
 * another page is decided by hasMorePages from the page metadata, and every page request calls
 * createReleaseVersionApi on the injected factory. A missing release raises
 * NoReleaseForVersionException and a missing component raises
 * NoComponentWithTypeAndVersionException.
 */
package com.elberen.vcf.lcm.fleet.build.service;

import com.elberen.vcf.lcm.fleet.build.exception.NoComponentWithTypeAndVersionException;
import com.elberen.vcf.lcm.fleet.build.exception.NoReleaseForVersionException;
import com.elberen.vcf.lcm.fleet.build.service.repo.VersionUtil;
import com.elberen.vcf.lcm.fleet.build.service.util.PaginationSearchUtil;
import com.elberen.vcf.lcm.fleet.internal.api.v1.client.model.ComponentReleaseVersions;
import com.elberen.vcf.lcm.fleet.internal.api.v1.client.model.ComponentType;
import com.elberen.vcf.lcm.fleet.internal.api.v1.client.model.PageOfReleaseVersions;
import com.elberen.vcf.lcm.fleet.internal.api.v1.client.model.ReleaseVersion;
import com.elberen.vcf.lcm.fleet.upgrade.client.FleetUpgradeClientsFactory;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.SetUtils;
import org.springframework.stereotype.Component;

@Component
@Slf4j
@RequiredArgsConstructor
public class ReleaseVersionServiceImpl implements ReleaseVersionService {

    /**
     * Page size and starting page used by every paged request. Pages count from 1, which is why
     * hasMorePages compares the current page number with the total page count.
     */
    public static final int PAGE_SIZE = 10;
    public static final int INITIAL_PAGE_NUMBER = 1;
    private final FleetUpgradeClientsFactory fleetUpgradeClientsFactory;

    /**
     * Find the version of the given component type in the release matching the base version.
     *
     * @param baseVersion base version of the release
     * @return the first listed version of the component in the release
     */
    private String findComponentVersion(final String componentType, String baseVersion) {
        // Throws NoReleaseForVersionException when no listed release matches, before any component
        // is looked at.
        ReleaseVersion releaseVersion = getReleaseForVersion(baseVersion);
        String version = releaseVersion.getVersion();
        // Only the first component whose type, as text, equals componentType ignoring case is
        // used; later components of the same type are ignored. A null component list counts as
        // empty and gives the same exception. The exception carries the release's own version, not
        // the requested base version.
        List<String> componentVersions = CollectionUtils.emptyIfNull(releaseVersion.getComponents())
                .stream()
                .filter(component -> componentType.equalsIgnoreCase(String.valueOf(component.getType())))
                .findFirst()
                .orElseThrow(() -> new NoComponentWithTypeAndVersionException(componentType, version))
                .getVersions();

        Optional<String> latestVersionForComponentInRelease;
        // A matching component with a null or empty version list is logged and then raises the
        // same exception as a missing component.
        if (CollectionUtils.isEmpty(componentVersions)) {
            log.warn("Received 0 versions for component type {} in release version {}", componentType, version);
            latestVersionForComponentInRelease = Optional.empty();
        } else {
            // The first entry is taken as it stands; no ordering of versions is applied here, so
            // the result follows the order the API returns.
            latestVersionForComponentInRelease = Optional.of(componentVersions.getFirst());
        }

        return latestVersionForComponentInRelease
                .orElseThrow(() -> new NoComponentWithTypeAndVersionException(componentType, version));
    }

    /**
     * Returns the matched release's components, or an empty list when it has none; an unknown base
     * version throws NoReleaseForVersionException.
     */
    private List<ComponentReleaseVersions> getComponentReleaseVersionsForBaseVersion(final String baseVersion) {
        ReleaseVersion releaseVersion = getReleaseForVersion(baseVersion);
        log.trace("Getting components for base version {}", baseVersion);
        return ListUtils.emptyIfNull(releaseVersion.getComponents());
    }

    private ReleaseVersion getReleaseForVersion(final String baseVersion) {
        return findReleaseVersionForBaseVersion(baseVersion)
                .orElseThrow(() -> new NoReleaseForVersionException(baseVersion));
    }

    /**
     * Search the listed releases for the base version.
     * <p>
     * The method searches across the pages of the request until the release
     * corresponding to the base version is found or no more pages are returned.
     *
     * @param baseVersion base version of the release to find.
     * @return optional of the release whose version matches the base version, ignoring case
     */
    private Optional<ReleaseVersion> findReleaseVersionForBaseVersion(final String baseVersion) {
        // Hands the page loop to PaginationSearchUtil. It fetches pages with no SKU filter, reads
        // each page's elements, with a null page mapped to null rather than throwing, asks
        // hasMorePages whether to go on, and tests each release with a version match that ignores
        // case. baseVersion must not be null, since the test calls a method on it.
        return PaginationSearchUtil.searchAcrossPagesWithHasMore(
                INITIAL_PAGE_NUMBER,
                PAGE_SIZE,
                this::getPageOfReleaseVersions,
                pageOfReleaseVersions -> Optional.ofNullable(pageOfReleaseVersions)
                        .map(PageOfReleaseVersions::getElements)
                        .orElse(null),
                this::hasMorePages,
                release -> baseVersion.equalsIgnoreCase(release.getVersion())
        );
    }

    /**
     * Goes on only while the metadata, pageNumber and totalPages are all present and pageNumber is
     * below totalPages. For example, page 2 of 3 continues and page 3 of 3 stops. Missing metadata
     * ends the search after the current page.
     */
    private boolean hasMorePages(PageOfReleaseVersions pageOfReleaseVersions) {
        return pageOfReleaseVersions.getPageMetadata() != null
                && pageOfReleaseVersions.getPageMetadata().getPageNumber() != null
                && pageOfReleaseVersions.getPageMetadata().getTotalPages() != null
                && pageOfReleaseVersions.getPageMetadata().getPageNumber() < pageOfReleaseVersions.getPageMetadata().getTotalPages();
    }

    /**
     * Lists releases for every SKU by passing a null SKU to the same call that SKU queries use.
     */
    private PageOfReleaseVersions getPageOfReleaseVersions(final int pageNumber, final int pageSize) {
        return getPageOfReleaseVersionsForSku(pageNumber, pageSize, null);
    }

    private PageOfReleaseVersions getPageOfReleaseVersionsForSku(final int pageNumber, final int pageSize, final String sku) {
        return fleetUpgradeClientsFactory
                .createReleaseVersionApi()
                .getReleases(pageNumber, pageSize, sku);
    }

    @Override
    public String getVersionForComponentInRelease(final String componentType, final String releaseVersion) {
        return findComponentVersion(componentType, releaseVersion);
    }

    @Override
    public String getFullVersionForComponent(final String componentType, final String version) {
        // An exact version is returned unchanged with no remote lookup. Otherwise the release BOM
        // version that VersionUtil derives from it becomes the base version used to look up the
        // component's first listed version.
        if (VersionUtil.isExactVersion(version)) {
            log.trace("Version for component {} is exact version {}", componentType, version);
            return version;
        } else {
            String baseVersion = VersionUtil.getReleaseBomVersion(version);

            log.trace("Version for component {} is not exact version {}, "
                    + "trying to find the most suitable image based on its base version {}", componentType, version, baseVersion);
            return findComponentVersion(componentType, baseVersion);
        }
    }

    @Override
    public List<ComponentReleaseVersions> getComponentsForReleaseVersion(final String releaseVersion) {
        return getComponentReleaseVersionsForBaseVersion(releaseVersion);
    }

    @Override
    public Stream<ReleaseVersion> streamReleaseVersionsForSku(final String sku) {
        // Uses the same page size, start page and hasMorePages rule as the base-version search.
        // Here the SKU is passed on every request and there is no match predicate, so the elements
        // of all fetched pages are streamed.
        return PaginationSearchUtil.streamElementsWithHasMore(
                INITIAL_PAGE_NUMBER,
                PAGE_SIZE,
                (pageNum, pageSize) -> getPageOfReleaseVersionsForSku(pageNum, pageSize, sku),
                pageOfReleaseVersions -> Optional.ofNullable(pageOfReleaseVersions)
                        .map(PageOfReleaseVersions::getElements)
                        .orElse(null),
                this::hasMorePages);
    }

    @Override
    public Map<String, Set<String>> getComponentsPerVersionForSku(final String sku) {
        // Keys are release versions and values are the distinct non-null component type values.
        // When two releases share a version, their type sets are merged by union instead of toMap
        // failing on a duplicate key.
        return streamReleaseVersionsForSku(sku)
                .collect(Collectors.toMap(
                        ReleaseVersion::getVersion,
                        releaseVersion -> CollectionUtils.emptyIfNull(releaseVersion.getComponents())
                                .stream()
                                .map(ComponentReleaseVersions::getType)
                                .filter(Objects::nonNull)
                                .map(ComponentType::getValue)
                                .collect(Collectors.toSet()),
                        (a, b) -> SetUtils.union(a, b).toSet()
                ));
    }

}
