/*
 * Fills in the repository download URL and version of OVA node specs and VSP component specs,
 * changing the given objects in place and returning the same objects. A download URL already set
 * in a spec wins, and the version is then read from that URL. Otherwise the component and node
 * type are mapped to the binary type to search and a filter, and a configured override is tried.
 * Only then is the version resolved, the depot base path for the SDDC LCM found, and the install
 * binaries queried and filtered. OVA lookup failures pass up as thrown, while VSP failures are
 * wrapped in ComponentRepositoryResolutionException.
 */
package com.elberen.vcf.lcm.fleet.build.service;

import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.build.api.model.OpsNodeType;
import com.elberen.vcf.lcm.build.api.model.VrniNodeType;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentRepository;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpecs;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentUpdateSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.OvaComponentSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.OvaComponentUpdateSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.OvaNodeSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.VspComponentSpec;
import com.elberen.vcf.lcm.fleet.build.exception.ComponentRepositoryResolutionException;
import com.elberen.vcf.lcm.fleet.build.exception.DownloadUrlForComponentWithVersionNotFoundException;
import com.elberen.vcf.lcm.fleet.build.exception.FleetDepotForSddcLcmNotFoundException;
import com.elberen.vcf.lcm.fleet.build.model.BinaryDownloadSpec;
import com.elberen.vcf.lcm.fleet.build.service.repo.VersionUtil;
import com.elberen.vcf.lcm.fleet.build.service.util.binarymgmt.BinaryFilter;
import com.elberen.vcf.lcm.fleet.build.service.util.binarymgmt.ComponentBinaryFilterUtil;

import java.util.List;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Component;

import static org.apache.commons.lang3.StringUtils.isBlank;
import static org.apache.commons.lang3.StringUtils.isNotBlank;

@Slf4j
@Component
@AllArgsConstructor
public class BinaryManagementServiceImpl implements BinaryManagementService {

    private final BinariesService binariesService;
    private final ComponentImageOverrideHelper overrideHelper;
    private final ReleaseVersionService releaseVersionService;
    private final ComponentBinaryFilterUtil componentBinaryFilterUtil;
    private final FleetDepotService fleetDepotService;
    private final ComponentVersionService componentVersionService;

    @Override
    public ComponentUpdateSpec resolveComponentRepository(UUID sddcLcmId, ComponentUpdateSpec componentScaleoutSpec) {

        // Only OVA update specs are touched; any other spec type, and an OVA spec with null node
        // specs, comes back unchanged.
        if (componentScaleoutSpec instanceof OvaComponentUpdateSpec ovaSpec) {
            if (ovaSpec.getNodeSpecs() != null) {
                ovaSpec.getNodeSpecs().forEach(nodeSpec -> populateNodeSpecWithImageInfo(nodeSpec, ovaSpec.getComponentType(), sddcLcmId));
            }
        }
        //nothing to do with VSPs
        return componentScaleoutSpec;
    }

    /**
     * Always replaces the node's repository with a new one holding only the download URL, so any
     * other data on the old repository is dropped; lookup exceptions are not caught here.
     */
    private void populateNodeSpecWithImageInfo(final OvaNodeSpec ovaNodeSpec, final String componentType, final UUID sddcLcmId) {
        String nodeType = ovaNodeSpec.getNodeType();
        String version = ovaNodeSpec.getVersion();
        ComponentRepository repository = ovaNodeSpec.getRepository();
        ComponentRepository repo = new ComponentRepository();

        // A non-blank URL already on the node wins, and the node version is then parsed from that
        // URL, replacing any version the node carried.
        if (repository != null && isNotBlank(repository.getDownloadUrl())) {
            log.info("Using download repository for OVA componentType: {}, repository: {}", componentType, repository);
            repo.setDownloadUrl(repository.getDownloadUrl());
            ovaNodeSpec.setVersion(VersionUtil.extractVersionFromUrl(repository.getDownloadUrl()));
        } else {
            // The node's own SDDC LCM id, when set, takes precedence over the one passed in; it
            // selects the depot and, for a blank version, the release used.
            UUID nodeSddcLcmId = ovaNodeSpec.getSddcLcmId() !=null ? ovaNodeSpec.getSddcLcmId() : sddcLcmId;
            BinaryDownloadSpec ovaBinaryDownloadSpec = getBinaryDownloadSpec(componentType, version, nodeType, nodeSddcLcmId);
            repo.setDownloadUrl(ovaBinaryDownloadSpec.getDownloadUrl());
            // The stored version comes from the resolved spec; for an override it is the version
            // parsed from the override URL.
            ovaNodeSpec.setVersion(ovaBinaryDownloadSpec.getVersion());
        }
        ovaNodeSpec.setRepository(repo);

    }

    @Override
    public ComponentSpecs resolveSddcComponentsRepository(UUID sddcLcmId, ComponentSpecs sddcComponentSpecs) {
        // A null component list is treated as empty, and specs that are neither OVA nor VSP are
        // left as they are.
        CollectionUtils.emptyIfNull(sddcComponentSpecs.getComponentSpecs()).forEach(sddcComponentSpec -> {
            if (sddcComponentSpec instanceof OvaComponentSpec spec) {
                spec.getNodeSpecs().forEach(nodeSpec -> populateNodeSpecWithImageInfo(nodeSpec, spec.getComponentType(), sddcLcmId));
            } else if (sddcComponentSpec instanceof VspComponentSpec vspComponentSpec) {
                this.populateVspComponentSpecWithImageInfo(vspComponentSpec, sddcLcmId);
            }
        });
        return sddcComponentSpecs;
    }

    /**
     * Follows the same rules as for OVA nodes but with no node type, so the component's default
     * filter and the call's SDDC LCM id are used. Any lookup exception is logged and rethrown as
     * ComponentRepositoryResolutionException with the original as cause and the requested version,
     * not a resolved one.
     */
    private void populateVspComponentSpecWithImageInfo(final VspComponentSpec vspComponentSpec, final UUID sddcLcmId) {

        ComponentRepository repository = vspComponentSpec.getRepository();
        String componentType = vspComponentSpec.getComponentType();
        String version = vspComponentSpec.getVersion();
        ComponentRepository repo = new ComponentRepository();

        if (repository != null && isNotBlank(repository.getDownloadUrl())) {
            log.info("Using download repository for VSP componentType: {}, repository: {}", componentType, repository);
            repo.setDownloadUrl(repository.getDownloadUrl());
            vspComponentSpec.setVersion(VersionUtil.extractVersionFromUrl(repository.getDownloadUrl()));
        } else {
            BinaryDownloadSpec binaryDownloadSpec;

            try {
                binaryDownloadSpec = findDownloadSpec(componentType, version, componentBinaryFilterUtil.getFilter(componentType, null), sddcLcmId);
                repo.setDownloadUrl(binaryDownloadSpec.getDownloadUrl());
                vspComponentSpec.setVersion(binaryDownloadSpec.getVersion());
            } catch (Exception e) {
                log.error("Cannot resolve component repository for componentType: {}, version: {}", componentType, version);
                throw new ComponentRepositoryResolutionException(componentType, version, e);
            }
        }

        vspComponentSpec.setRepository(repo);
    }

    /**
     * Both comparisons ignore case and test against enum constant names, while the values passed
     * on are the enum values. For OPS, a one-way remote collector node searches the cloud proxy
     * binaries with the OPS filter for that node type, and any other OPS node uses the default OPS
     * filter. For OPS_NETWORKS, a PLATFORM node gets the platform filter, and any other node type,
     * null included, gets the collector filter. All other types use their own default filter.
     */
    public BinaryDownloadSpec getBinaryDownloadSpec(final String componentType,
                                                    final String version, final String nodeType, final UUID sddcLcmId) {
        if (ComponentType.OPS.name().equalsIgnoreCase(componentType)) {
            if (OpsNodeType.ONE_WAY_REMOTE_COLLECTOR.name().equalsIgnoreCase(nodeType)) {
                // The override checked downstream is the one for the cloud proxy type string,
                // since that string is what findDownloadSpec receives.
                return findDownloadSpec(ComponentType.VCF_OPS_CLOUD_PROXY.getValue(), version, componentBinaryFilterUtil.getFilter(ComponentType.OPS.getValue(), OpsNodeType.ONE_WAY_REMOTE_COLLECTOR.name()), sddcLcmId);
            }
            return findDownloadSpec(ComponentType.OPS.getValue(), version, componentBinaryFilterUtil.getFilter(ComponentType.OPS.getValue(), null), sddcLcmId);
        }

        if (ComponentType.OPS_NETWORKS.name().equalsIgnoreCase(componentType)) {
            if (VrniNodeType.PLATFORM.name().equalsIgnoreCase(nodeType)) {
                return findDownloadSpec(ComponentType.OPS_NETWORKS.getValue(), version, componentBinaryFilterUtil.getFilter(ComponentType.OPS_NETWORKS.getValue(), VrniNodeType.PLATFORM.getValue()), sddcLcmId);
            }
            return findDownloadSpec(ComponentType.OPS_NETWORKS.getValue(), version, componentBinaryFilterUtil.getFilter(ComponentType.OPS_NETWORKS.getValue(), VrniNodeType.COLLECTOR.getValue()), sddcLcmId);
        }
        return findDownloadSpec(componentType, version, componentBinaryFilterUtil.getFilter(componentType, null), sddcLcmId);
    }


    /**
     * A non-null override is returned as is, so the version, filter and SDDC LCM id are ignored,
     * and no version resolution or depot query happens for that component type.
     */
    private BinaryDownloadSpec findDownloadSpec(final String componentType, final String version, final BinaryFilter binaryFilter, final UUID sddcLcmId) {
        BinaryDownloadSpec downloadSpec = overrideHelper.getBinaryComponentOverride(componentType);
        if (downloadSpec != null) {
            log.debug("Using overriden binary download spec {} for componentType: {}", downloadSpec, componentType);
            return downloadSpec;
        }
        log.debug("Resolving download url for componentType: {}, version: {} from FUS", componentType, version);
        return getBinaryDownloadSpecFromFus(componentType, version, binaryFilter, sddcLcmId);
    }

    @SneakyThrows
    private BinaryDownloadSpec getBinaryDownloadSpecFromFus(final String componentType, final String version, final BinaryFilter binaryFilter, final UUID sddcLcmId) {
        // SneakyThrows lets checked exceptions from these calls pass up undeclared; version
        // resolution runs first, then a missing depot base path ends in
        // FleetDepotForSddcLcmNotFoundException.
        final String componentVersion = getComponentVersion(componentType, version, sddcLcmId);
        final String fdsBasePath = fleetDepotService.getFdsBasePathForSddcLcm(sddcLcmId)
                .orElseThrow(() -> new FleetDepotForSddcLcmNotFoundException(sddcLcmId));
        log.debug("Searching for binary for componentType: {}, version: {}, filter: {}", componentType, componentVersion, binaryFilter);
        List<BinaryDownloadSpec> binaryDownloadSpecs = binariesService.getInstallBinaryDownloadsForComponentWithVersion(componentType, componentVersion, fdsBasePath);
        return findBinaryDownloadSpecMatchingFilter(binaryDownloadSpecs, componentType, componentVersion, binaryFilter);
    }

    private BinaryDownloadSpec findBinaryDownloadSpecMatchingFilter(final List<BinaryDownloadSpec> binaryDownloadSpecs,
                                                                    final String componentType,
                                                                    final String componentVersion,
                                                                    final BinaryFilter binaryFilter) {
        // Takes the first spec, in the order the binaries service returned, that passes the
        // filter; an empty list or no match logs and throws
        // DownloadUrlForComponentWithVersionNotFoundException.
        return binaryDownloadSpecs.stream().filter(binaryFilter.toPredicate()).findFirst().orElseThrow(() -> {
            log.error("Could not find download url for installation of component {} of version {} with filter {}", componentType, componentVersion, binaryFilter);
            return new DownloadUrlForComponentWithVersionNotFoundException(componentType, componentVersion);
        });

    }

    /**
     * Picks the version to query in one of three cases. A blank version (null, empty or whitespace
     * only) becomes the component's version in the SDDC LCM's current release. A version that
     * VersionUtil does not treat as exact is mapped to its release BOM version, and the
     * component's version in that release is used. An exact version is returned unchanged.
     */
    String getComponentVersion(final String componentType, final String providedVersion,
                               final UUID sddcLcmId) {
        String componentVersion;
        if (isBlank(providedVersion)) {
            String sddcLcmReleaseVersion = componentVersionService.getSddcLcmReleaseVersion(sddcLcmId);
            log.debug("Nor version provided for component {}, version was {}, using sddcLcmReleaseVersion {}", componentType, providedVersion, sddcLcmReleaseVersion);
            componentVersion = releaseVersionService.getVersionForComponentInRelease(componentType, sddcLcmReleaseVersion);
        } else if (!VersionUtil.isExactVersion(providedVersion)) {
            String releaseVersionFromVersion = VersionUtil.getReleaseBomVersion(providedVersion);
            log.debug("Got version {}, about to find component version for release {}", providedVersion, releaseVersionFromVersion);
            componentVersion = releaseVersionService.getVersionForComponentInRelease(componentType, releaseVersionFromVersion);
        } else {
            log.debug("Using provided version {} for componentType {}", providedVersion, componentType);
            componentVersion = providedVersion;
        }
        log.debug("Using version {} for componentType {}", componentVersion, componentType);
        return componentVersion;
    }

}
