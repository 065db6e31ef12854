/*
 * Turns release records into API release versions by grouping each release's bill of materials by
 * product into per-component version lists. It then serves the result as an in-memory page.
 * Releases that end up with no recognised component are dropped before pagination, so page counts
 * cover only kept releases.
 */
package com.elberen.vcf.lcm.fleet.upgrade.controller.mapper;

import com.elberen.vcf.common.urm.ProductVersion;
import com.elberen.vcf.common.urm.Release;
import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.fleet.api.v1.model.ComponentReleaseVersions;
import com.elberen.vcf.lcm.fleet.api.v1.model.PageMetadata;
import com.elberen.vcf.lcm.fleet.api.v1.model.PageOfReleaseVersions;
import com.elberen.vcf.lcm.fleet.api.v1.model.ReleaseVersion;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.Named;
import org.mapstruct.factory.Mappers;

@Mapper
public interface ReleaseVersionMapper {

    ReleaseVersionMapper INSTANCE = Mappers.getMapper(ReleaseVersionMapper.class);

    @Mappings({
            @Mapping(source = "version", target = "version"),
            @Mapping(source = "bom", target = "components", qualifiedByName = "mapBomToComponents")
    })
    ReleaseVersion toReleaseVersion(Release release);

    /**
     * Converts releases to release versions, dropping those without components.
     *
     * @param releases the list of releases to convert
     * @return list of release versions
     */
    default List<ReleaseVersion> toReleaseVersions(List<Release> releases) {
        // Null and empty input both give an immutable empty list.
        if (releases == null || releases.isEmpty()) {
            return List.of();
        }
        // A release whose BOM is null, empty or holds only unrecognised product names gets an
        // empty component list from mapBomToComponents and is filtered out here.
        return releases.stream()
                .map(this::toReleaseVersion)
                .filter(releaseVersion -> releaseVersion.getComponents() != null && !releaseVersion.getComponents().isEmpty())
                .collect(Collectors.toList());
    }

    /**
     * Pages are numbered from 1, and null arguments default to page 1 and size 20; paging runs
     * over the filtered list.
     */
    default PageOfReleaseVersions toPageOfReleaseVersions(List<Release> releases, Integer pageNumber, Integer pageSize) {
        PageOfReleaseVersions pageOfReleaseVersions = new PageOfReleaseVersions();
        List<ReleaseVersion> releaseVersions = toReleaseVersions(releases);
        int totalElements = releaseVersions.size();

        int actualPageNumber = pageNumber != null ? pageNumber : 1;
        int actualPageSize = pageSize != null ? pageSize : 20;

        // Example: with 45 kept releases, page 3 and size 20, startIndex is 40 and endIndex is
        // min(60, 45) = 45, so the page holds 5 elements; page 4 starts at 60, past the end, and
        // yields an empty page.
        int startIndex = (actualPageNumber - 1) * actualPageSize;
        int endIndex = Math.min(startIndex + actualPageSize, totalElements);

        List<ReleaseVersion> paginatedReleases = startIndex < totalElements ?
                releaseVersions.subList(startIndex, endIndex) : List.of();

        PageMetadata pageMetadata = new PageMetadata();
        pageMetadata.setPageNumber(actualPageNumber);
        pageMetadata.setPageSize(actualPageSize);
        pageMetadata.setTotalElements(totalElements);
        // The count is rounded up so a partial last page counts: 45 elements at size 20 give 3
        // pages, and 0 elements give 0 pages.
        pageMetadata.setTotalPages((int) Math.ceil((double) totalElements / actualPageSize));

        pageOfReleaseVersions.setElements(paginatedReleases);
        pageOfReleaseVersions.setPageMetadata(pageMetadata);

        return pageOfReleaseVersions;
    }

    @Named("mapBomToComponents")
    default List<ComponentReleaseVersions> mapBomToComponents(Collection<ProductVersion> bom) {
        // Returns an empty list, not null, so toReleaseVersions can filter the release out.
        if (bom == null || bom.isEmpty()) {
            return List.of();
        }

        // Group ProductVersions by product name and map to ComponentReleaseVersions
        Map<String, List<ProductVersion>> componentVersionsMap = bom.stream()
                .collect(Collectors.groupingBy(ProductVersion::getName));

        // Groups whose name matches no ComponentType are dropped. The rest are sorted by the
        // type's toString, because groupingBy's HashMap gives no defined order.
        return componentVersionsMap.entrySet().stream()
                .map(entry -> {
                    ComponentReleaseVersions componentVersions = new ComponentReleaseVersions();
                    componentVersions.setType(mapToComponentType(entry.getKey()));

                    // Collect all versions for this product
                    List<String> versions = entry.getValue().stream()
                            .map(ProductVersion::getVersion)
                            .collect(Collectors.toList());
                    // Versions keep the order in which the BOM iterates for that product, and
                    // duplicates are not removed.
                    componentVersions.setVersions(versions);

                    // Get public name from entries (use first non-blank public name found)
                    String publicName = entry.getValue().stream()
                            .map(ProductVersion::getPublicName)
                            .filter(StringUtils::isNotBlank)
                            .findFirst()
                            .orElse(entry.getKey()); // fallback to product name if no public name
                    // If every entry in the group has a blank public name, the product name itself
                    // becomes the public name.
                    componentVersions.setPublicName(publicName);

                    return componentVersions;
                })
                .filter(c -> c.getType() != null)
                .sorted(Comparator.comparing(c -> c.getType().toString()))
                .collect(Collectors.toList());
    }

    /**
     * The name is upper-cased with the default locale and must then equal a constant name exactly.
     * Null and unknown names yield null, which makes mapBomToComponents drop that group.
     */
    default ComponentType mapToComponentType(String productName) {
        if (productName == null) {
            return null;
        }
        
        try {
            // Convert product name to enum value (assuming product names match enum constants)
            return ComponentType.valueOf(productName.toUpperCase());
        } catch (IllegalArgumentException e) {
            // If product name doesn't match any enum value, return null
            return null;
        }
    }
}
