/*
 * Checks a list of binary query specs against the Product Version Catalog and throws one
 * validation exception that lists every problem found. The catalog map is fetched once per call,
 * and its keys are the supported component type names. Each spec is checked by its index: first
 * its component type must be a key, then its version must appear among that type's catalog product
 * versions. The messages from all specs are flattened and joined into a single exception message,
 * so one call reports every bad spec at once.
 */
package com.elberen.vcf.lcm.fleet.upgrade.service.util;

import com.elberen.vcf.common.lcm.service.ProductVersionCatalogService;
import com.elberen.vcf.common.pvc.ProductVersionCatalogDetail;
import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.fleet.api.v1.internal.model.BinaryQuerySpec;
import com.elberen.vcf.lcm.fleet.upgrade.exception.FleetUpgradeServiceRestException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Validator for binary/component specifications.
 */
@Component
@RequiredArgsConstructor
@Slf4j
public class BinarySpecValidator {

    /**
     * Provides the catalog map keyed by component type name, with each key holding that type's
     * catalog entries.
     */
    private final ProductVersionCatalogService productVersionCatalogService;

    /**
     * Validates the component specifications list.
     * Checks each spec's component type and version against the Product Version Catalog.
     *
     * @param specs List of binary query specifications to validate
     * @throws FleetUpgradeServiceRestException if any validation fails
     */
    public void validateComponentSpecs(List<BinaryQuerySpec> specs) {
        // A null or empty list is rejected before the catalog is fetched.
        if (CollectionUtils.isEmpty(specs)) {
            throw FleetUpgradeServiceRestException.validationFailed("Component specs list cannot be empty");
        }

        // Fetched once and shared by every per-spec check, so all specs are judged against the
        // same catalog snapshot.
        Map<String, List<ProductVersionCatalogDetail>> productVersionCatalogs = productVersionCatalogService.getProductVersionCatalogs();
        Set<String> supportedComponentTypes = productVersionCatalogs.keySet();

        // Iterates by index so each message can name its position; for example, if spec 0 is valid
        // and spec 2 has an unknown version, the flattened list holds one message starting
        // "spec[2]".
        List<String> validationErrors = IntStream.range(0, specs.size())
                .mapToObj(componentSpecIndex ->
                        validateComponentSpec(specs.get(componentSpecIndex), componentSpecIndex,
                                productVersionCatalogs, supportedComponentTypes))
                .flatMap(List::stream)
                .collect(Collectors.toList());

        if (!CollectionUtils.isEmpty(validationErrors)) {
            // Two failures become one string, for example "spec[0]: ...; spec[3]: ...", in spec
            // order.
            String errorMessage = String.join("; ", validationErrors);
            log.error("Validation failed for component specs: {}", errorMessage);
            throw FleetUpgradeServiceRestException.validationFailed(errorMessage);
        }

        log.debug("Successfully validated {} component specs", specs.size());
    }

    private List<String> validateComponentSpec(BinaryQuerySpec spec, int componentSpecIndex,
                                               Map<String, List<ProductVersionCatalogDetail>> productVersionCatalogs,
                                               Set<String> supportedComponentTypes) {
        // The index is zero-based, matching the position in the caller's list.
        String prefix = String.format("spec[%d]", componentSpecIndex);
        List<String> errors = new ArrayList<>();

        ComponentType componentType = spec.getComponentType();
        // The enum constant name is compared with the catalog keys, so a type matches only if its
        // key spells exactly that name.
        String requestedComponentType = componentType.name();

        if (!supportedComponentTypes.contains(requestedComponentType)) {
            errors.add(String.format("%s: Component type '%s' is not supported. Supported component types: %s",
                    prefix, requestedComponentType, String.join(", ", supportedComponentTypes)));
            // Returns after the type error, so each spec contributes at most one message.
            return errors; // Cannot validate version if component type is invalid
        }

        List<ProductVersionCatalogDetail> pvcList = productVersionCatalogs.get(requestedComponentType);
        String requestedVersion = spec.getVersion();

        // Collected into a set, so a version listed by several catalog entries, such as one per
        // bundle type, appears once; the versions in the message follow set iteration order, not
        // catalog order.
        Set<String> availableVersions = pvcList.stream()
                .map(ProductVersionCatalogDetail::getProductVersion)
                .collect(Collectors.toSet());

        // Matching is exact string equality, with no version parsing or normalization.
        if (!availableVersions.contains(requestedVersion)) {
            errors.add(String.format("%s: Version '%s' not found in Product Version Catalog for component type '%s'. Available versions: %s",
                    prefix, requestedVersion, requestedComponentType, String.join(", ", availableVersions)));
        }

        return errors;
    }
}
