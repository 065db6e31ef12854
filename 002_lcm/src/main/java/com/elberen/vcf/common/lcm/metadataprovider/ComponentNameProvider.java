/*
 * Resolves requested component names to ComponentType constants, using the release BOM to find
 * rebranded names. A map from product name to its rebranded names is built once. Each requested
 * name is then translated on its own, and names that match no constant are logged and left out of
 * the result.
 */
package com.elberen.vcf.common.lcm.metadataprovider;

import com.elberen.vcf.common.urm.ProductVersion;
import com.elberen.vcf.common.urm.Release;
import com.elberen.vcf.lcm.build.api.model.ComponentType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class ComponentNameProvider {

    /**
     * Maps each requested component name to its ComponentType, using the first rebranded name
     * from the release BOM when one exists. Names that are not valid component types are skipped.
     */
    public static Map<String, ComponentType> fetchComponentTypesFromRelease(final Release release,
                                                                             final List<String> componentTypeList) {
        log.debug("Extracting component mappings from release metadata for {} components", componentTypeList.size());

        final Map<String, ComponentType> result = new HashMap<>();
        // Collectors.toMap throws on duplicate keys and on null values. The merge function keeps
        // the first BOM entry for a repeated name, and a null rebrandedTo becomes an empty list,
        // so the later check needs only an emptiness test.
        final Map<String, List<String>> componentRebrandingMap = release.getBom().stream()
                .collect(Collectors.toMap(
                        ProductVersion::getName,
                        pv -> pv.getRebrandedTo() != null ? pv.getRebrandedTo() : List.of(),
                        (existing, replacement) -> existing
                ));

        componentTypeList.forEach(componentType -> {
            // valueOf throws IllegalArgumentException when the text matches no enum constant
            // exactly, case included. Catching it for each element lets the other names still be
            // mapped, so the result may hold fewer entries than were requested.
            try {
                final List<String> rebrandedNames = componentRebrandingMap.get(componentType);
                // Only the first rebranded name counts. For example, a BOM entry A rebranded to
                // [B, C] maps the requested name A to ComponentType.valueOf("B"), and C is
                // ignored.
                if (rebrandedNames != null && !rebrandedNames.isEmpty()) {
                    final String rebrandedComponentType = rebrandedNames.get(0);
                    result.put(componentType, ComponentType.valueOf(rebrandedComponentType));
                    log.debug("Mapped component '{}' to '{}'", componentType, rebrandedComponentType);
                } else {
                    result.put(componentType, ComponentType.valueOf(componentType));
                    log.debug("No rebranding found for component '{}', using original name", componentType);
                }
            } catch (IllegalArgumentException e) {
                log.warn("Invalid component type found for '{}', skipping", componentType);
            }
        });

        log.debug("Successfully created mapping for {} components from release metadata", result.size());
        return result;
    }

}
