/*
 * Turns legacy migration environments into import specs and groups them by the SDDC-LCM instance
 * whose vCenter FQDN matches each environment. groupLegacyComponentsSpecsToSddcLcms resolves each
 * environment's instance id through getSddcLcmId, then buildComponentSpecListFromLcmEnv maps each
 * product through productToComponentSpec. A product yields a spec only if it has properties, a
 * mapped component type, an eligible version and a complete endpoint; type-specific helpers read
 * address, credentials and size from product or node properties. Products that fail a step are
 * logged and dropped rather than propagated, so the result holds only complete specs.
 */
package com.elberen.vcf.lcm.fleet.build.ops.service;

import com.elberen.vcf.common.version.VMwareProductVersion;
import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.build.common.model.RemoteEndpoint;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentImportSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpecs;
import com.elberen.vcf.lcm.fleet.build.exception.MissingProductEndpointPropertiesException;
import com.elberen.vcf.lcm.fleet.build.exception.MissingProductPropertiesException;
import com.elberen.vcf.lcm.fleet.build.exception.UnsupportedProductTypeException;
import com.elberen.vcf.lcm.fleet.build.exception.VcfaPrimaryNodeNotFoundException;
import com.elberen.vcf.lcm.fleet.build.exception.VrliMasterNodeNotFoundException;
import com.elberen.vcf.lcm.fleet.build.exception.VrniMasterNodeNotFoundException;
import com.elberen.vcf.lcm.fleet.build.model.LegacyComponentImportSpec;
import com.elberen.vcf.lcm.fleet.build.ops.model.LegacyComponentTypeMap;
import com.elberen.vcf.lcm.fleet.build.service.repo.SddcLcmRepoWrapper;
import com.elberen.vcf.ops.dev.api.stripped.client.model.LcmMigrationEnvironment;
import com.elberen.vcf.ops.dev.api.stripped.client.model.LcmMigrationInfrastructure;
import com.elberen.vcf.ops.dev.api.stripped.client.model.LcmMigrationNode;
import com.elberen.vcf.ops.dev.api.stripped.client.model.LcmMigrationProduct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Spring component whose Lombok-generated constructor takes only the final repo field;
 * skipVersionCheck is not final, so it is filled by property injection after construction.
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class OpsLegacyComponentServiceImpl implements OpsLegacyComponentService {

    /**
     * Resolves a vCenter FQDN to an SDDC-LCM id; getSddcLcmId treats any exception from it as no
     * match.
     */
    private final SddcLcmRepoWrapper sddcLcmRepo;

    /**
     * Defaults to false when the property is absent; when true, isVersionEligibleForImport accepts
     * every version, including blank or unparseable ones.
     */
    @Value("${legacy-component-import.skip-version-check:false}")
    private boolean skipVersionCheck;

    /**
     * Key in the infrastructure properties whose value is passed to the repo to find the owning
     * instance.
     */
    private static final String VCENTER_HOST = "vCenterHost";
    /**
     * Versions that compare below this are skipped unless skipVersionCheck is set.
     */
    private static final VMwareProductVersion MIN_SUPPORTED_VERSION = new VMwareProductVersion("9.0.0.0");

    private static final String VRNI_USER = "vrniPlatformUserName";
    private static final String VRNI_PASS = "vrniPlatformPassword";
    private static final String VRNI_PLATFORM_NODE_TYPE = "vrni-platform";
    private static final String VRNI_PLATFORM_NODE_IP = "platformIP";
    private static final String VRNI_MASTER_NODE_IP = "masterIP";
    /**
     * Matched against a node's hostName property, not its type, in the first pass of the platform
     * master node search.
     */
    private static final String VRNI_MASTER_NODE_NAME = "platform1";
    private static final String VRNI_NODE_SIZE = "vrniNodeSize";
    /**
     * Same key string as VRLI_NODE_HOSTNAME and HOSTNAME; each lookup site uses its own constant.
     */
    private static final String VRNI_NODE_HOSTNAME = "hostName";

    /**
     * Fixed user name for OPS_LOGS endpoints; only the password comes from properties.
     */
    private static final String VRLI_ADMIN_USER = "admin";
    private static final String VRLI_PASS = "vrliAdminPassword";
    private static final String VRLI_MASTER_NODE_TYPE = "vrli-master";
    private static final String VRLI_NODE_HOSTNAME = "hostName";
    private static final String VRLI_NODE_IP = "ip";

    private static final String HOSTNAME = "hostName";

    /**
     * Node type that identifies the primary node of an 8.x VCFA product.
     */
    private static final String VRA_8_X_PRIMARY_NODE = "vrava-primary";
    private static final String PRIMARY_VIP = "primaryVip";

    /**
     * Fixed user for VIDB and non-8.x VCFA endpoints, paired with the vmwareSystemUserPassword
     * property.
     */
    private static final String SYSTEM_USER_VALUE = "vmware-system-user";
    private static final String SYSTEM_USER_PASSWORD = "vmwareSystemUserPassword";
    private static final String CLUSTER_FQDN = "clusterFqdn";

    /**
     * Fixed user for the 8.x VCFA path; rootPassword is read from the primary node there, and from
     * the product as the OPS_LOGS fallback.
     */
    private static final String ROOT_USER = "root";
    private static final String ROOT_PASSWORD = "rootPassword";
    /**
     * deployOption gives the size for VIDB and non-8.x VCFA, nodeSize for OPS_LOGS and 8.x VCFA.
     */
    private static final String DEPLOY_OPTION = "deployOption";
    private static final String NODE_SIZE = "nodeSize";
    private static final String FQDN = "fqdn";
    private static final String PRODUCT_HOST_NAME = "productHostName";
    private static final String CERTIFICATE = "certificate";

    @Override
    public GroupingResult groupLegacyComponentsSpecsToSddcLcms(List<LcmMigrationEnvironment> lcmMigrationEnvironments) {
        Map<UUID, ComponentSpecs> legacyComponentsMap = new HashMap<>();
        List<ComponentSpec> unmatchedComponents = new ArrayList<>();

        if (CollectionUtils.isNotEmpty(lcmMigrationEnvironments)) {
            // Partition environments into those with and without SDDC-LCM instances
            Map<Boolean, List<LcmMigrationEnvironment>> partitioned = lcmMigrationEnvironments.stream()
                    .collect(Collectors.partitioningBy(env -> getSddcLcmId(env) != null));

            // Process environments WITH SDDC-LCM instances
            Map<UUID, List<LcmMigrationEnvironment>> sddcLcmIdToLcmEnvironments =
                    partitioned.get(true).stream()
                            .collect(Collectors.groupingBy(this::getSddcLcmId));

            // getSddcLcmId is evaluated again as the grouping key; environments sharing an id have
            // their specs concatenated into one list.
            for (UUID sddcLcmId : sddcLcmIdToLcmEnvironments.keySet()) {
                List<ComponentSpec> componentSpecList = new ArrayList<>();
                sddcLcmIdToLcmEnvironments.get(sddcLcmId).forEach(
                        lcmMigrationEnvironment -> componentSpecList.addAll(buildComponentSpecListFromLcmEnv(lcmMigrationEnvironment))
                );
                // productToComponentSpec returns null for skipped products; removing those means
                // an instance whose products were all skipped gets no map entry.
                componentSpecList.removeAll(Collections.singleton(null));
                if (!componentSpecList.isEmpty()) {
                    ComponentSpecs componentSpecs = new ComponentSpecs();
                    componentSpecs.setComponentSpecs(componentSpecList);
                    legacyComponentsMap.put(sddcLcmId, componentSpecs);
                }
            }

            // Process environments WITHOUT SDDC-LCM instances (unmatched components)
            for (LcmMigrationEnvironment env : partitioned.get(false)) {
                // Specs from environments without an instance are kept flat; each still carries
                // its environment id in vmId.
                List<ComponentSpec> componentSpecList = buildComponentSpecListFromLcmEnv(env);
                componentSpecList.removeAll(Collections.singleton(null));
                unmatchedComponents.addAll(componentSpecList);
            }

            // Only LegacyComponentImportSpec entries are itemised, and the log shows type and
            // FQDN, not credentials.
            if (!unmatchedComponents.isEmpty()) {
                log.warn("Found {} unmatched legacy components (no SBS instance)", unmatchedComponents.size());
                for (ComponentSpec spec : unmatchedComponents) {
                    if (spec instanceof LegacyComponentImportSpec legacySpec) {
                        log.warn("  - type={}, fqdn={}",
                                legacySpec.getComponentType(), legacySpec.getFqdn());
                    }
                }
            }
        }

        // Both collections passed to the builder are non-null even when the input was empty.
        return GroupingResult.builder()
                .matchedComponents(legacyComponentsMap)
                .unmatchedComponents(unmatchedComponents)
                .build();
    }

    /**
     * Returns null, meaning unmatched, when the infrastructure or its properties are missing or
     * the repo lookup throws; otherwise returns whatever the repo gives for the vCenterHost value.
     */
    private UUID getSddcLcmId(LcmMigrationEnvironment legacyEnv) {
        LcmMigrationInfrastructure infrastructure = legacyEnv.getInfrastructure();
        if (infrastructure == null || MapUtils.isEmpty(infrastructure.getProperties())) {
            log.warn("Could not find Vcenter FQDN for Lcm Migration environment " + legacyEnv.getEnvironmentId());
            return null;
        }

        String vcFqdn = infrastructure.getProperties().get(VCENTER_HOST);
        try {
            return sddcLcmRepo.getIdByVcFqdn(vcFqdn);
        } catch (Exception e) {
            log.warn("Could not find Vcenter FQDN for Lcm Migration environment in repo " + legacyEnv.getEnvironmentId());
            return null;
        }
    }

    /**
     * Each product is converted on its own: an exception from one is logged and that product
     * skipped, so the rest of the environment still imports. Products skipped without an exception
     * appear as null entries that the caller removes; with no products an immutable empty list is
     * returned.
     */
    private List<ComponentSpec> buildComponentSpecListFromLcmEnv(LcmMigrationEnvironment legacyEnv) {
        if (CollectionUtils.isNotEmpty(legacyEnv.getProducts())) {
            List<ComponentSpec> componentSpecList = new ArrayList<>();
            for (LcmMigrationProduct product : legacyEnv.getProducts()) {
                try {
                    ComponentSpec componentSpec = productToComponentSpec(product, legacyEnv.getEnvironmentId());
                    componentSpecList.add(componentSpec);
                } catch (Exception e) {
                    log.warn("Failed to parse legacy product from VCF Ops to component import spec for product type: {}", product.getId());
                    log.warn(e.getMessage());
                }

            }
            return componentSpecList;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Returns null without throwing for a null product, empty properties, an unmapped product id
     * or an ineligible version; these checks run before any endpoint lookup. Missing endpoint data
     * throws from getRemoteEndpoint or getSize, and buildComponentSpecListFromLcmEnv catches that.
     */
    private ComponentSpec productToComponentSpec(LcmMigrationProduct product, String environmentId) {
        if (product == null || MapUtils.isEmpty(product.getProperties())) return null;

        ComponentType componentType = LegacyComponentTypeMap.getComponentType(product.getId());
        if (componentType == null) return null;

        String version = product.getVersion();
        if (!isVersionEligibleForImport(version, componentType, product.getId())) {
            return null;
        }

        RemoteEndpoint remoteEndpoint = getRemoteEndpoint(product, componentType);

        LegacyComponentImportSpec importSpec = new LegacyComponentImportSpec();
        // Deployment type is the simple name of ComponentImportSpec, not of the
        // LegacyComponentImportSpec being built.
        importSpec.setDeploymentType(ComponentImportSpec.class.getSimpleName());
        importSpec.setComponentType(componentType.toString());
        importSpec.setFqdn(remoteEndpoint.getAddress());
        importSpec.setUsername(remoteEndpoint.getUsername());
        importSpec.setPassword(remoteEndpoint.getPassword());
        // The certificate is copied as found and may be null; it is not checked like the endpoint
        // fields.
        importSpec.setCertificate(product.getProperties().get(CERTIFICATE));
        importSpec.setVersion(version);
        importSpec.setSize(getSize(componentType, product));
        // vmId carries the environment id, not a value read from the product or its nodes.
        importSpec.setVmId(environmentId);

        return importSpec;
    }

    private boolean isVersionEligibleForImport(String version, ComponentType componentType, String productId) {
        if (skipVersionCheck) {
            log.info("Version check disabled. Allowing import of {} (type: {}) version {}", productId, componentType, version);
            return true;
        }

        if (StringUtils.isBlank(version)) {
            log.warn("No version for legacy product type {}. Skipping import.", componentType);
            return false;
        }

        try {
            VMwareProductVersion productVersion = new VMwareProductVersion(version);
            if (productVersion.compareTo(MIN_SUPPORTED_VERSION) < 0) {
                log.warn("Skipping {} (type: {}) version {} - below minimum {}",
                        productId, componentType, version, MIN_SUPPORTED_VERSION);
                return false;
            }
            log.info("Including {} (type: {}) version {} for import - meets minimum version requirement",
                    productId, componentType, version);
            return true;
        } catch (Exception e) {
            log.warn("Unable to parse version {} for {}. Skipping import.", version, productId);
            return false;
        }
    }

    /**
     * Throws MissingProductPropertiesException on empty properties, then dispatches to the helper
     * for the type; a type outside the four cases throws UnsupportedProductTypeException even
     * though LegacyComponentTypeMap produced it.
     */
    private static RemoteEndpoint getRemoteEndpoint(LcmMigrationProduct product, ComponentType componentType) {
        Map<String, String> properties = product.getProperties();
        String productId = product.getId();

        if (MapUtils.isEmpty(properties)) {
            log.error("Missing product properties for legacy product {}", productId);
            throw new MissingProductPropertiesException(productId);
        }

        RemoteEndpoint vrniRemoteEndpoint = switch (componentType) {
            case OPS_NETWORKS:
                yield getVrniRemoteEndpoint(product);
            case VIDB:
                yield getVidbRemoteEndpoint(properties, productId);
            case VCFA:
                yield getVraRemoteEndpoint(product, productId);
            case OPS_LOGS:
                yield getVrliRemoteEndpoint(product, productId);
            default:
                throw new UnsupportedProductTypeException(productId);
        };
        return vrniRemoteEndpoint;
    }


    // Helper methods

    private static RemoteEndpoint getVrniRemoteEndpoint(LcmMigrationProduct product) {
        // Address comes from the master node's platformIP, credentials from the product itself;
        // resolving the node throws VrniMasterNodeNotFoundException if none qualifies.
        String address = MapUtils.getString(getVrniPlatformMasterNode(product).getProperties(), VRNI_PLATFORM_NODE_IP);
        String username = MapUtils.getString(product.getProperties(), VRNI_USER);
        String password = MapUtils.getString(product.getProperties(), VRNI_PASS);

        return buildRemoteEndpoint(address, username, password, product.getId());
    }

    /**
     * Two shapes: an 8.x version with nodes uses the primary node's hostName and rootPassword as
     * root; anything else, including 8.x with no nodes, uses the product-level address chain and
     * the system user's password.
     */
    private static RemoteEndpoint getVraRemoteEndpoint(LcmMigrationProduct product, String productType) {
        String address;
        String username;
        String password;


        // An 8.x product with nodes but no primary-type node that has properties throws instead of
        // falling back to the product-level path.
        if (isVersion8x(product.getVersion()) && CollectionUtils.isNotEmpty(product.getNodes())) {
            LcmMigrationNode primaryNode = product.getNodes().stream()
                    .filter(node -> MapUtils.isNotEmpty(node.getProperties()) && VRA_8_X_PRIMARY_NODE.equals(node.getType()))
                    .findFirst()
                    .orElseThrow(VcfaPrimaryNodeNotFoundException::new);
            address = MapUtils.getString(primaryNode.getProperties(), HOSTNAME);
            username = ROOT_USER;
            password = primaryNode.getProperties().get(ROOT_PASSWORD);
        } else {
            // First non-blank of primaryVip, clusterFqdn, fqdn and productHostName; null if all
            // are blank, which buildRemoteEndpoint then rejects.
            address = getPropertyWithFallback(product.getProperties(), PRIMARY_VIP, CLUSTER_FQDN, FQDN, PRODUCT_HOST_NAME);
            log.debug("Using address {} for getVraRemoteEndpoint", address);
            username = SYSTEM_USER_VALUE;
            password = product.getProperties().get(SYSTEM_USER_PASSWORD);
        }

        return buildRemoteEndpoint(address, username, password, productType);
    }

    /**
     * Same address chain and system-user credentials as the non-8.x VCFA path, read straight from
     * product properties.
     */
    private static RemoteEndpoint getVidbRemoteEndpoint(Map<String, String> properties, String productType) {
        String address = getPropertyWithFallback(properties, PRIMARY_VIP, CLUSTER_FQDN, FQDN, PRODUCT_HOST_NAME);
        log.debug("Using address {} for getVidbRemoteEndpoint", address);

        String username = SYSTEM_USER_VALUE;
        String password = properties.get(SYSTEM_USER_PASSWORD);

        return buildRemoteEndpoint(address, username, password, productType);
    }

    private static RemoteEndpoint getVrliRemoteEndpoint(LcmMigrationProduct product, String productType) {
        // clusterFqdn wins; the master node's hostName is consulted only when that key is absent,
        // and finding no master node throws.
        String address = MapUtils.getString(product.getProperties(), CLUSTER_FQDN);
        if (address == null) {
            address = MapUtils.getString(getVrliMasterNode(product).getProperties(), VRLI_NODE_HOSTNAME);
        }

        String username = VRLI_ADMIN_USER;

        // vrliAdminPassword first, rootPassword only if that key is absent.
        String password = product.getProperties().get(VRLI_PASS);
        if (password == null) {
            password = product.getProperties().get(ROOT_PASSWORD);
        }

        return buildRemoteEndpoint(address, username, password, productType);
    }

    /**
     * Shared guard for all four helpers: a blank address, username or password throws
     * MissingProductEndpointPropertiesException naming the product, so no endpoint is built with a
     * gap.
     */
    private static RemoteEndpoint buildRemoteEndpoint(String address, String username, String password, String productType) {
        if (StringUtils.isNotBlank(address) && StringUtils.isNotBlank(username) && StringUtils.isNotBlank(password)) {
            return RemoteEndpoint.builder()
                    .address(address)
                    .username(username)
                    .password(password)
                    .build();
        } else {
            log.error("Missing endpoint properties for legacy component {}", productType);
            throw new MissingProductEndpointPropertiesException(productType);
        }
    }

    /**
     * Two passes: first a node whose hostName property equals platform1, then the first node of
     * type vrni-platform ignoring case. The second pass does not require properties, so it can
     * return a node without them, and MapUtils.getString then yields null for its reads.
     */
    private static LcmMigrationNode getVrniPlatformMasterNode(LcmMigrationProduct product) {
        Optional<LcmMigrationNode> masterNode = Optional.empty();
        if (CollectionUtils.isNotEmpty(product.getNodes())) {
            masterNode = product.getNodes().stream()
                    .filter(node -> MapUtils.isNotEmpty(node.getProperties()) && VRNI_MASTER_NODE_NAME.equals(node.getProperties().get(VRNI_NODE_HOSTNAME)))
                    .findFirst();

            if (masterNode.isEmpty()) {
                masterNode = product.getNodes().stream()
                        .filter(node -> VRNI_PLATFORM_NODE_TYPE.equalsIgnoreCase(node.getType()))
                        .findFirst();
            }
        }


        return masterNode.orElseThrow(VrniMasterNodeNotFoundException::new);
    }

    /**
     * Picks the first node whose type matches vrli-master ignoring case; a null or empty node list
     * throws VrliMasterNodeNotFoundException.
     */
    private static LcmMigrationNode getVrliMasterNode(LcmMigrationProduct product) {
        Optional<LcmMigrationNode> masterNode = Optional.empty();
        if (CollectionUtils.isNotEmpty(product.getNodes())) {
            masterNode = product.getNodes().stream()
                    .filter(node -> VRLI_MASTER_NODE_TYPE.equalsIgnoreCase(node.getType()))
                    .findFirst();
        }
        return masterNode.orElseThrow(VrliMasterNodeNotFoundException::new);
    }

    /**
     * Within this class it runs only after getRemoteEndpoint accepted the type, so for
     * OPS_NETWORKS it repeats a master node lookup that already succeeded. A missing size key
     * yields null, not an error.
     */
    private static String getSize(ComponentType componentType, LcmMigrationProduct product) {
        return switch (componentType) {
            case OPS_NETWORKS:
                yield MapUtils.getString(getVrniPlatformMasterNode(product).getProperties(), VRNI_NODE_SIZE);
            case VIDB:
                yield MapUtils.getString(product.getProperties(), DEPLOY_OPTION);
            case VCFA:
                yield getVraSize(product);
            case OPS_LOGS:
                yield MapUtils.getString(product.getProperties(), NODE_SIZE);
            default:
                yield null;
        };
    }

    private static String getVraSize(LcmMigrationProduct product) {
        String key = isVersion8x(product.getVersion()) ? NODE_SIZE : DEPLOY_OPTION;
        return MapUtils.getString(product.getProperties(), key);
    }

    /**
     * Plain prefix test: 8.1 is true, while 8 alone, 80.1, blank or null are false.
     */
    private static boolean isVersion8x(String version) {
        return StringUtils.isNotBlank(version) && version.startsWith("8.");
    }

    /**
     * Returns the first non-blank value in key order, or null when none is non-blank or either
     * argument is null. Example: with primaryVip blank and clusterFqdn set, the clusterFqdn value
     * is returned even if fqdn is also set.
     */
    private static String getPropertyWithFallback(Map<String, String> properties, String... propertyKeys) {
        if (properties != null && propertyKeys != null) {
            for (String propertyKey : propertyKeys) {
                log.trace("Checking property {} in property map", propertyKey);
                if (StringUtils.isNotBlank(properties.get(propertyKey))) {
                    log.trace("Found property {} in property map", propertyKey);
                    return properties.get(propertyKey);
                }
            }
            log.trace("No values found for properties {} in property map", Arrays.toString(propertyKeys));
        }
        return null;
    }
}
