/*
 * Looks up binary details for a list of component specs and returns only those the depot can
 * resolve. The method loads the product version catalogs and the map of component public names
 * once, then passes both to DepotUtil for each spec. Specs with no match are logged and left out,
 * so the result can be shorter than the input. The order of the input is kept for the specs that
 * do resolve.
 */
package com.elberen.vcf.lcm.fleet.upgrade.service.impl;

import com.elberen.vcf.common.lcm.service.ProductVersionCatalogService;
import com.elberen.vcf.common.pvc.ProductVersionCatalogDetail;
import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.fleet.api.v1.internal.model.BinaryQuerySpec;
import com.elberen.vcf.lcm.fleet.api.v1.internal.model.ComponentBinaryInfo;
import com.elberen.vcf.lcm.fleet.upgrade.service.BinaryService;
import com.elberen.vcf.lcm.fleet.upgrade.service.util.DepotUtil;
import com.elberen.vcf.lcm.fleet.upgrade.step.helper.UpgradePlanHelperUtil;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.experimental.FieldDefaults;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@AllArgsConstructor
public class BinaryServiceImpl implements BinaryService {

    /**
     * Collaborators are set once through the Lombok all-args constructor and are final through
     * FieldDefaults, so the service holds no state that changes between calls.
     */
    DepotUtil depotUtil;
    ProductVersionCatalogService productVersionCatalogService;
    UpgradePlanHelperUtil upgradePlanHelperUtil;

    @Override
    public List<ComponentBinaryInfo> getBinaryInfo(List<BinaryQuerySpec> componentSpecs) {
        // A null list fails here with a NullPointerException before any lookup runs, while an
        // empty list returns an empty result.
        log.info("Getting binary info for {} component specs", componentSpecs.size());

        // Get all product version catalogs and component public names once
        Map<String, List<ProductVersionCatalogDetail>> productVersionCatalogs =
                productVersionCatalogService.getProductVersionCatalogs();
        Map<String, String> componentPublicNames =
                upgradePlanHelperUtil.getComponentPublicNamesMap();

        List<ComponentBinaryInfo> result = componentSpecs.stream()
                .map(spec -> {
                    ComponentType componentType = spec.getComponentType();
                    String version = spec.getVersion();
                    // A missing bundle type is passed on as null rather than as an empty string,
                    // so DepotUtil receives the absence as it is.
                    String bundleType = spec.getBundleType() != null ? spec.getBundleType().toString() : null;

                    ComponentBinaryInfo binaryInfo = depotUtil.getComponentBinaryInfo(productVersionCatalogs,
                            componentType, version,
                            bundleType, componentPublicNames);
                    // A null from DepotUtil marks a spec with no matching binary, and the nonNull
                    // filter below removes it from the result.
                    if (binaryInfo == null) {
                        log.warn("No binary info found for componentType={}, version={}, bundleType={}", componentType, version, bundleType);
                    }
                    return binaryInfo;
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        // This count can be lower than the count logged on entry, and the difference is the number
        // of specs that were skipped.
        log.info("Retrieved binary info for {} components", result.size());
        return result;
    }



}
