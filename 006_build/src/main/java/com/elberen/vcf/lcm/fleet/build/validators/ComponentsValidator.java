/*
 * Validates requests to create, import, update, resize and delete fleet components. Most problems
 * become ERROR entries in a ValidationResult, while the availability, type-duplication,
 * eligibility, migration and delete checks throw instead. validateCreateComponents branches on the
 * ComponentSpec subtype (import, OVA, VSP cluster, VSP component) and runs DNS, IP-in-use, size,
 * password and remote-discovery checks for each. It shares the per-SDDC-LCM duplicate-type logic
 * with the throwing entry point through a ValidationHandler, which either throws or collects.
 * Update and resize paths compare the request with the stored Component, using the size order that
 * ResourcesService reports. An Ops Logs scale-out compares the extra IPs it needs with the spare
 * room in the owning VSP cluster's IP pools, and many checks can be switched off through Spring
 * properties.
 */
package com.elberen.vcf.lcm.fleet.build.validators;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.common.util.JsonUtils;
import com.elberen.vcf.common.util.PasswordGenerator;
import com.elberen.vcf.common.version.VMwareProductVersion;
import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.build.api.model.OpsConfigSpec;
import com.elberen.vcf.lcm.build.api.model.OpsLogsConfigSpec;
import com.elberen.vcf.lcm.build.api.model.OpsLogsConfigSpecMigrationSpec;
import com.elberen.vcf.lcm.build.api.model.OpsNodeType;
import com.elberen.vcf.lcm.build.api.model.VcfaConfigSpec;
import com.elberen.vcf.lcm.build.common.exception.ComponentDeleteNotAllowedException;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.build.common.util.MapToObjectUtil;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;
import com.elberen.vcf.lcm.fleet.build.api.model.Component;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentConfig;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentConfigUpdateSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentImportSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceRequirements;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceRequirementsSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceRequirementsSpecs;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceSizes;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpecs;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentUpdateSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentsResourceRequirements;
import com.elberen.vcf.lcm.fleet.build.api.model.IPv4Settings;
import com.elberen.vcf.lcm.fleet.build.api.model.IPv6Settings;
import com.elberen.vcf.lcm.fleet.build.api.model.Node;
import com.elberen.vcf.lcm.fleet.build.api.model.OvaComponentConfigSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.OvaComponentSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.OvaComponentUpdateSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.OvaDeploymentSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.OvaNodeSizeConfigSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.OvaNodeSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.Validation;
import com.elberen.vcf.lcm.fleet.build.api.model.ValidationErrorCode;
import com.elberen.vcf.lcm.fleet.build.api.model.ValidationResult;
import com.elberen.vcf.lcm.fleet.build.api.model.ValidationSeverity;
import com.elberen.vcf.lcm.fleet.build.api.model.VrniNodeType;
import com.elberen.vcf.lcm.fleet.build.api.model.VspClusterConfig;
import com.elberen.vcf.lcm.fleet.build.api.model.VspClusterConfigSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.VspClusterSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.VspComponentConfig;
import com.elberen.vcf.lcm.fleet.build.api.model.VspComponentConfigSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.VspComponentSpec;
import com.elberen.vcf.lcm.fleet.build.exception.FleetDepotComponentDeploymentDisabledException;
import com.elberen.vcf.lcm.fleet.build.exception.IneligibleComponentsException;
import com.elberen.vcf.lcm.fleet.build.exception.UnknownComponentConfigSpecTypeException;
import com.elberen.vcf.lcm.fleet.build.exception.UnknownComponentDeploymentTypeException;
import com.elberen.vcf.lcm.fleet.build.service.ComponentsService;
import com.elberen.vcf.lcm.fleet.build.service.ConfigService;
import com.elberen.vcf.lcm.fleet.build.service.ReleaseVersionService;
import com.elberen.vcf.lcm.fleet.build.service.ResourcesService;
import com.elberen.vcf.lcm.fleet.build.service.repo.ComponentRepoWrapper;
import com.elberen.vcf.lcm.fleet.build.service.repo.SddcLcmRepoWrapper;
import com.elberen.vcf.lcm.fleet.build.service.repo.VersionUtil;
import com.elberen.vcf.lcm.fleet.build.service.util.ComponentTypeDescriptionUtil;
import com.elberen.vcf.lcm.fleet.build.util.ComponentSpecUtil;
import com.elberen.vcf.lcm.sddc.build.plugins.common.model.IPAddress;
import com.elberen.vcf.lcm.sddc.build.plugins.common.model.IPAddressVersion;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.CertUtil;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.CertificateManagementService;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.IpRangeUtil;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.NetworkUtil;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.SshClient;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.SshClientFactory;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.SslUtil;
import com.elberen.vcf.lcm.sdk.opslogs.client.OpsLogsClient;
import com.elberen.vcf.lcm.sdk.opslogs.client.OpsLogsClientFactory;
import com.elberen.vcf.lcm.sdk.opslogs.model.Version;
import com.elberen.vcf.lcm.sdk.vrni.service.VrniService;
import com.elberen.vcf.lcm.sdk.vrni.service.VrniServiceFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.annotations.VisibleForTesting;

import jakarta.validation.Valid;

import java.math.BigInteger;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

@Slf4j
@org.springframework.stereotype.Component
@RequiredArgsConstructor(onConstructor = @__({@Autowired}))
public class ComponentsValidator {

    // Names are stored lower-cased because the resize check lower-cases each existing node type
    // before the lookup. That check therefore matches Ops node types case-insensitively, whatever
    // casing the stored nodes use.
    private static final Set<String> ALLOWED_RESIZE_OPS_NODE_TYPES =
            Set.of(OpsNodeType.MASTER.name().toLowerCase(), OpsNodeType.REPLICA.name().toLowerCase(),
                    OpsNodeType.DATA.name().toLowerCase(), OpsNodeType.REMOTE_COLLECTOR.name().toLowerCase());
    // Unlike the Ops set, this holds the enum name as is, and the resize check compares stored Ops
    // Networks node types against it exactly, without changing case.
    private static final Set<String> ALLOWED_RESIZE_VRNI_NODE_TYPES =
            Set.of(VrniNodeType.PLATFORM.name());
    // Default SSH user for the first VCFA discovery attempt. It is used only when the import spec
    // carries no username.
    private static final String VRA_ROOT_USER = "root";
    // Default SSH user for the second VCFA discovery attempt, applied only when the import spec
    // has no username.
    private static final String VSP_SYSTEM_USER = "vmware-system-user";
    // Default user passed to the Ops Networks service factory when the import spec has no
    // username.
    private static final String VRNI_ADMIN_USER = "admin@local";
    // Default user for the Ops Logs client during migration discovery. It applies when the
    // migration spec gives no admin username.
    public static final String OPS_LOGS_ADMIN_USER = "admin";
    // SSH connect timeout for the second VCFA probe. It is converted to milliseconds before use,
    // so 30 becomes 30000 ms.
    private static final int CONNECT_TIMEOUT_SECONDS = 30;
    // Baseline node count used to work out how many IPs Ops Logs already needs at its current
    // size. The extra IPs for a scale-out are measured from this baseline.
    private static final int OPS_LOGS_DEFAULT_NODES = 3;
    // Deployment options not allowed for Ops Networks platform nodes once they form a cluster.
    // List.contains matches them case-sensitively, so only these exact lower-case strings are
    // rejected.
    private static final List<String> VRNI_CLUSTER_NOT_SUPPORTED_SIZES = List.of("small", "medium");
    // When true, validateCreateComponentsAvailability throws for any VSP component spec of type
    // VCF_FLEET_DEPOT. The default is false.
    @Value("${fleet.depot.disable.component.deployment:false}")
    private boolean isFdsDeploymentDisabled;
    // When false, the certificate chain of an imported or migrated component is still fetched but
    // is neither checked against the provided certificate or thumbprint nor stored.
    @Value("${ssl-verification.enabled:true}")
    private boolean sslVerificationEnabled;
    // When true, validateCreateComponentsEligibility returns at once and no SKU-per-release check
    // runs.
    @Value("${component.eligibility.validation.disabled:false}")
    private boolean componentEligibilityValidationDisabled;
    // The default is true, so duplicate-type checks are skipped unless the property is set to
    // false. The flag applies both to the throwing public entry point and to the collecting pass
    // inside validateCreateComponents.
    @Value("${component.type.duplication.validation.disabled:true}")
    private boolean componentTypeDuplicationValidationDisabled;
    // Switches off every "IP not in use" check for new components: FQDN-resolved addresses, VIPs
    // and explicit OVA IPv4 or IPv6 settings.
    @Value("${component.ip.not.in.use.validation.disabled:false}")
    private boolean componentIpNotInUseValidationDisabled;
    // Switches off the VSP platform-to-component connectivity check that runs for VSP component
    // specs with a non-blank FQDN.
    @Value("${component.networking.validation.disabled:false}")
    private boolean componentNetworkingValidationDisabled;
    // Parsed into a VMwareProductVersion on every Ops Logs import. An unparsable value makes that
    // import fail with an exception rather than a collected validation.
    @Value("${opslogs.minimum.supported.version:9.0.0.0}")
    private String opsLogsMinimumSupportedVersion;
    // When true, resize requests skip fetching the supported sizes. That also skips unknown-size
    // and downscale detection for OVA nodes, VSP clusters and VSP components.
    @Value("${component.size.validation.disabled:false}")
    private boolean componentSizeValidationDisabled;
    // When true, an Ops update may add a REPLICA node even though the cluster already has one.
    @Value("${ops.replica.validation.disabled:false}")
    private boolean opsReplicaValidationDisabled;
    // Minimum Ops Networks platform node count that counts as a cluster (default 3). It is used
    // both at create time and when nodes are added by an update.
    @Value("${vrni.min.cluster.node.size:3}")
    private int minCountVrniClusterSize;
    // When true, an Ops Logs node-count increase skips the check that the VSP cluster IP pools
    // have room for the extra IPs.
    @Value("${ops.logs.scale.ip.validation.disabled:false}")
    private boolean opsLogsScaleIpValidationDisabled;

    // Component types that validateComponentForDeletion refuses, compared case-insensitively. An
    // entry in the form TYPE:CLUSTERTYPE, such as VSP:MANAGEMENT, blocks only VSP components whose
    // cluster has that type. A plain VSP component whose cluster has another type stays deletable.
    @Value(
            "${component.delete.disallowed-types:TELEMETRY_ACCEPTOR,OPS,VCF_OPS_CLOUD_PROXY,VCF_FLEET_DEPOT,VCF_SDDC_LCM,VCF_FLEET_LCM,VSP:MANAGEMENT,SALT,SALT_RAAS}")
    @VisibleForTesting
    List<String> disallowedComponentTypesForDelete;

    private final VrniServiceFactory vrniServiceFactory;
    private final OpsLogsClientFactory opsLogsClientFactory;
    private final SshClientFactory sshClientFactory;
    private final CertificateManagementService certificateManagementService;
    private final CertUtil certUtil;
    private final SslUtil sslUtil;
    private final ResourcesService resourcesService;
    private final ConfigService configService;
    private final ReleaseVersionService releaseVersionService;
    private final ComponentTypeDescriptionUtil componentTypeDescriptionUtil;
    private final SddcLcmRepoWrapper sddcLcmRepo;
    private final ComponentRepoWrapper componentRepo;
    private final NetworkUtil networkUtil;
    // Supplies the VSP connectivity check and the check that an address does not overlap a VSP IP
    // pool. Both return failures instead of throwing.
    private final ComponentNetworkingValidator componentNetworkingValidator;
    private final ComponentsService componentsService;
    // Validates expansion of VSP cluster IPv4 or IPv6 pools during a cluster resize and returns
    // the failures to add.
    private final IpPoolValidator ipPoolValidator;
    private final IpRangeUtil ipRangeUtil;
    // Component types that may arrive as OvaComponentSpec. Any other type, or a null type, is
    // reported as INVALID_COMPONENT_TYPE.
    private static final List<String> VALID_OVA_COMPONENT_TYPES = List.of(
            ComponentType.OPS.name(),
            ComponentType.VCF_OPS_CLOUD_PROXY.name(),
            ComponentType.OPS_NETWORKS.name()
    );

    // Every ComponentType name not in the OVA list, so the two lists never overlap. Static fields
    // are initialised in textual order, so this must stay below VALID_OVA_COMPONENT_TYPES, which
    // it reads during class initialisation.
    private static final List<String> VALID_VSP_COMPONENT_TYPES = Arrays.stream(ComponentType.values())
            .map(ComponentType::name)
            .filter(c -> !VALID_OVA_COMPONENT_TYPES.contains(c))
            .toList();

    // Throws instead of collecting. Only one case is checked: a Fleet Depot VSP component
    // requested while deployment of that type is switched off by property. A null or empty request
    // passes.
    public void validateCreateComponentsAvailability(ComponentSpecs componentSpecs) {
        //validate availability for all requested component types
        if (componentSpecs == null || componentSpecs.getComponentSpecs() == null
                || componentSpecs.getComponentSpecs().isEmpty()) {
            return;
        }

        componentSpecs.getComponentSpecs().forEach(componentSpec -> {
            // OVA, import and cluster specs are never checked here; only VspComponentSpec can
            // carry the Fleet Depot type this guard looks for.
            if (componentSpec instanceof VspComponentSpec vspComponentSpec) {
                if (ComponentType.VCF_FLEET_DEPOT.name()
                        .equalsIgnoreCase(vspComponentSpec.getComponentType()) && isFdsDeploymentDisabled) {
                    log.error("Fleet Depot component deployment is disabled");
                    throw new FleetDepotComponentDeploymentDisabledException();
                }
            }
        });
    }

    // Public throwing variant. The first duplicate found raises a GenericServerException with the
    // 400 invalid-request code, so later specs are not examined.
    public void validateCreateComponentsTypeDuplication(ComponentSpecs componentSpecs) {
        validateCreateComponentsTypeDuplication(componentSpecs, getThrowingHandler());
    }

    // Enforces two rules per target SDDC LCM. No requested type may already exist in the
    // repository, and the request itself may not hold two specs of the same type. Each spec
    // without an SDDC LCM id is assigned to the primary one before either rule is applied.
    private void validateCreateComponentsTypeDuplication(ComponentSpecs componentSpecs, ValidationHandler handler) {
        if (componentTypeDuplicationValidationDisabled) {
            log.info("Validation for existing components with the given types is disabled through app property, skipping validation");
            return;
        }
        if (componentSpecs == null || CollectionUtils.isEmpty(componentSpecs.getComponentSpecs())) {
            return;
        }
        // Needed only by the VSP cluster branch, which must confirm that the target is the primary
        // SDDC LCM.
        UUID primarySddcLcmId = sddcLcmRepo.findPrimaryId();
        // Counts existing components per SDDC LCM, then per type. For example, two VSP components
        // and one OPS under LCM A give {A: {VSP: 2, OPS: 1}}. The whole component table is read
        // once per call.
        Map<UUID, Map<String, Long>> componentCountByTypebySddcLcmId = componentRepo.getAllComponents().stream()
                .collect(Collectors.groupingBy(Component::getSddcLcmId,
                        Collectors.groupingBy(Component::getComponentType, Collectors.counting())));
        // Requested types seen so far per SDDC LCM. It catches duplicates inside the request
        // itself, which the repository counts cannot show.
        Map<UUID, Set<String>> specComponentTypesBySddcLcmId = new HashMap<>();
        for (ComponentSpec spec : componentSpecs.getComponentSpecs()) {
            UUID sddcLcmId;
            String componentType;
            // Pattern-matching switch on the sealed or concrete spec type. Any subtype without a
            // case throws UnknownComponentDeploymentTypeException, and that happens even under the
            // collecting handler.
            switch (spec) {
                case ComponentImportSpec ciSpec -> {
                    // A missing sddcLcmId means the primary SDDC LCM, so the spec is checked
                    // against the primary's existing components.
                    sddcLcmId = ciSpec.getSddcLcmId() == null ? sddcLcmRepo.findPrimaryId() : ciSpec.getSddcLcmId();
                    componentType = ciSpec.getComponentType();
                    // Only one component shall be allowed to be imported/installed per-type per-SDDC LCM
                    validateComponentTypeNotPresent(componentCountByTypebySddcLcmId, sddcLcmId, componentType, handler);
                }
                case OvaComponentSpec ovaSpec -> {
                    sddcLcmId = ovaSpec.getSddcLcmId() == null ? sddcLcmRepo.findPrimaryId() : ovaSpec.getSddcLcmId();
                    componentType = ovaSpec.getComponentType();
                    // Only one component shall be allowed to be imported/installed per-type per-SDDC LCM
                    validateComponentTypeNotPresent(componentCountByTypebySddcLcmId, sddcLcmId, componentType, handler);
                }
                // A cluster spec is recorded under type VSP. A VspClusterSpec and a
                // VspComponentSpec of type VSP aimed at the same SDDC LCM in one request are
                // therefore reported as duplicates.
                case VspClusterSpec vspClusterSpec -> {
                    sddcLcmId = vspClusterSpec.getSddcLcmId() == null ? sddcLcmRepo.findPrimaryId() :
                            vspClusterSpec.getSddcLcmId();
                    componentType = ComponentType.VSP.name();
                    // Only one VSP shall be allowed per-SDDC LCM, and VSP Cluster is allowed only for primary
                    validateVspClusterSpecForDuplications(componentCountByTypebySddcLcmId, primarySddcLcmId,
                            sddcLcmId, handler);
                }
                case VspComponentSpec vspComponentSpec -> {
                    sddcLcmId = vspComponentSpec.getSddcLcmId() == null ? sddcLcmRepo.findPrimaryId() :
                            vspComponentSpec.getSddcLcmId();
                    componentType = vspComponentSpec.getComponentType();
                    // Only one component shall be allowed to be installed per-type per-SDDC LCM
                    validateComponentTypeNotPresent(componentCountByTypebySddcLcmId, sddcLcmId, componentType, handler);
                }
                // Reached only for ComponentSpec subtypes other than the four handled. It throws
                // whichever handler is in use.
                default ->
                        throw new UnknownComponentDeploymentTypeException(spec.getDeploymentType());
            }
            // At this point we have to make sure that in the list there are no duplicated component type spec
            // for the same SDDC LCM - check that at most one import/install spec exists for the same chosen SDDC LCM
            specComponentTypesBySddcLcmId.compute(sddcLcmId, (k, v) -> {
                Set<String> componentTypesInSpec = v == null ? new HashSet<>() : v;
                // Set.add returns false when the type was already present, which marks the second
                // and later specs of a type for the same LCM. With specs [OPS, OPS] for LCM A, the
                // second one is reported.
                if (!componentTypesInSpec.add(componentType)) {
                    log.error("There are more than one component of type {} in import/install spec for SDDC LCM {}",
                            componentType, sddcLcmId);
                    handler.handle(ValidationErrorCode.DUPLICATE_COMPONENT_TYPE_SPEC,
                            LocalizableMessageKey.VCF_LCM_DUPLICATE_COMPONENT_TYPE_SPEC,
                            GenericServerException.buildArgsMap(
                                    "componentType", componentTypeDescriptionUtil
                                            .getComponentTypeDescription(componentType),
                                    "sddcLcmId", sddcLcmId));
                }
                return componentTypesInSpec;
            });
        }
    }

    // An unknown SDDC LCM or type counts as zero through the getOrDefault fallbacks. Only a count
    // of at least one existing component of that type reports EXISTING_COMPONENT_WITH_TYPE.
    private void validateComponentTypeNotPresent(Map<UUID, Map<String, Long>> componentCountByTypebySddcLcmId,
                                                 UUID sddcLcmId, String componentType,
                                                 ValidationHandler handler) {
        Map<String, Long> componentCountByType =
                componentCountByTypebySddcLcmId.getOrDefault(sddcLcmId, Map.of());
        if (componentCountByType.getOrDefault(componentType, 0L) > 0L) {
            log.error("A component of type {} is already present in SDDC LCM {}", componentType, sddcLcmId);
            handler.handle(ValidationErrorCode.EXISTING_COMPONENT_WITH_TYPE,
                    LocalizableMessageKey.VCF_LCM_COMPONENT_OF_TYPE_EXISTS,
                    GenericServerException.buildArgsMap(
                            "componentType", componentTypeDescriptionUtil.getComponentTypeDescription(componentType),
                            "sddcLcmId", sddcLcmId)
            );
        }
    }

    // Runs two independent checks. With the collecting handler, both a non-primary target and an
    // existing consumption cluster can be reported for the same spec.
    private void validateVspClusterSpecForDuplications(Map<UUID, Map<String, Long>> componentCountByTypebySddcLcmId,
                                                       UUID primarySddcLcmId, UUID sddcLcmId,
                                                       ValidationHandler handler) {
        // A VSP cluster spec is allowed only on the primary SDDC LCM, so any other target is
        // reported with NOT_PRIMARY_SDDC_LCM.
        if (!primarySddcLcmId.equals(sddcLcmId)) {
            log.error("The component spec type is VspClusterSpec but the target SDDC LCM {} is not the primary one",
                    sddcLcmId);
            handler.handle(ValidationErrorCode.NOT_PRIMARY_SDDC_LCM,
                    LocalizableMessageKey.VCF_LCM_VSP_CLUSTER_SPEC_NOT_ALLOWED_FOR_SECONDARY, null);
        }
        // incoming spec is with VspClusterSpec, but also a consumption cluster is already present
        // (more than one VSP component exists in the SDDC LCM)
        Map<String, Long> componentCountByType =
                componentCountByTypebySddcLcmId.getOrDefault(sddcLcmId, Map.of());
        // The threshold is more than one VSP component. A single existing VSP (count 1) passes,
        // while two or more (count 2) mean a consumption cluster already exists and are reported.
        if (componentCountByType.getOrDefault(ComponentType.VSP.name(), 0L) > 1L) {
            log.error("A consumption cluster is already present in SDDC LCM {}", sddcLcmId);
            handler.handle(ValidationErrorCode.EXISTING_COMPONENT_WITH_TYPE,
                    LocalizableMessageKey.VCF_LCM_COMPONENT_OF_TYPE_EXISTS,
                    GenericServerException.buildArgsMap(
                            "componentType", componentTypeDescriptionUtil.getComponentTypeDescription(
                                    ComponentType.VSP.name()),
                            "sddcLcmId", sddcLcmId)
            );
        }
    }

    // Collects problems for every spec instead of stopping at the first. It still throws for an
    // unknown spec subtype, and for an Ops Logs import whose version cannot be parsed. Discovery
    // checks here contact the remote products and may also store their certificates.
    public ValidationResult validateCreateComponents(ComponentSpecs componentSpecs) {
        ValidationResult validationResult = new ValidationResult();

        // The duplicate-type problems go into the same result through the collecting handler,
        // ahead of the per-spec checks.
        validateCreateComponentsTypeDuplication(componentSpecs, getValidationResultHandler(validationResult));

        for (ComponentSpec spec : componentSpecs.getComponentSpecs()) {
            // Import of an already running product. The FQDN must resolve, and type-specific
            // discovery or version checks follow.
            if (spec instanceof ComponentImportSpec importSpec) {
                //check fqdn resolves
                if (!isFqdnResolvesable(importSpec.getFqdn())) {
                    validationResult.addFailedValidationsItem(
                            Validation.builder()
                                    .message(ValidationUtil.buildLocalizableMessage(
                                            LocalizableMessageKey.VCF_INVALID_FQDN,
                                            "fqdn", importSpec.getFqdn()))
                                    .severity(ValidationSeverity.ERROR)
                                    .errorCode(ValidationErrorCode.IMPORT_SPEC_FQDN)
                                    .build()
                    );
                }

                //check if vrni is reachable and we can make API call
                if (importSpec.getComponentType().equalsIgnoreCase(ComponentType.OPS_NETWORKS.name()) &&
                        !isOpsNetworksDiscoverable(importSpec)) {
                    validationResult.addFailedValidationsItem(
                                    Validation.builder()
                                            .message(ValidationUtil.buildLocalizableMessage(
                                                    LocalizableMessageKey.VCF_INVALID_IMPORT_OPS_NETWORKS_DETAILS))
                                            .severity(ValidationSeverity.ERROR)
                                            .errorCode(ValidationErrorCode.IMPORT_OPS_NETWORKS)
                                            .build()
                                    );
                }

                // VCFA import passes if either SSH probe succeeds. The 8.x style is tried first,
                // then the 9.0 style.
                if (importSpec.getComponentType().equalsIgnoreCase(ComponentType.VCFA.name()) && !isVcfaDiscoverable(importSpec)) {
                    validationResult.addFailedValidationsItem(
                            Validation.builder()
                                    .message(ValidationUtil.buildLocalizableMessage(
                                            LocalizableMessageKey.VCF_INVALID_IMPORT_VCF_AUTOMATION_DETAILS))
                                    .severity(ValidationSeverity.ERROR)
                                    .errorCode(ValidationErrorCode.IMPORT_VCF_AUTOMATION)
                                    .build()
                    );
                }

                // Adds an error for a version below the configured minimum. An unparsable version
                // throws instead, which ends this whole validation call.
                if (importSpec.getComponentType().equalsIgnoreCase(ComponentType.OPS_LOGS.name())) {
                    validateOpsLogsVersion(importSpec, validationResult);
                }
            } else if (spec instanceof OvaComponentSpec ovaSpec) {

                // OVA specs must use one of the allowed OVA types. A null type is reported here,
                // and the type comparisons below are null-safe.
                if (ovaSpec.getComponentType() == null || !VALID_OVA_COMPONENT_TYPES.contains(ovaSpec.getComponentType())) {
                    validationResult.addFailedValidationsItem(
                            Validation.builder()
                                    .message(ValidationUtil.buildLocalizableMessage(
                                            LocalizableMessageKey.VCF_INVALID_COMPONENT_TYPE, "componentType", ovaSpec.getComponentType()))
                                    .severity(ValidationSeverity.ERROR)
                                    .errorCode(ValidationErrorCode.INVALID_COMPONENT_TYPE)
                                    .build()
                    );
                }

                //check fqdn resolves
                for (OvaNodeSpec nodeSpec : ovaSpec.getNodeSpecs()) {
                    // Node specs without a deployment spec are skipped, so none of the FQDN, IP or
                    // password checks apply to them.
                    OvaDeploymentSpec deploymentSpec = nodeSpec.getDeploymentSpec();
                    if (deploymentSpec != null) {
                        if (!isFqdnResolvesable(deploymentSpec.getFqdn())) {
                            validationResult.addFailedValidationsItem(
                                    Validation.builder()
                                            .message(ValidationUtil.buildLocalizableMessage(
                                                    LocalizableMessageKey.VCF_INVALID_FQDN,
                                                    "fqdn", deploymentSpec.getFqdn()))
                                            .severity(ValidationSeverity.ERROR)
                                            .errorCode(ValidationErrorCode.OVA_NODE_SPEC_FQDN)
                                            .build()
                            );
                        }
                        // Checks the explicit IPv4 and IPv6 addresses if given, otherwise the
                        // addresses the FQDN resolves to. This repeats even when the FQDN check
                        // just above has failed.
                        validateIpsAreFreeFromOvaDeploymentSpec(validationResult, deploymentSpec);
                        // OPS is left out of the per-node password check because its admin
                        // password is read from the component config spec further down.
                        if (!ComponentType.OPS.name().equalsIgnoreCase(ovaSpec.getComponentType()) &&
                                !PasswordGenerator.isPasswordCompliant(deploymentSpec.getPassword()))
                            validationResult.addFailedValidationsItem(
                                    Validation.builder()
                                            .message(ValidationUtil.buildLocalizableMessage(
                                                    LocalizableMessageKey.VCF_PASSWORD_COMPLEXITY,
                                                    "componentType", ovaSpec.getComponentType()))
                                            .severity(ValidationSeverity.ERROR)
                                            .errorCode(ValidationErrorCode.PASSWORD_COMPLEXITY)
                                            .build()
                            );
                    }
                }

                if (ComponentType.OPS.name().equalsIgnoreCase(ovaSpec.getComponentType())) {
                    OpsConfigSpec opsConfigSpec = null;
                    try {
                        // The untyped configSpec map is converted to OpsConfigSpec. If conversion
                        // fails, the error is only logged and the password check below is skipped,
                        // because the spec stays null.
                        ObjectMapper objectMapper = new ObjectMapper();
                        opsConfigSpec = objectMapper
                                .convertValue(ovaSpec.getConfigSpec(), OpsConfigSpec.class);
                    } catch (Exception e) {
                        log.error("Failed to resolve OpsConfigSpec", e);
                    }
                    // Checks the OPS admin password from the config spec. This is the password
                    // check that replaces the per-node one skipped for OPS above.
                    if (opsConfigSpec != null && !PasswordGenerator.isPasswordCompliant(opsConfigSpec.getAdminPassword()))
                        validationResult.addFailedValidationsItem(
                                Validation.builder()
                                        .message(ValidationUtil.buildLocalizableMessage(
                                                LocalizableMessageKey.VCF_PASSWORD_COMPLEXITY,
                                                "componentType", ovaSpec.getComponentType()))
                                        .severity(ValidationSeverity.ERROR)
                                        .errorCode(ValidationErrorCode.PASSWORD_COMPLEXITY)
                                        .build()
                        );

                } else if (ComponentType.OPS_NETWORKS.name().equalsIgnoreCase(ovaSpec.getComponentType())) {
                    // 1. Check platform node count is 1 or >= minimum cluster size
                    // 2. If platform node count >= minimum cluster size, then no platform node may be small or medium
                    List<OvaNodeSpec> platformNodes = ovaSpec.getNodeSpecs().stream()
                            .filter(ovaNodeSpec -> VrniNodeType.PLATFORM.name().equals(ovaNodeSpec.getNodeType()))
                            .toList();

                    // Valid shapes are one platform node, or at least minCountVrniClusterSize
                    // nodes with no small or medium size. With the default minimum of 3: one node
                    // passes, zero or two nodes fail on count, and three nodes including one
                    // "medium" fail on size.
                    if (platformNodes.size() >= minCountVrniClusterSize) {
                        for (OvaNodeSpec platformNode : platformNodes) {
                            if (platformNode.getDeploymentSpec() != null && platformNode.getDeploymentSpec().getDeploymentOption() != null) {
                                if (VRNI_CLUSTER_NOT_SUPPORTED_SIZES.contains(platformNode.getDeploymentSpec().getDeploymentOption())) {
                                    validationResult.addFailedValidationsItem(
                                            Validation.builder()
                                                    .message(ValidationUtil.buildLocalizableMessage(
                                                            LocalizableMessageKey.VCF_OPS_NETWORKS_INVALID_DEPLOYMENT_SIZE,
                                                            "deploymentSize", platformNode.getDeploymentSpec().getDeploymentOption()))
                                                    .severity(ValidationSeverity.ERROR)
                                                    .errorCode(ValidationErrorCode.OPS_NETWORKS_INVALID_DEPLOYMENT_SIZE)
                                                    .build()
                                    );
                                }
                            }
                        }
                    } else if (platformNodes.size() != 1) {
                        validationResult.addFailedValidationsItem(
                                Validation.builder()
                                        .message(ValidationUtil.buildLocalizableMessage(
                                                LocalizableMessageKey.VCF_OPS_NETWORKS_INVALID_PLATFORM_NODE_COUNT,
                                                "nodeCount", String.valueOf(platformNodes.size()),
                                                "minimumCount", String.valueOf(minCountVrniClusterSize)))
                                        .severity(ValidationSeverity.ERROR)
                                        .errorCode(ValidationErrorCode.OPS_NETWORKS_INVALID_PLATFORM_NODE_COUNT)
                                        .build()
                        );
                    }
                }
            } else if (spec instanceof VspClusterSpec vspClusterSpec) {
                //check fqdn resolves
                if (!isFqdnResolvesable(vspClusterSpec.getPlatformFqdn())) {
                    validationResult.addFailedValidationsItem(
                            Validation.builder()
                                    .message(ValidationUtil.buildLocalizableMessage(
                                            LocalizableMessageKey.VCF_INVALID_FQDN,
                                            "fqdn", vspClusterSpec.getPlatformFqdn()))
                                    .severity(ValidationSeverity.ERROR)
                                    .errorCode(ValidationErrorCode.VSP_PLATFORM_FQDN)
                                    .build()
                    );
                } else {
                    // Runs only when the platform FQDN resolved, so unresolvable names are not
                    // also reported as in-use IP failures.
                    validateIpsFromFqdnAreFree(validationResult, vspClusterSpec.getPlatformFqdn());
                }
                // A null instance FQDN skips the resolution error and goes to the else branch,
                // where the IP check returns at once on a blank name.
                if (vspClusterSpec.getInstanceFqdn() != null && !isFqdnResolvesable(vspClusterSpec.getInstanceFqdn())) {
                    validationResult.addFailedValidationsItem(
                            Validation.builder()
                                    .message(ValidationUtil.buildLocalizableMessage(
                                            LocalizableMessageKey.VCF_INVALID_FQDN,
                                            "fqdn", vspClusterSpec.getInstanceFqdn()))
                                    .severity(ValidationSeverity.ERROR)
                                    .errorCode(ValidationErrorCode.VSP_INSTANCE_FQDN)
                                    .build()
                    );
                } else {
                    validateIpsFromFqdnAreFree(validationResult, vspClusterSpec.getInstanceFqdn());
                }
                // Same rule as the instance FQDN: optional, and when absent the IP check below
                // returns without doing anything.
                if (vspClusterSpec.getFleetFqdn() != null && !isFqdnResolvesable(vspClusterSpec.getFleetFqdn())) {
                    validationResult.addFailedValidationsItem(
                            Validation.builder()
                                    .message(ValidationUtil.buildLocalizableMessage(
                                            LocalizableMessageKey.VCF_INVALID_FQDN,
                                            "fqdn", vspClusterSpec.getFleetFqdn()))
                                    .severity(ValidationSeverity.ERROR)
                                    .errorCode(ValidationErrorCode.VSP_FLEET_FQDN)
                                    .build()
                    );
                } else {
                    validateIpsFromFqdnAreFree(validationResult, vspClusterSpec.getFleetFqdn());
                }

                // The allowed cluster sizes come from ResourcesService for type VSP. Unlike a VSP
                // component, a cluster with a null size is reported.
                ComponentResourceSizes vspClusterPossibleSizes = resourcesService.getComponentSizes(
                        ComponentType.VSP.name());
                if (vspClusterSpec.getSize() == null || vspClusterPossibleSizes
                        .getComponentSizeNames()
                        .stream()
                        .noneMatch(vspClusterSpec.getSize()::equalsIgnoreCase)) {
                    validationResult.addFailedValidationsItem(
                            Validation.builder()
                                    .message(ValidationUtil.buildLocalizableMessage(
                                            LocalizableMessageKey.VCF_INVALID_VSP_CLUSTER_SIZE))
                                    .severity(ValidationSeverity.ERROR)
                                    .errorCode(ValidationErrorCode.VSP_CLUSTER_SIZE)
                                    .build()
                    );
                }

                // The system user password is always checked for cluster specs, whether or not the
                // size or FQDN checks failed.
                if (!PasswordGenerator.isPasswordCompliant(vspClusterSpec.getSystemUserPassword()))
                    validationResult.addFailedValidationsItem(
                            Validation.builder()
                                    .message(ValidationUtil.buildLocalizableMessage(LocalizableMessageKey.VCF_PASSWORD_COMPLEXITY,
                                            "componentType", "VspClusterSpec"))
                                    .severity(ValidationSeverity.ERROR)
                                    .errorCode(ValidationErrorCode.PASSWORD_COMPLEXITY)
                                    .build()
                    );
            } else if (spec instanceof VspComponentSpec vspComponentSpec) {

                // Any ComponentType outside the OVA list is accepted here, including VSP itself.
                if (vspComponentSpec.getComponentType() == null || !VALID_VSP_COMPONENT_TYPES.contains(vspComponentSpec.getComponentType())) {
                    validationResult.addFailedValidationsItem(
                            Validation.builder()
                                    .message(ValidationUtil.buildLocalizableMessage(
                                            LocalizableMessageKey.VCF_INVALID_COMPONENT_TYPE, "componentType", vspComponentSpec.getComponentType()))
                                    .severity(ValidationSeverity.ERROR)
                                    .errorCode(ValidationErrorCode.INVALID_COMPONENT_TYPE)
                                    .build()
                    );
                }

                //check fqdn resolves
                if (StringUtils.isNotBlank(vspComponentSpec.getFqdn()) && !isFqdnResolvesable(vspComponentSpec.getFqdn())) {
                    // A blank FQDN is allowed and skips resolution. An unresolvable one is
                    // reported, and then the IP checks are skipped.
                    validationResult.addFailedValidationsItem(
                            Validation.builder()
                                    .message(ValidationUtil.buildLocalizableMessage(
                                            LocalizableMessageKey.VCF_INVALID_FQDN,
                                            "fqdn", vspComponentSpec.getFqdn()))
                                    .severity(ValidationSeverity.ERROR)
                                    .errorCode(ValidationErrorCode.VSP_COMPONENT_SPEC_FQDN)
                                    .build()
                    );
                } else {

                    // When the spec defines IPv4 VIPs, those are checked instead of the FQDN's
                    // addresses. Only if there are no VIPs are the FQDN-resolved addresses
                    // checked.
                    List<String> vips = ComponentSpecUtil.extractVspComponentIpv4Vips(vspComponentSpec);
                    if (CollectionUtils.isNotEmpty(vips)) {
                        log.debug("For VSP Component {} found VIP(s) {} - will validate they are not in use",
                                vspComponentSpec.getDeploymentType(), String.join(", ", vips));
                        validateVipsAreFree(validationResult, vips);
                    } else {
                        validateIpsFromFqdnAreFree(validationResult, vspComponentSpec.getFqdn());
                    }
                }

                // If fqdn is not blank check if it resolves and vsp cluster platform network can reach it
                if (StringUtils.isNotBlank(vspComponentSpec.getFqdn())) {
                    // Connectivity can only be checked for a named endpoint, so specs with a blank
                    // FQDN never reach the networking validator.
                    if (componentNetworkingValidationDisabled) {
                        log.debug(
                                "Networking validation is disabled through app property,skipping validation for component {} {}",
                                vspComponentSpec.getComponentType(), vspComponentSpec.getFqdn());
                    } else {
                        componentNetworkingValidator.validateNetworkConnectivityForVspComponent(vspComponentSpec)
                                .forEach(validationResult::addFailedValidationsItem);
                    }
                }

                //Validate Size
                ComponentResourceSizes vspComponentPossibleSizes = null;
                // VCFMS_METRICS_STORE skips size validation, and vspComponentPossibleSizes stays
                // null for it. For every other type the sizes are fetched. A null requested size
                // passes, but a size not in the list is reported.
                if (!ComponentType.VCFMS_METRICS_STORE.name().equalsIgnoreCase(vspComponentSpec.getComponentType())) {
                    vspComponentPossibleSizes = resourcesService.getComponentSizes(
                            vspComponentSpec.getComponentType());
                    if (vspComponentSpec.getSize() != null && vspComponentPossibleSizes
                            .getComponentSizeNames()
                            .stream()
                            .noneMatch(vspComponentSpec.getSize()::equalsIgnoreCase)) {
                        validationResult.addFailedValidationsItem(
                                Validation.builder()
                                        .message(ValidationUtil.buildLocalizableMessage(
                                                LocalizableMessageKey.VCF_INVALID_VSP_COMPONENT_SIZE))
                                        .severity(ValidationSeverity.ERROR)
                                        .errorCode(ValidationErrorCode.VSP_COMPONENT_SIZE)
                                        .build()
                        );
                    }
                }

                // Discovery runs only when an Ops Logs spec includes a migration section. Without
                // one it reports success.
                if (ComponentType.OPS_LOGS.name().equalsIgnoreCase(vspComponentSpec.getComponentType()) &&
                        !isOpsLogsDiscoverable(vspComponentSpec)) {
                    validationResult.addFailedValidationsItem(
                            Validation.builder()
                                    .message(ValidationUtil.buildLocalizableMessage(
                                            LocalizableMessageKey.VCF_INVALID_IMPORT_OPS_LOGS_DETAILS))
                                    .severity(ValidationSeverity.ERROR)
                                    .errorCode(ValidationErrorCode.IMPORT_OPS_LOGS)
                                    .build()
                    );
                }

                // Checks the VCFA admin system password only when the config spec converts and the
                // password is present; a missing password is not reported here.
                if (ComponentType.VCFA.name().equalsIgnoreCase(vspComponentSpec.getComponentType())) {
                    VcfaConfigSpec vcfaConfigSpec = null;
                    try {
                        ObjectMapper objectMapper = new ObjectMapper();
                        vcfaConfigSpec = objectMapper
                                .convertValue(vspComponentSpec.getConfigSpec(), VcfaConfigSpec.class);
                    } catch (Exception e) {
                        log.error("Failed to resolve VcfaConfigSpec", e);
                    }
                    if (vcfaConfigSpec != null && vcfaConfigSpec.getAdminSystemPassword() != null &&
                            !PasswordGenerator.isPasswordCompliant(vcfaConfigSpec.getAdminSystemPassword()))
                        validationResult.addFailedValidationsItem(
                                Validation.builder()
                                        .message(ValidationUtil.buildLocalizableMessage(LocalizableMessageKey.VCF_PASSWORD_COMPLEXITY,
                                                "componentType", vspComponentSpec.getComponentType()))
                                        .severity(ValidationSeverity.ERROR)
                                        .errorCode(ValidationErrorCode.PASSWORD_COMPLEXITY)
                                        .build()
                        );
                }

                // Structural VCFA checks. The config spec must be present, the FQDNs must not
                // resolve to IPv6, and the VCFA size must be known and consistent with the cluster
                // and component sizes.
                if (vspComponentSpec.getComponentType() != null &&
                        vspComponentSpec.getComponentType().equalsIgnoreCase(ComponentType.VCFA.name())) {
                    Map<String, Object> configSpec = vspComponentSpec.getConfigSpec();
                    if (configSpec == null) {
                        validationResult.addFailedValidationsItem(
                                Validation.builder()
                                        .message(ValidationUtil.buildLocalizableMessage(
                                                LocalizableMessageKey.VCF_INVALID_VCFA_CONFIG_SPEC))
                                        .severity(ValidationSeverity.ERROR)
                                        .errorCode(ValidationErrorCode.INVALID_VCFA_CONFIG_SPEC)
                                        .build()
                        );
                        // Skips the remaining VCFA checks for this spec. This is the last block of
                        // the VSP branch, so the loop moves on to the next spec.
                        continue;
                    }
                    VcfaConfigSpec vcfaConfig = null;
                    try {
                        // Uses MapToObjectUtil instead of a fresh ObjectMapper. A conversion
                        // failure is logged, and the size checks that need vcfaConfig are then
                        // skipped.
                        vcfaConfig = MapToObjectUtil.convertToConfigSpec(configSpec, VcfaConfigSpec.class);
                    } catch (Exception e) {
                        log.error("Failed to resolve VCFA config spec ", e);
                    }

                    // check if given fqdn does not resolve to ipv6 address
                    if (StringUtils.isNotBlank(vspComponentSpec.getFqdn())) {
                        // VCFA is checked for IPv6: if any resolved address is IPv6, the FQDN is
                        // reported. Unresolvable names are not reported here.
                        verifyVcfaIPv6(validationResult, vspComponentSpec.getFqdn());
                    }
                    // check if given fqdn does not resolve to ipv6 address
                    if (vspComponentSpec.getVspClusterSpec() != null &&
                            StringUtils.isNotBlank(vspComponentSpec.getVspClusterSpec().getPlatformFqdn())) {
                        verifyVcfaIPv6(validationResult, vspComponentSpec.getVspClusterSpec().getPlatformFqdn());
                    }

                    // vspComponentPossibleSizes is non-null here because VCFA is not
                    // VCFMS_METRICS_STORE. The else-if chain means an unknown VCFA size suppresses
                    // the missing-cluster and size-mismatch reports for this spec.
                    if (vcfaConfig != null && vcfaConfig.getSize() != null && vspComponentPossibleSizes
                            .getComponentSizeNames()
                            .stream()
                            .noneMatch(vcfaConfig.getSize()::equalsIgnoreCase)) {
                        validationResult.addFailedValidationsItem(
                                Validation.builder()
                                        .message(ValidationUtil.buildLocalizableMessage(
                                                LocalizableMessageKey.VCF_INVALID_VSP_COMPONENT_SIZE))
                                        .severity(ValidationSeverity.ERROR)
                                        .errorCode(ValidationErrorCode.VSP_COMPONENT_SIZE)
                                        .build());
                    } else if (vspComponentSpec.getVspClusterSpec() == null) {
                        // A VCFA spec must carry a VSP cluster spec. Without one,
                        // INVALID_VCFA_VSP_CLUSTER is reported.
                        validationResult.addFailedValidationsItem(
                                Validation.builder()
                                        .message(ValidationUtil.buildLocalizableMessage(
                                                LocalizableMessageKey.VCF_INVALID_VCFA_VSP_CLUSTER))
                                        .severity(ValidationSeverity.ERROR)
                                        .errorCode(ValidationErrorCode.INVALID_VCFA_VSP_CLUSTER)
                                        .build());
                    } else if (vspComponentSpec.getVspClusterSpec().getSize() != null) {
                        // The cluster size is the reference. Both the VCFA config size and the
                        // component size must equal it, ignoring case; for example, cluster
                        // "medium" with VCFA "large" is a mismatch.
                        String vspClusterSize = vspComponentSpec.getVspClusterSpec().getSize();

                        if (vcfaConfig != null && vcfaConfig.getSize() != null && !vspClusterSize.equalsIgnoreCase(
                                vcfaConfig.getSize())) {
                            validationResult.addFailedValidationsItem(
                                    Validation.builder()
                                            .message(ValidationUtil.buildLocalizableMessage(
                                                    LocalizableMessageKey.VCF_MISMATCHING_VSP_VCFA_SIZES,
                                                    vspClusterSize, vcfaConfig.getSize()))
                                            .severity(ValidationSeverity.ERROR)
                                            .errorCode(ValidationErrorCode.VSP_VCFA_SIZES_MISMATCH)
                                            .build());
                        }
                        if (vspComponentSpec.getSize() != null && !vspClusterSize.equalsIgnoreCase(
                                vspComponentSpec.getSize())) {
                            validationResult.addFailedValidationsItem(
                                    Validation.builder()
                                            .message(ValidationUtil.buildLocalizableMessage(
                                                    LocalizableMessageKey.VCF_MISMATCHING_VSP_VCFA_SIZES,
                                                    vspClusterSize, vspComponentSpec.getSize()))
                                            .severity(ValidationSeverity.ERROR)
                                            .errorCode(ValidationErrorCode.VSP_VCFA_SIZES_MISMATCH)
                                            .build());
                        }
                    }
                    // Continues only when both the config size and the component size are set.
                    // Otherwise their consistency cannot be compared and the next spec is
                    // processed.
                    if (vcfaConfig == null || vcfaConfig.getSize() == null || vspComponentSpec.getSize() == null) {
                        continue;
                    }
                    // The component-level size and the VCFA config size must agree. "Small" and
                    // "small" pass because the comparison ignores case.
                    if (!vcfaConfig.getSize().equalsIgnoreCase(vspComponentSpec.getSize())) {
                        validationResult.addFailedValidationsItem(
                                Validation.builder()
                                        .message(ValidationUtil.buildLocalizableMessage(
                                                LocalizableMessageKey.VCF_MISMATCHING_VSP_COMPONENT_CONFIG_SPEC_SIZES,
                                                vspComponentSpec.getSize(), vcfaConfig.getSize()))
                                        .severity(ValidationSeverity.ERROR)
                                        .errorCode(ValidationErrorCode.VSP_COMPONENT_CONFIG_SPEC_SIZES_MISMATCH)
                                        .build());
                    }
                }
            } else {
                // Any other spec subtype ends validation with an exception, even though earlier
                // problems were only collected.
                throw new UnknownComponentDeploymentTypeException(spec.getDeploymentType());
            }
        }
        return validationResult;
    }

    // Reports VCFA_FQDN_RESOLVES_TO_IPV6 when the name yields at least one IPv6 address, even if
    // it also yields IPv4.
    private void verifyVcfaIPv6(ValidationResult validationResult, String fqdn) {
        if (isFqdnResolvableToIPv6(fqdn)) {
            validationResult.addFailedValidationsItem(Validation.builder()
                                                              .message(ValidationUtil.buildLocalizableMessage(
                                                                      LocalizableMessageKey.VCF_VCFA_RESOLVES_TO_IPV6,
                                                                      "fqdn", fqdn))
                                                              .severity(ValidationSeverity.ERROR)
                                                              .errorCode(ValidationErrorCode.VCFA_FQDN_RESOLVES_TO_IPV6)
                                                              .build()
            );
        }
    }

    // Only OVA updates, which add nodes, are supported. Other update spec types throw. A missing
    // component yields a single COMPONENT_NOT_FOUND result and skips the other checks.
    public ValidationResult validateUpdateComponent(UUID componentId, ComponentUpdateSpec componentUpdateSpec) {
        ValidationResult validationResult = new ValidationResult();

        if (componentUpdateSpec instanceof OvaComponentUpdateSpec ovaUpdateSpec) {
            Optional<Component> optionalComponent = componentRepo.findByComponentIdOptional(componentId);
            if (optionalComponent.isEmpty()) {
                validationResult.addFailedValidationsItem(
                        Validation.builder().message(ValidationUtil.buildLocalizableMessage(
                                        LocalizableMessageKey.VCF_COMPONENT_NOT_FOUND,
                                        "componentId", componentId.toString()))
                                .severity(ValidationSeverity.ERROR)
                                .errorCode(ValidationErrorCode.COMPONENT_NOT_FOUND)
                                .build());
                return validationResult;
            }
            Component component = optionalComponent.get();

            //check fqdn resolves
            for (OvaNodeSpec nodeSpec : ovaUpdateSpec.getNodeSpecs()) {
                // New nodes with a deployment spec must have a resolving FQDN. Unlike creation, no
                // IP-in-use or password check runs here.
                if (nodeSpec.getDeploymentSpec() != null && !isFqdnResolvesable(nodeSpec.getDeploymentSpec().getFqdn())) {
                    validationResult.addFailedValidationsItem(
                            Validation.builder().message(ValidationUtil.buildLocalizableMessage(
                                            LocalizableMessageKey.VCF_INVALID_FQDN,
                                            "fqdn", nodeSpec.getDeploymentSpec().getFqdn()))
                                    .severity(ValidationSeverity.ERROR)
                                    .errorCode(ValidationErrorCode.OVA_NODE_SPEC_FQDN)
                                    .build());
                }
            }

            // The replica rule needs an OPS update with at least one node spec and is switched off
            // by the ops.replica property.
            if (ComponentType.OPS.name().equalsIgnoreCase(ovaUpdateSpec.getComponentType()) &&
                    CollectionUtils.isNotEmpty(ovaUpdateSpec.getNodeSpecs()) && !opsReplicaValidationDisabled) {
                validateOpsReplicaNodeUniqueness(component, ovaUpdateSpec, validationResult);
            }

            if (ComponentType.OPS_NETWORKS.name().equals(ovaUpdateSpec.getComponentType())) {
                // New platform nodes from the request, and platform nodes already on the
                // component. Both are filtered by exact node type name.
                List<OvaNodeSpec> platformNodes = ovaUpdateSpec.getNodeSpecs().stream()
                        .filter(node -> VrniNodeType.PLATFORM.name().equals(node.getNodeType()))
                        .toList();
                List<Node> existingPlatformNodes = component.getNodes().stream()
                        .filter(node -> VrniNodeType.PLATFORM.name().equals(node.getNodeType()))
                        .toList();

                // Checks apply only when the update adds platform nodes. Adding other node types
                // to Ops Networks skips all cluster rules.
                if (!platformNodes.isEmpty()) {
                    // 1. Check that none of the nodes in the update request has size "small" or "medium"
                    // 2. Check that no existing platform node has size "small" or "medium"
                    // 3. Check that existing platform node sizes + new nodes >= minimum cluster size

                    for (Node existingPlatformNode : existingPlatformNodes) {
                        // Existing small or medium platform nodes block growth into a cluster.
                        // Each offending node is reported with its size.
                        if (existingPlatformNode.getSize() != null && VRNI_CLUSTER_NOT_SUPPORTED_SIZES.contains(existingPlatformNode.getSize())) {
                            validationResult.addFailedValidationsItem(
                                    Validation.builder()
                                            .message(ValidationUtil.buildLocalizableMessage(
                                                    LocalizableMessageKey.VCF_OPS_NETWORKS_INVALID_EXISTING_NODE_SIZE,
                                                    "nodeSize", existingPlatformNode.getSize()))
                                            .severity(ValidationSeverity.ERROR)
                                            .errorCode(ValidationErrorCode.OPS_NETWORKS_INVALID_EXISTING_NODE_SIZE)
                                            .build()
                            );
                        }
                    }

                    for (OvaNodeSpec platformNode : platformNodes) {
                        if (platformNode.getDeploymentSpec() != null &&
                                platformNode.getDeploymentSpec().getDeploymentOption() != null &&
                                VRNI_CLUSTER_NOT_SUPPORTED_SIZES.contains(platformNode.getDeploymentSpec().getDeploymentOption())) {
                            validationResult.addFailedValidationsItem(
                                    Validation.builder()
                                            .message(ValidationUtil.buildLocalizableMessage(
                                                    LocalizableMessageKey.VCF_OPS_NETWORKS_INVALID_NEW_NODE_SIZE,
                                                    "nodeSize", platformNode.getDeploymentSpec().getDeploymentOption()))
                                            .severity(ValidationSeverity.ERROR)
                                            .errorCode(ValidationErrorCode.OPS_NETWORKS_INVALID_NEW_NODE_SIZE)
                                            .build()
                            );
                        }
                    }

                    // Check total count
                    int totalNodes = existingPlatformNodes.size() + platformNodes.size();
                    // Existing and new platform nodes are counted together. With the default
                    // minimum 3, one existing plus one new gives 2 and is reported, while one plus
                    // two gives 3 and passes.
                    if (totalNodes < minCountVrniClusterSize) {
                        validationResult.addFailedValidationsItem(
                                Validation.builder()
                                        .message(ValidationUtil.buildLocalizableMessage(
                                                LocalizableMessageKey.VCF_OPS_NETWORKS_INVALID_CLUSTER_NODE_COUNT,
                                                "existingCount", String.valueOf(existingPlatformNodes.size()),
                                                "newCount", String.valueOf(platformNodes.size()),
                                                "totalCount", String.valueOf(totalNodes),
                                                "minimumCount", String.valueOf(minCountVrniClusterSize)))
                                        .severity(ValidationSeverity.ERROR)
                                        .errorCode(ValidationErrorCode.OPS_NETWORKS_INVALID_CLUSTER_NODE_COUNT)
                                        .build()
                        );
                    }
                }
            }

        } else {
            // Only OvaComponentUpdateSpec is handled, so any other update type is rejected by
            // exception.
            throw new UnknownComponentDeploymentTypeException(componentUpdateSpec.getDeploymentType());
        }

        return validationResult;
    }
    // Checks the IPv4 and IPv6 pools of the VSP cluster hosting this Ops Logs component. Each pool
    // must have spare addresses, beyond what the cluster itself needs, for the extra IPs of the
    // scale-out. A component without a VSP cluster is skipped with a warning.
    private void validateOpsLogsScaleOutIpAvailability(Component component, VspComponentConfigSpec vspComponentConfigSpec, Integer numberOfNodes, ValidationResult validationResult) {

        if (component.getVspCluster() == null) {
            log.warn("Component {} has no VSP cluster associated, skipping IP availability validation", component.getId());
            return;
        }

        // The cluster is looked up by its own component id, parsed from the string id. Any config
        // that is not a VspClusterConfig skips the check.
        ComponentConfig config = componentRepo.findComponentConfigByComponentId(UUID.fromString(component.getVspCluster().getId()));
        if (config instanceof VspClusterConfig vspClusterConfig) {
            // Gives the IP count the cluster needs at its current size. That amount is held back
            // from the pool before counting spare addresses.
            ComponentResourceRequirements vspClusterResourceRequirements = getVspClusterResourceRequirements(vspClusterConfig.getSize(), component.getComponentType());
            log.debug("Collected the following requirements for VSP: {}", JsonUtils.toJsonString(vspClusterResourceRequirements));

            Integer defaultVspClusterIpCount = vspClusterResourceRequirements.getIpCount();
            Map<String, BigInteger> ipVersionToCurrentVspClusterIpCount = calculateVspIpsCount(vspClusterConfig);

            // Converted to BigInteger so it can be compared with pool sizes, which may be too
            // large for an int, especially for IPv6 ranges.
            BigInteger neededIpCountForOpsLogs = BigInteger.valueOf(calculateNeededIpCountForOpsLogs(component, numberOfNodes, vspComponentConfigSpec).intValue());

            // Each pool version is checked on its own, and a version with no pool configured is
            // skipped. A dual-stack cluster can therefore report an IPv4 shortage, an IPv6
            // shortage, or both.
            checkOpsLogsIpAvailabilityForVersion(IPAddressVersion.IPv4, ipVersionToCurrentVspClusterIpCount, defaultVspClusterIpCount, neededIpCountForOpsLogs, numberOfNodes, validationResult);
            checkOpsLogsIpAvailabilityForVersion(IPAddressVersion.IPv6, ipVersionToCurrentVspClusterIpCount, defaultVspClusterIpCount, neededIpCountForOpsLogs, numberOfNodes, validationResult);
        } else {
            log.warn("Could not find VSP Cluster configuration, skipping validation");
        }
    }

    // Builds a single-spec capacity request for type VSP at the given form factor, with no node
    // count. It returns the VSP entry of the result, or throws GenericServerException when that
    // entry is missing.
    private ComponentResourceRequirements getVspClusterResourceRequirements(String vspClusterConfigSize, String componentType) {
        List<ComponentResourceRequirementsSpec> vspComponentSizes =
                Collections.singletonList(
                        ComponentResourceRequirementsSpec.builder()
                                .componentType(ComponentType.VSP.getValue())
                                .useExistingDeployment(false)
                                .formFactor(vspClusterConfigSize)
                                .numberOfNodes(null)
                                .build());

        ComponentResourceRequirementsSpecs vspSpecs = ComponentResourceRequirementsSpecs.builder()
                .specs(vspComponentSizes).build();

        log.debug("Will collect capacity requirements for VSP component with spec: {}", JsonUtils.toJsonString(vspSpecs));
        ComponentsResourceRequirements existingRequirements =
                resourcesService.collectCapacityRequirement(vspSpecs);

        // Picks the first requirement entry whose type equals the VSP value. The componentType
        // argument appears only in the error message.
        return existingRequirements.getComponents()
                .stream()
                .filter(comp -> comp.getComponentType().equals(ComponentType.VSP.getValue()))
                .findFirst()
                .orElseThrow(() -> new GenericServerException(
                        LocalizableMessageKey.VCF_COMPONENT_REQUIREMENTS_NOT_FOUND,
                        componentType, vspClusterConfigSize, null));
    }

    // Spare IPs are the pool size minus the cluster's default requirement. The check fails when
    // the scale-out needs more than that.
    private void checkOpsLogsIpAvailabilityForVersion(IPAddressVersion ipVersion,
                                                      Map<String, BigInteger> ipVersionToCurrentVspClusterIpCount,
                                                      Integer defaultVspClusterIpCount,
                                                      BigInteger neededIpCountForOpsLogs,
                                                      Integer numberOfNodes,
                                                      ValidationResult validationResult) {
        if (ipVersionToCurrentVspClusterIpCount.containsKey(ipVersion.name())) {
            BigInteger currentVspClusterIpCount = ipVersionToCurrentVspClusterIpCount.get(ipVersion.name());
            // For example, a pool of 20 with a default VSP need of 15 leaves 5 spare. A scale-out
            // that needs 6 more is reported, and one needing 5 passes.
            BigInteger vspClusterAvailableIpCount = currentVspClusterIpCount.subtract(BigInteger.valueOf(defaultVspClusterIpCount));
            if (neededIpCountForOpsLogs.compareTo(vspClusterAvailableIpCount) > 0) {
                log.error("The {} deployment with {} nodes requires IP pool with version {} to have {} IPs more than the default required pool size of {}",
                          ComponentType.OPS_LOGS.getValue(),
                          numberOfNodes,
                          ipVersion.name(),
                          neededIpCountForOpsLogs,
                          vspClusterAvailableIpCount);
                // Picks the version-specific message key, so the user is told which pool family is
                // short.
                LocalizableMessageKey errorKey = ipVersion == IPAddressVersion.IPv4 ?
                        LocalizableMessageKey.VCF_MISSING_V4IPS_FOR_OPS_LOGS_SCALE :
                        LocalizableMessageKey.VCF_MISSING_V6IPS_FOR_OPS_LOGS_SCALE;
                validationResult.addFailedValidationsItem(
                        Validation.builder()
                                .message(ValidationUtil.buildLocalizableMessage(errorKey,
                                        "numberOfNodes", numberOfNodes,
                                        "neededIps", neededIpCountForOpsLogs,
                                        "availableIps", vspClusterAvailableIpCount))
                                .severity(ValidationSeverity.ERROR)
                                .errorCode(ValidationErrorCode.VSP_CLUSTER_IP_POOL)
                                .build()
                );
            }
        }
    }

    // Sizes each non-empty pool with IpRangeUtil and keys the result by IPAddressVersion name. An
    // empty or null pool leaves its key out, so the per-version check skips that version.
    private Map<String, BigInteger> calculateVspIpsCount(VspClusterConfig componentConfig) {
        HashMap<String, BigInteger> ipPoolTypeToIps = new HashMap<>();
        if (CollectionUtils.isNotEmpty(componentConfig.getIpv4Pool())) {
            BigInteger ipsV4Count = ipRangeUtil.calculateIpsInPool(componentConfig.getIpv4Pool());
            ipPoolTypeToIps.put(IPAddressVersion.IPv4.name(), ipsV4Count);
        }

        if (CollectionUtils.isNotEmpty(componentConfig.getIpv6Pool())) {
            BigInteger ipsV6Count = ipRangeUtil.calculateIpsInPool(componentConfig.getIpv6Pool());
            ipPoolTypeToIps.put(IPAddressVersion.IPv6.name(), ipsV6Count);
        }
        log.debug("Calculated current IPs availability in VSP: {}", JsonUtils.toJsonString(ipPoolTypeToIps));
        return ipPoolTypeToIps;
    }

    // Works out the extra IPs a scale-out needs. It compares the requirement for
    // OPS_LOGS_DEFAULT_NODES nodes at the current size with the requirement for the requested node
    // count at the requested size. Two capacity calls are made to ResourcesService.
    private Integer calculateNeededIpCountForOpsLogs(Component component, Integer numberOfNodes, VspComponentConfigSpec vspComponentConfigSpec) {
        // Fetch the default number of IPs that Ops Logs would need
        List<ComponentResourceRequirementsSpec> componentSizes = Collections.singletonList(
                ComponentResourceRequirementsSpec.builder()
                        .componentType(component.getComponentType())
                        .useExistingDeployment(false)
                        .formFactor(component.getSize())
                        .numberOfNodes(OPS_LOGS_DEFAULT_NODES)
                        .build());

        ComponentResourceRequirementsSpecs specs = ComponentResourceRequirementsSpecs
                .builder()
                .specs(componentSizes).build();
        // The baseline uses the component's current size and the fixed default node count, not the
        // number of nodes now deployed.
        Integer defaultIpCount = collectCapacityRequirements(component, OPS_LOGS_DEFAULT_NODES, specs, component.getSize());
        log.debug("Default IP Count requirement for OPS Logs is {}", defaultIpCount);

        // Fetch the number of IPs that Ops Logs would need with the scaled values
        componentSizes = Collections.singletonList(
                ComponentResourceRequirementsSpec.builder()
                        .componentType(component.getComponentType())
                        .useExistingDeployment(false)
                        .formFactor(vspComponentConfigSpec.getSize())
                        .numberOfNodes(numberOfNodes)
                        .build());

        specs = ComponentResourceRequirementsSpecs.builder().specs(componentSizes).build();
        // The scaled requirement uses the size from the update spec with the requested node count.
        // Either call throws if ResourcesService returns no entry for the type.
        Integer incomingIpCount = collectCapacityRequirements(component, numberOfNodes, specs, vspComponentConfigSpec.getSize());
        log.debug("Expected scaled IP Count requirement for OPS Logs is {}", incomingIpCount);

        // Calculate the additional IPs that would be needed
        incomingIpCount = incomingIpCount - defaultIpCount;
        // A negative difference means the scaled deployment needs no more IPs than the baseline,
        // so it is clamped to zero. For example, a baseline of 5 and a scaled need of 7 give 2; a
        // scaled need of 4 gives 0.
        incomingIpCount = incomingIpCount < 0 ? 0 : incomingIpCount;
        log.debug("Additional {} IPs are needed for OPS Logs to successfully scale", incomingIpCount);

        return incomingIpCount;
    }

    // Runs one capacity request and returns the IP count of the first entry matching the
    // component's type. No match throws GenericServerException with the type, size and node count.
    private Integer collectCapacityRequirements(Component component, Integer numberOfNodes, ComponentResourceRequirementsSpecs specs, String size) {
        log.debug("Calculating capacity requirement for component type {}, with size {}, and specs {}", component.getComponentType(), size, JsonUtils.toJsonString(specs));

        ComponentsResourceRequirements resourceRequirements = resourcesService.collectCapacityRequirement(specs);
        Optional<ComponentResourceRequirements> requirements = resourceRequirements.getComponents().stream()
                .filter(comp -> comp.getComponentType().equals(component.getComponentType()))
                .findFirst();

        if (requirements.isEmpty()) {
            throw new GenericServerException(
                    LocalizableMessageKey.VCF_COMPONENT_REQUIREMENTS_NOT_FOUND,
                    component.getComponentType(), size, numberOfNodes);
        }

        log.debug("Fetched capacity requirements: {}", JsonUtils.toJsonString(requirements.get()));
        return requirements.get().getIpCount();
    }

    // Checks a resize request against the stored component. OVA specs give per-node sizes, VSP
    // cluster specs a cluster size and optional pool growth, and VSP component specs a size and,
    // for Ops Logs, a node count. Other spec types throw.
    public ValidationResult validateUpdateComponentConfig(Component component,
                                                          ComponentConfigUpdateSpec componentConfigUpdateSpec) {
        ValidationResult validationResult = new ValidationResult();

        List<String> supportedSizes = null;
        if (!componentSizeValidationDisabled) {
            // When the sizes cannot be fetched, an INVALID_COMPONENT_TYPE error is added and null
            // is returned. That null turns off every unknown-size and downscale check below.
            supportedSizes = getSupportedSizesForComponent(component.getComponentType(), validationResult);
        }

        if (componentConfigUpdateSpec instanceof OvaComponentConfigSpec ovaComponentConfigSpec
        ) {
            //nodeSizes must not be empty
            if (ovaComponentConfigSpec.getNodeSizes().isEmpty()) {
                validationResult.addFailedValidationsItem(
                        Validation.builder().message(ValidationUtil.buildLocalizableMessage(
                                        LocalizableMessageKey.VCF_MISSING_NODE_SIZES))
                                .severity(ValidationSeverity.ERROR)
                                .errorCode(ValidationErrorCode.OVA_NODE_SIZES)
                                .build());
                // An empty request is returned at once with a single error, so none of the
                // per-node checks run.
                return validationResult;
            }

            // The per-node loop fills these sets first and reports them afterwards. Sets collapse
            // repeats, so a size or node id that appears twice is reported once.
            Set<UUID> missingNodes = new HashSet<>();
            Set<String> distinctSizes = new HashSet<>();
            Set<OvaNodeSizeConfigSpec> downscaleNodes = new HashSet<>();
            Set<String> unknownSizes = new HashSet<>();
            Set<String> nodeTypes = new HashSet<>();

            // Node ids are expected to be unique; Collectors.toMap throws IllegalStateException
            // when two nodes share one.
            Map<UUID, Node> existingNodesById = component.getNodes().stream()
                    .collect(Collectors.toMap(n -> n.getId(), Function.identity()));

            // Unknown node ids are recorded as missing. Known nodes are checked for size validity
            // and downscaling, and their type is collected for the resizability rules.
            for (OvaNodeSizeConfigSpec nodeSize : ovaComponentConfigSpec.getNodeSizes()) {
                //node ids must be valid
                if (!existingNodesById.containsKey(nodeSize.getNodeId())) {
                    missingNodes.add(nodeSize.getNodeId());
                } else {
                    Node existingNode = existingNodesById.get(nodeSize.getNodeId());

                    // An unsupported size is never also reported as a downscale, because the
                    // else-if only runs for sizes found in the supported list.
                    if (!componentSizeValidationDisabled && supportedSizes != null) {
                        // Check node size is valid
                        if (!isValidSize(nodeSize.getSize(), supportedSizes)) {
                            unknownSizes.add(nodeSize.getSize());
                        } else if (isSizeDowngrade(existingNode.getSize(), nodeSize.getSize(), supportedSizes)) {
                            downscaleNodes.add(nodeSize);
                        }
                    }

                    // Types are collected only for nodes found on the component, so missing node
                    // ids never cause a "not resizeable" error.
                    nodeTypes.add(existingNode.getNodeType());
                }
                // Sizes are gathered from every entry, including those with unknown node ids. The
                // OPS same-size rule therefore covers the whole request.
                distinctSizes.add(nodeSize.getSize());
            }

            // Only add size validation errors if settings are enabled
            if (!componentSizeValidationDisabled && supportedSizes != null) {
                // Size problems are reported only when size validation is on and the sizes were
                // fetched, matching the guard in the loop.
                unknownSizes.forEach(s -> validationResult.addFailedValidationsItem(
                        Validation.builder()
                                .message(ValidationUtil.buildLocalizableMessage(
                                        LocalizableMessageKey.VCF_INVALID_NODE_SIZE,
                                        "nodeSize", s))
                                .severity(ValidationSeverity.ERROR)
                                .errorCode(ValidationErrorCode.OVA_NODE_SIZE_VALUE)
                                .build()));

                downscaleNodes.forEach(nodeSize -> validationResult.addFailedValidationsItem(
                        Validation.builder()
                                .message(ValidationUtil.buildLocalizableMessage(
                                        LocalizableMessageKey.VCF_NODE_CANNOT_SCALE_DOWN,
                                        "nodeId", nodeSize.getNodeId(),
                                        "size", nodeSize.getSize()))
                                .severity(ValidationSeverity.ERROR)
                                .errorCode(ValidationErrorCode.OVA_NODE_SIZE_VALUE)
                                .build()));
            }

            // Each unknown node id yields its own OVA_NODE error, independent of the size checks.
            missingNodes.forEach(nodeId ->
                    validationResult.addFailedValidationsItem(
                            Validation.builder().message(ValidationUtil.buildLocalizableMessage(
                                            LocalizableMessageKey.VCF_NODE_NOT_FOUND,
                                            "nodeId", nodeId))
                                    .severity(ValidationSeverity.ERROR)
                                    .errorCode(ValidationErrorCode.OVA_NODE)
                                    .build()));

            //if Ops, node sizes must be the same
            if (ComponentType.OPS.toString().equalsIgnoreCase(component.getComponentType())) {
                // OPS nodes must all be resized to one size. For example, {medium, large} across
                // two entries is reported once, not per node.
                if (distinctSizes.size() > 1) {
                    validationResult.addFailedValidationsItem(
                            Validation.builder().message(ValidationUtil.buildLocalizableMessage(
                                            LocalizableMessageKey.VCF_NODE_SIZES_DIFFER))
                                    .severity(ValidationSeverity.ERROR)
                                    .errorCode(ValidationErrorCode.OVA_NODE_SIZE_VALUE)
                                    .build());
                }
                // Each distinct node type touched by the request that is not MASTER, REPLICA, DATA
                // or REMOTE_COLLECTOR, ignoring case, is reported once.
                nodeTypes.stream().filter(t -> !ALLOWED_RESIZE_OPS_NODE_TYPES.contains(t.toLowerCase()))
                        .forEach(t -> validationResult.addFailedValidationsItem(
                                Validation.builder().message(ValidationUtil.buildLocalizableMessage(
                                                LocalizableMessageKey.VCF_NODE_NOT_RESIZEABLE,
                                                "nodeType", t))
                                        .severity(ValidationSeverity.ERROR)
                                        .errorCode(ValidationErrorCode.OVA_NODE)
                                        .build()));
            } else if (ComponentType.OPS_NETWORKS.toString().equalsIgnoreCase(component.getComponentType())) {
                // For Ops Networks only PLATFORM nodes may be resized, and the type is matched
                // exactly.
                nodeTypes.stream().filter(t -> !ALLOWED_RESIZE_VRNI_NODE_TYPES.contains(t)).forEach(t ->
                        validationResult.addFailedValidationsItem(
                                Validation.builder().message(ValidationUtil.buildLocalizableMessage(
                                                LocalizableMessageKey.VCF_NODE_NOT_RESIZEABLE,
                                                "nodeType", t))
                                        .severity(ValidationSeverity.ERROR)
                                        .errorCode(ValidationErrorCode.OVA_NODE)
                                        .build()));
            }
        } else if (componentConfigUpdateSpec instanceof VspClusterConfigSpec vspClusterConfigSpec) {

            // Check if it's a downsize operation
            if (StringUtils.isNotBlank(vspClusterConfigSpec.getSize()) && !componentSizeValidationDisabled && supportedSizes != null) {
                // A size outside the supported list is reported as invalid. A supported size
                // earlier in the list than the current one is reported as a scale-down.
                if (!isValidSize(vspClusterConfigSpec.getSize(), supportedSizes)) {
                    validationResult.addFailedValidationsItem(
                            Validation.builder()
                                    .message(ValidationUtil.buildLocalizableMessage(
                                            LocalizableMessageKey.VCF_INVALID_VSP_CLUSTER_SIZE))
                                    .severity(ValidationSeverity.ERROR)
                                    .errorCode(ValidationErrorCode.VSP_CLUSTER_SIZE)
                                    .build());
                } else if (isSizeDowngrade(component.getSize(), vspClusterConfigSpec.getSize(), supportedSizes)) {
                    validationResult.addFailedValidationsItem(
                            Validation.builder()
                                    .message(ValidationUtil.buildLocalizableMessage(
                                            LocalizableMessageKey.VCF_INVALID_VSP_CLUSTER_CANNOT_SCALE_DOWN,
                                            "currentSize", component.getSize(),
                                            "requestedSize", vspClusterConfigSpec.getSize()))
                                    .severity(ValidationSeverity.ERROR)
                                    .errorCode(ValidationErrorCode.VSP_CLUSTER_SIZE)
                                    .build());
                }
            }

            // Pool expansion is validated only when the request adds IPv4 or IPv6 ranges, and it
            // can be requested with or without a size change.
            if (CollectionUtils.isNotEmpty(vspClusterConfigSpec.getIpv4Pool()) ||
                    CollectionUtils.isNotEmpty(vspClusterConfigSpec.getIpv6Pool())) {
                ipPoolValidator.validateExpandNodeIpPool(component, vspClusterConfigSpec)
                        .forEach(validationResult::addFailedValidationsItem);
            }
        } else if (componentConfigUpdateSpec instanceof VspComponentConfigSpec vspComponentConfigSpec) {
            // Check if it's a downsize operation
            if (StringUtils.isNotBlank(vspComponentConfigSpec.getSize()) && !componentSizeValidationDisabled && supportedSizes != null) {
                // Same invalid-size and scale-down rules as the cluster branch, compared against
                // the component's stored size.
                if (!isValidSize(vspComponentConfigSpec.getSize(), supportedSizes)) {
                    validationResult.addFailedValidationsItem(
                            Validation.builder()
                                    .message(ValidationUtil.buildLocalizableMessage(
                                            LocalizableMessageKey.VCF_INVALID_VSP_COMPONENT_SIZE))
                                    .severity(ValidationSeverity.ERROR)
                                    .errorCode(ValidationErrorCode.VSP_COMPONENT_SIZE)
                                    .build());
                } else if (isSizeDowngrade(component.getSize(), vspComponentConfigSpec.getSize(), supportedSizes)) {
                    validationResult.addFailedValidationsItem(
                            Validation.builder()
                                    .message(ValidationUtil.buildLocalizableMessage(
                                            LocalizableMessageKey.VCF_INVALID_VSP_COMPONENT_CANNOT_SCALE_DOWN,
                                            "currentSize", component.getSize(),
                                            "requestedSize", vspComponentConfigSpec.getSize()))
                                    .severity(ValidationSeverity.ERROR)
                                    .errorCode(ValidationErrorCode.VSP_COMPONENT_SIZE)
                                    .build());
                }
            }
            // Ops Logs carries a node count in its config spec. It may only grow, and growth must
            // fit the VSP cluster IP pools.
            if (component.getComponentType().equalsIgnoreCase(ComponentType.OPS_LOGS.name())) {

                Map<String, Object> configSpec = vspComponentConfigSpec.getConfigSpec();
                ObjectMapper objectMapper = new ObjectMapper();
                // Node-count checks run only when the config spec is present and sets
                // numberOfNodes. Size-only requests skip them.
                if (configSpec != null &&
                        objectMapper.convertValue(configSpec, OpsLogsConfigSpec.class)
                                .getNumberOfNodes() != null) {
                    OpsLogsConfigSpec opsLogsConfigSpec = objectMapper
                            .convertValue(configSpec, OpsLogsConfigSpec.class);

                    // The current node count is read from the stored config map under
                    // "numberOfNodes" and is compared as a Number, since the map does not fix its
                    // numeric type.
                    VspComponentConfig currentComponentConfigSpec =
                            (VspComponentConfig) componentsService.getComponentConfig(
                                    component.getId());
                    Number currentReplicasCount =
                            (Number) currentComponentConfigSpec.getConfigSpec().get("numberOfNodes");

                    // Scale-in is refused. For example, a current count of 3 with a requested
                    // count of 2 is reported, while 3 to 3 or 3 to 5 passes.
                    if (opsLogsConfigSpec.getNumberOfNodes() < currentReplicasCount.intValue()) {
                        validationResult.addFailedValidationsItem(
                                Validation.builder()
                                        .message(ValidationUtil.buildLocalizableMessage(
                                                LocalizableMessageKey.VCF_INVALID_OPS_LOGS_SCALE_REPLICAS_COUNT,
                                                "currentReplicasCount",
                                                currentReplicasCount.intValue(),
                                                "requestedReplicasCount",
                                                opsLogsConfigSpec.getNumberOfNodes()))
                                        .severity(ValidationSeverity.ERROR)
                                        .errorCode(ValidationErrorCode.VSP_COMPONENT_SIZE)
                                        .build());
                    }

                    // The IP check runs even when the count did not grow. In that case the needed
                    // extra IPs usually come out as zero after clamping.
                    if (!opsLogsScaleIpValidationDisabled) {
                        // On an attempted Ops Logs scale out, we have to make sure that we have enough IPs to accommodate that scale out
                        // Otherwise the deployment might fail half way through, and leave the existing deployment in a less than optimal state
                        validateOpsLogsScaleOutIpAvailability(component, vspComponentConfigSpec, opsLogsConfigSpec.getNumberOfNodes(), validationResult);
                    } else {
                        log.warn("Ops Logs Scale IP Validation Disabled, skipping validation");
                    }
                }
            }
        } else {
            throw new UnknownComponentConfigSpecTypeException(componentConfigUpdateSpec.getType());
        }

        return validationResult;
    }

    /**
     * Gets the supported sizes for a component type from resources service
     * @param componentType The component type to get sizes for
     * @param validationResult The validation result to add error to if needed
     * @return List of supported sizes, or null if they could not be retrieved
     */
    private List<String> getSupportedSizesForComponent(String componentType, ValidationResult validationResult) {
        try {
            // Any exception from ResourcesService, including an unknown type, is converted into an
            // error entry instead of ending validation.
            return resourcesService.getComponentSizes(componentType).getComponentSizeNames();
        } catch (Exception e) {
            log.error("Failed to get supported sizes for component type: {}", componentType, e);
            validationResult.addFailedValidationsItem(
                    Validation.builder()
                            .message(ValidationUtil.buildLocalizableMessage(
                                    LocalizableMessageKey.VCF_INVALID_COMPONENT_TYPE,
                                    "componentType", componentType))
                            .severity(ValidationSeverity.ERROR)
                            .errorCode(ValidationErrorCode.INVALID_COMPONENT_TYPE)
                            .build());
            return null;
        }
    }

    // A blank size, or a missing or empty supported list, counts as invalid. Otherwise the size is
    // matched ignoring case, so "Large" matches "large".
    private boolean isValidSize(String requestedSize, List<String> supportedSizes) {
        if (StringUtils.isBlank(requestedSize) || supportedSizes == null || supportedSizes.isEmpty()) {
            return false;
        }
        return supportedSizes.stream().anyMatch(s -> s.equalsIgnoreCase(requestedSize));
    }

    // Relies on the supported list being ordered from smallest to largest. With [small, medium,
    // large], a current "large" (index 2) and requested "medium" (index 1) is a downgrade, while
    // "medium" to "large" is not. Blank or unknown sizes are never a downgrade.
    private boolean isSizeDowngrade(String currentSize, String requestedSize, List<String> supportedSizes) {
        if (StringUtils.isBlank(currentSize) || StringUtils.isBlank(requestedSize) ||
                supportedSizes == null || supportedSizes.isEmpty()) {
            return false;
        }

        // Find indices of both sizes in the supported sizes list
        int currentIndex = -1;
        int requestedIndex = -1;

        // Scans the whole list without stopping early. If a name appears twice, its last index
        // wins.
        for (int i = 0; i < supportedSizes.size(); i++) {
            String size = supportedSizes.get(i);
            if (size.equalsIgnoreCase(currentSize)) {
                currentIndex = i;
            }
            if (size.equalsIgnoreCase(requestedSize)) {
                requestedIndex = i;
            }
        }

        // If either size is not found in the list, return false
        if (currentIndex == -1 || requestedIndex == -1) {
            return false;
        }

        // It's a downgrade if the requested size index is lower than current size index
        return requestedIndex < currentIndex;
    }



    // Resolution is the only test; any exception from the lookup, such as an unknown host, yields
    // false. Callers use it both to report bad FQDNs and to decide whether IP checks are worth
    // running.
    protected static boolean isFqdnResolvesable(String fqdn) {
        try {
            InetAddress.getAllByName(fqdn);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // True only when at least one resolved address is an Inet6Address. A name that does not
    // resolve returns false, so it is not reported as IPv6 here.
    protected static boolean isFqdnResolvableToIPv6(String fqdn) {
        try {
            InetAddress[] addresses = InetAddress.getAllByName(fqdn);

            for (InetAddress address : addresses) {
                if (address instanceof Inet6Address) {
                    return true;
                }
            }

            return false;
        } catch (Exception e) {
            return false;
        }
    }

    // Resolves the FQDN through NetworkUtil with retries and checks every returned address. A
    // blank name, a null result holder, the disabling property or an empty resolution each end the
    // check without errors.
    private void validateIpsFromFqdnAreFree(ValidationResult validationResult, String fqdn) {
        if (StringUtils.isBlank(fqdn) || validationResult == null) {
            return;
        }
        if (componentIpNotInUseValidationDisabled) {
            log.debug("Validation for IP address(es) to be free when creating new component is disabled from application property");
            return;
        }
        log.debug("Going to validate if the IP address(es) resolved from FQDN {} are not in use", fqdn);
        // Separate from the plain InetAddress check, because IP version information is needed for
        // the VSP pool overlap test.
        List<IPAddress> ipAddresses = networkUtil.resolveAllAddressesWithRetry(fqdn);
        if (CollectionUtils.isEmpty(ipAddresses)) {
            log.debug("No IP addresses resolved from FQDN {}", fqdn);
            return;
        }

        ipAddresses.forEach(ipAddress -> validateIpAddressInUse(validationResult, ipAddress, fqdn));
    }

    // Two independent checks on each address: in use on the network, and inside a VSP IP pool.
    // Either or both may be reported.
    private void validateIpAddressInUse(ValidationResult validationResult, IPAddress ipAddress, String fqdn) {
        if (networkUtil.isIpAddressInUse(ipAddress.getIpAddress())) {
            validationResult.addFailedValidationsItem(
                    Validation.builder()
                            .message(ValidationUtil.buildLocalizableMessage(
                                    LocalizableMessageKey.VCF_IP_RESOLVED_FROM_FQDN_ALREADY_IN_USE,
                                    "ip", ipAddress.getIpAddress(), "fqdn", fqdn))
                            .severity(ValidationSeverity.ERROR)
                            .errorCode(ValidationErrorCode.IP_IN_USE)
                            .build());
        }

        // Adds a failure when the validator returns one; an empty Optional means no overlap with a
        // VSP pool.
        componentNetworkingValidator.validateIpAddressNotInVspIpPool(ipAddress)
                .ifPresent(validationResult::addFailedValidationsItem);
    }

    // VIPs are only tested for being in use. Unlike FQDN-resolved addresses, they are not checked
    // for overlap with VSP IP pools.
    private void validateVipsAreFree(ValidationResult validationResult, List<String> vips) {
        if (CollectionUtils.isEmpty(vips) || validationResult == null) {
            return;
        }
        if (componentIpNotInUseValidationDisabled) {
            log.debug("Validation for IP address(es) to be free when creating new component is disabled from application property");
            return;
        }

        vips.forEach(vip -> {
            // Check if VIP is in use
            if (networkUtil.isIpAddressInUse(vip)) {
                validationResult.addFailedValidationsItem(
                        Validation.builder()
                                .message(ValidationUtil.buildLocalizableMessage(
                                        LocalizableMessageKey.VCF_VIP_ALREADY_IN_USE,
                                        "ip", vip))
                                .severity(ValidationSeverity.ERROR)
                                .errorCode(ValidationErrorCode.IP_IN_USE)
                                .build());
            }
        });
    }

    // Uses the explicit IPv4 or IPv6 settings when either is given. Only when both are absent does
    // it fall back to the addresses the FQDN resolves to.
    private void validateIpsAreFreeFromOvaDeploymentSpec(ValidationResult validationResult,
                                                         OvaDeploymentSpec deploymentSpec) {
        if (validationResult == null || deploymentSpec == null) {
            return;
        }
        if (componentIpNotInUseValidationDisabled) {
            log.debug("Validation for IP address(es) to be free when creating new component is disabled from application property");
            return;
        }

        IPv4Settings ipv4Settings = deploymentSpec.getIpv4Settings();
        IPv6Settings ipv6Settings = deploymentSpec.getIpv6Settings();

        //if ipv4settings and ipv6settings are both omitted then validate fqdn
        if (ipv4Settings == null && ipv6Settings == null) {
            log.debug("IPv4 and IPv6 settings are not provided - will validate the resolved IP address(es) from the FQDN {} are not in use",
                    deploymentSpec.getFqdn());
            // An unresolvable FQDN is reported by the caller, so this silently skips the IP
            // checks.
            if (!isFqdnResolvesable(deploymentSpec.getFqdn())) {
                log.debug("FQDN {} is not resolvable - skipping check if IP address(es) are not in use", deploymentSpec.getFqdn());
                return;
            }
            validateIpsFromFqdnAreFree(validationResult, deploymentSpec.getFqdn());
        } else {
            //validate each IP
            if (ipv4Settings != null) {
                // The configured address is checked for use and for VSP pool overlap. The IPv6
                // block below repeats this when dual-stack settings are present.
                log.debug("Will validate the provided IPv4 address {} from the OvaDeploymentSpec IPv4 settings is not in use", ipv4Settings.getAddress());
                if (networkUtil.isIpAddressInUse(ipv4Settings.getAddress())) {
                    validationResult.addFailedValidationsItem(
                            Validation.builder()
                                    .message(ValidationUtil.buildLocalizableMessage(
                                            LocalizableMessageKey.VCF_OVA_DEPLOYMENT_SPEC_IP_ALREADY_IN_USE,
                                            "ip", ipv4Settings.getAddress()))
                                    .severity(ValidationSeverity.ERROR)
                                    .errorCode(ValidationErrorCode.IP_IN_USE)
                                    .build());
                }

                // The address version is set explicitly from the settings block, since a raw
                // string does not carry one.
                componentNetworkingValidator.validateIpAddressNotInVspIpPool(IPAddress.builder()
                        .ipAddressVersion(IPAddressVersion.IPv4)
                        .ipAddress(ipv4Settings.getAddress())
                        .build())
                        .ifPresent(validationResult::addFailedValidationsItem);
            }

            if (ipv6Settings != null) {
                log.debug("Will validate the provided IPv6 address {} from the OvaDeploymentSpec IPv6 settings is not in use", ipv6Settings.getAddress());
                if (networkUtil.isIpAddressInUse(ipv6Settings.getAddress())) {
                    validationResult.addFailedValidationsItem(
                            Validation.builder()
                                    .message(ValidationUtil.buildLocalizableMessage(
                                            LocalizableMessageKey.VCF_OVA_DEPLOYMENT_SPEC_IP_ALREADY_IN_USE,
                                            "ip", ipv6Settings.getAddress()))
                                    .severity(ValidationSeverity.ERROR)
                                    .errorCode(ValidationErrorCode.IP_IN_USE)
                                    .build());
                }

                componentNetworkingValidator.validateIpAddressNotInVspIpPool(IPAddress.builder()
                        .ipAddressVersion(IPAddressVersion.IPv6)
                        .ipAddress(ipv6Settings.getAddress())
                        .build())
                        .ifPresent(validationResult::addFailedValidationsItem);
            }
        }
    }
    // Fetches the endpoint's certificate chain as PEM, then, when SSL verification is on, checks
    // it and stores it for that FQDN. A provided certificate takes priority over a thumbprint;
    // with neither, the chain is stored unchecked. Callers treat any exception here as a failed
    // discovery.
    private void validateSslThumbprintAndTrustCert(String fqdn, String certificate, String sslThumbprint) {

        log.info("Sniffing certificate chain for discovered component with fqdn : {}", fqdn);
        // The chain is fetched even when SSL verification is off, so an unreachable endpoint still
        // fails discovery.
        String pemCertChain = certUtil.appendCertsAndReturnPemString(sslUtil.getCertificateChain(fqdn, false));
        if (sslVerificationEnabled) {
            if (StringUtils.isNotBlank(certificate)) {
                log.info("Validating sniffed certificate against provided certificate for component with FQDN '{}'", fqdn);
                certificateManagementService.validateCertificatesMatch(certificate, pemCertChain);
            } else if (StringUtils.isNotBlank(sslThumbprint)) {
                log.info("Validating sniffed certificate against provided SSL thumbprint '{}' for component with FQDN '{}'", sslThumbprint, fqdn);
                certificateManagementService.validateThumbprintAgainstCert(sslThumbprint, pemCertChain,
                        SslUtil.FingerprintAlgorithm.SHA_256);
                log.info("SSL thumbprint validated successfully for component with FQDN '{}'", fqdn);
            }
            // Stored only after the match checks above have returned. When verification is on, a
            // chain is stored whether it matched a certificate, a thumbprint or nothing.
            certificateManagementService.addOrUpdateCertificate(fqdn, pemCertChain);
        }
    }

    // Discovery succeeds only if certificate handling, client creation and a node-details call all
    // complete. Any exception is logged and turned into false.
    private boolean isOpsNetworksDiscoverable(ComponentImportSpec importSpec) {
        try {
            validateSslThumbprintAndTrustCert(importSpec.getFqdn(), importSpec.getCertificate(), importSpec.getSslThumbprint());
            // The spec's username is used when present, otherwise the default admin user. The
            // password always comes from the spec.
            VrniService vrniService =
                    vrniServiceFactory.createVrniService(importSpec.getFqdn(),
                            importSpec.getUsername() != null ? importSpec.getUsername() : VRNI_ADMIN_USER,
                            importSpec.getPassword(), true
                    );
            vrniService.getNodeDetails();
            return true;
        } catch (Exception e) {
            log.error("Unable to discover Ops Networks", e);
            return false;
        }
    }

    // Reports true when there is nothing to migrate. Otherwise it trusts the legacy Ops Logs
    // certificate and calls its version endpoint with the migration credentials, and any exception
    // means false.
    private boolean isOpsLogsDiscoverable(VspComponentSpec vspComponentSpec) {
        try {
            OpsLogsConfigSpecMigrationSpec migrationSpec = ComponentSpecUtil.getMigrationSpec(vspComponentSpec);
            // A missing migration section means a fresh deployment, so no legacy endpoint needs to
            // be reached.
            if (migrationSpec == null) {
                return true;
            }

            // Builds the SDDC-side import spec from the migration section. Only its FQDN, username
            // and password are used afterwards to build the client.
            com.elberen.vcf.lcm.sddc.build.api.model.ComponentImportSpec componentImportSpec =
                    com.elberen.vcf.lcm.sddc.build.api.model.ComponentImportSpec.builder()
                    .deploymentType(vspComponentSpec.getDeploymentType())
                    .componentType(vspComponentSpec.getComponentType())
                    .version(vspComponentSpec.getVersion())
                    .fqdn(migrationSpec.getFqdn())
                    .username(migrationSpec.getAdminUsername())
                    .password(migrationSpec.getAdminPassword())
                    .sslThumbprint(migrationSpec.getSslThumbprint())
                    .certificate(migrationSpec.getCertificate())
                    .build();

            validateSslThumbprintAndTrustCert(migrationSpec.getFqdn(), migrationSpec.getCertificate(),
                    migrationSpec.getSslThumbprint());
            // Falls back to the default admin user when the migration spec gives no username.
            OpsLogsClient client = opsLogsClientFactory.createOpsLogsClient(componentImportSpec.getFqdn(),
                    componentImportSpec.getUsername() != null ? componentImportSpec.getUsername() : OPS_LOGS_ADMIN_USER,
                    componentImportSpec.getPassword()
            );
            // The response body is not inspected; a successful call is enough to count as
            // discovered.
            client.getForObject("/v1/version", Version.class);
            return true;
        } catch (Exception e) {
            log.error("Unable to discover Legacy Ops Logs", e);
            return false;
        }
    }

    // Tries the older SSH-based probe first and the 9.0 probe only if that fails. Either success
    // is enough.
    private boolean isVcfaDiscoverable(ComponentImportSpec importSpec) {
        boolean isVcfaDiscovered = isVra8xDiscoverable(importSpec);

        if (!isVcfaDiscovered) {
            isVcfaDiscovered = isVcfa90Discoverable(importSpec);
        }

        return isVcfaDiscovered;
    }

    private boolean isVra8xDiscoverable(ComponentImportSpec importSpec) {
        String fqdn = importSpec.getFqdn();
        log.debug("Retrieved FQDN/PRIMARY VIP {} for VRA in isVra8xDiscoverable", fqdn);
        // Defaults to the root user when the spec has no username, and uses the client's default
        // connect timeout.
        String username = importSpec.getUsername() != null ? importSpec.getUsername() : VRA_ROOT_USER;

        try (SshClient sshClient = sshClientFactory.createClient(fqdn, username, importSpec.getPassword())) {
            sshClient.connect();
            return true;
        } catch (Exception e) {
            log.error("Unable to discover 8.x VRA", e);
            return false;
        }
    }

    private boolean isVcfa90Discoverable(ComponentImportSpec importSpec) {
        String fqdn = importSpec.getFqdn();
        log.debug("Retrieved FQDN/PRIMARY VIP {} for VCFA in isVcfa90Discoverable", fqdn);
        try (SshClient sshClient = sshClientFactory.createClient(fqdn, importSpec.getUsername() != null ? importSpec.getUsername() : VSP_SYSTEM_USER, importSpec.getPassword())) {
            // Uses the system user by default and a 30-second timeout passed in milliseconds. The
            // client is closed by try-with-resources whether or not the connection succeeds.
            sshClient.connect(TimeUnit.SECONDS.toMillis(CONNECT_TIMEOUT_SECONDS));
            return true;
        } catch (Exception e) {
            log.error("Unable to discover 9.0 VCFA", e);
            return false;
        }
    }

    // Throws IneligibleComponentsException listing every ineligible type and version together.
    // Failure to read the deployment flavor or release data skips the whole check instead of
    // blocking creation.
    public void validateCreateComponentsEligibility(@Valid final ComponentSpecs componentSpecs) {
        if (componentEligibilityValidationDisabled) {
            log.info("Component eligibility validation is disabled through app property, skipping validation");
            return;
        }

        String deploymentFlavor;
        Map<String, Set<String>> componentsForSkuPerVersion;
        // Only RuntimeException is caught. Either lookup failing ends the check with a warning and
        // no errors.
        try {
            deploymentFlavor = configService.getConfig().getDeploymentFlavor();
            componentsForSkuPerVersion = releaseVersionService.getComponentsPerVersionForSku(deploymentFlavor);
        } catch (RuntimeException e) {
            log.warn("Unable to retrieve components for deployment flavor, skipping eligibility validation", e);
            return;
        }

        // All ineligible components are gathered first, so one exception names them all.
        Set<String> unsupportedComponents = getIneligibleComponentsForInstall(componentSpecs, componentsForSkuPerVersion);
        if (!unsupportedComponents.isEmpty()) {
            throw new IneligibleComponentsException(unsupportedComponents, deploymentFlavor);
        }
    }

    // Only VSP and OVA specs are checked, and other spec types are skipped. Each ineligible entry
    // is recorded as "description:version", and the set removes repeats.
    private Set<String> getIneligibleComponentsForInstall(
            final ComponentSpecs componentSpecs,
            final Map<String, Set<String>> componentsForSkuPerVersion) {
        Set<String> ineligibleComponents = new HashSet<>();

        for (ComponentSpec componentSpec : componentSpecs.getComponentSpecs()) {
            String version;
            String componentType;
            if (componentSpec instanceof VspComponentSpec vspComponentSpec) {
                version = vspComponentSpec.getVersion();
                componentType = vspComponentSpec.getComponentType();
            } else if (componentSpec instanceof OvaComponentSpec ovaComponentSpec) {
                // OVA nodes can each carry a version. The first non-blank one stands for the whole
                // component, and null results if none has one.
                componentType = ovaComponentSpec.getComponentType();
                // use the first non-blank node version
                version = CollectionUtils.emptyIfNull(ovaComponentSpec.getNodeSpecs()).stream()
                        .map(OvaNodeSpec::getVersion)
                        .filter(StringUtils::isNotBlank)
                        .findFirst().orElse(null);
            } else {
                log.trace("Skipping eligibility check for componentSpec {}", componentSpec);
                continue;
            }
            // For example, a component whose release BOM version maps to a set without its type is
            // recorded as ineligible.
            if (!isComponentEligibleForInstall(componentType, version, componentsForSkuPerVersion)) {
                log.trace("Component {} with version {} is not eligible for install", componentType, version);
                ineligibleComponents.add(String.format("%s:%s",
                        componentTypeDescriptionUtil.getComponentTypeDescription(componentType), version));
            }
        }
        return ineligibleComponents;
     }

    private boolean isComponentEligibleForInstall(
            final String componentType,
            final String componentVersion,
            final Map<String, Set<String>> componentsForSkuPerReleaseVersion) {
        // When no release version can be derived from the component version, eligibility is
        // assumed rather than refused.
        String releaseBomVersion = VersionUtil.getReleaseBomVersionSafe(componentVersion);
        if (releaseBomVersion == null) {
            log.warn("Couldn't calculate releaseBomVersion for component version {}, " +
                    "skipping eligibility validation for component {}",
                    componentVersion, componentType);
            return true;
        }
        //all component types supported by SKU for the release version
        if (componentsForSkuPerReleaseVersion.containsKey(releaseBomVersion)) {
            // The type must appear in the SKU's component set for that release. An unknown type
            // for a known release fails.
            Set<String> componentsForSku = componentsForSkuPerReleaseVersion.get(releaseBomVersion);
            boolean result = componentsForSku.contains(componentType);
            log.trace("{} version {}, Release version {} is eligible for install - {} (componentsForSku {})",
                    componentType, componentVersion, releaseBomVersion, result, componentsForSku);
            return result;
        }
        log.warn("Could not find release information for release version {}, " +
                        "skipping eligibility check for component {} of version {}",
                releaseBomVersion, componentType, componentVersion);
        // A release missing from the SKU map is also treated as eligible, with a warning.
        return true;
    }

    // Handler that throws a 400 invalid-request GenericServerException on the first problem. The
    // error code is unused, and the message key and args are passed on.
    private ValidationHandler getThrowingHandler() {
        return (errorCode, messageKey, args) -> {
            throw new GenericServerException(ErrorCode.VCF_LCM_400_INVALID_REQUEST, messageKey,
                    LocalizableMessageKey.VCF_LCM_400_INVALID_REQUEST_RESOLUTION, args, null);
        };
    }

    // Handler that records each problem as an ERROR Validation in the given result, so validation
    // continues after a failure.
    private ValidationHandler getValidationResultHandler(ValidationResult validationResult) {
        return (errorCode, messageKey, args) ->
                validationResult.addFailedValidationsItem(Validation.builder()
                        .message(ValidationUtil.buildLocalizableMessage(messageKey, args))
                        .severity(ValidationSeverity.ERROR)
                        .errorCode(errorCode)
                        .build());
    }

    // Lets the duplication and migration checks report a problem without knowing whether it will
    // throw or be collected.
    @FunctionalInterface
    private interface ValidationHandler {
        void handle(ValidationErrorCode errorCode, LocalizableMessageKey messageKey, Map<String, Object> args);
    }


    /**
     * Validates that if the Ops cluster already has a Replica node, no other Replica nodes
     * can be added in the update request.
     *
     * @param component The existing component
     * @param ovaUpdateSpec The update specification
     * @param validationResult The validation result to add errors to
     */
    private void validateOpsReplicaNodeUniqueness(Component component, OvaComponentUpdateSpec ovaUpdateSpec, ValidationResult validationResult) {
        // Find if there's already a Replica node in the cluster
        Optional<Node> existingReplica = component.getNodes().stream()
                .filter(n -> OpsNodeType.REPLICA.name().equalsIgnoreCase(n.getNodeType()))
                .findFirst();

        // Check if any node spec in the update is a Replica
        boolean newHasReplica = ovaUpdateSpec.getNodeSpecs().stream()
                .anyMatch(n -> OpsNodeType.REPLICA.name().equalsIgnoreCase(n.getNodeType()));

        // Reported only when both the cluster and the request have a REPLICA. A request with two
        // replicas for a cluster that has none is not reported here.
        if (existingReplica.isPresent() && newHasReplica) {
            String replicaFqdn = StringUtils.isNotBlank(existingReplica.get().getFqdn()) 
                    ? existingReplica.get().getFqdn() : "unknown";
            
            log.error("VCF Operations cluster already has a Replica node ({}). Adding additional Replica nodes is not allowed.", replicaFqdn);
            validationResult.addFailedValidationsItem(
                    Validation.builder()
                            .message(ValidationUtil.buildLocalizableMessage(LocalizableMessageKey.VCF_OPS_REPLICA_NODE_ALREADY_EXISTS, "fqdn", replicaFqdn))
                            .severity(ValidationSeverity.ERROR)
                            .errorCode(ValidationErrorCode.OPS_REPLICA_NODE_ALREADY_EXISTS)
                            .build()
            );
        }
    }

    // Checks an Ops Logs import against the configured minimum version. A null or empty version
    // skips the check, and a version that cannot be parsed throws rather than being collected.
    private void validateOpsLogsVersion(ComponentImportSpec importSpec, ValidationResult validationResult) {
        String version = importSpec.getVersion();
        if (version == null || version.isEmpty()) {
            return; 
        }

        try {
            VMwareProductVersion currentVersion = new VMwareProductVersion(version);
            VMwareProductVersion minimumVersion = new VMwareProductVersion(opsLogsMinimumSupportedVersion);

            // Reported when the imported version compares lower than the minimum. Equal or higher
            // versions pass.
            if (currentVersion.compareTo(minimumVersion) < 0) {
                log.error("Ops Logs version {} is not supported. Minimum supported version is {}", 
                        version, minimumVersion);
                validationResult.addFailedValidationsItem(
                        Validation.builder()
                                .message(ValidationUtil.buildLocalizableMessage(
                                        LocalizableMessageKey.VCF_UNSUPPORTED_OPS_LOGS_VERSION,
                                        "currentVersion", version,
                                        "minimumVersion", minimumVersion.toString()))
                                .severity(ValidationSeverity.ERROR)
                                .errorCode(ValidationErrorCode.IMPORT_OPS_LOGS)
                                .build()
                );
            }
        } catch (Exception e) {
            log.error("Failed to parse OPS_LOGS version for validation: {}", version, e);
            // Parsing failure of either the imported version or the configured minimum ends the
            // whole validation call.
            throw new GenericServerException(LocalizableMessageKey.VCF_INVALID_IMPORT_OPS_LOGS_DETAILS, Map.of(), e);
        }
    }

    // Package-visible for tests. For Ops Logs VSP specs with a migration FQDN, the legacy endpoint
    // must differ from the new deployment's FQDN, because the two are separate hosts.
    @VisibleForTesting
    void validateMigrationSpecFqdnForComponentSpec(final ComponentSpec componentSpec, final ValidationHandler handler) {
        if (componentSpec instanceof VspComponentSpec vspComponentSpec &&
                ComponentType.OPS_LOGS.name().equalsIgnoreCase(vspComponentSpec.getComponentType())) {
            OpsLogsConfigSpecMigrationSpec migrationSpec = ComponentSpecUtil.getMigrationSpec(vspComponentSpec);
            if (migrationSpec != null && StringUtils.isNotBlank(migrationSpec.getFqdn())) {
                // if migration section has FQDN then it must be different from the FQDN for the deployed VSP Ops Logs
                String deployOpsLogsFqdn = vspComponentSpec.getFqdn();
                String legacyOpsLogsFqdn = migrationSpec.getFqdn();
                log.debug("Deployment spec with migration for component {}: deploy fqdn {}, legacy fqdn {}",
                        vspComponentSpec.getComponentType(), deployOpsLogsFqdn, legacyOpsLogsFqdn);
                // Null-safe and case-insensitive, so FQDNs differing only in letter case count as
                // the same host.
                if (Strings.CI.equals(deployOpsLogsFqdn, legacyOpsLogsFqdn)) {
                    handler.handle(ValidationErrorCode.IMPORT_OPS_LOGS,
                            LocalizableMessageKey.VCF_OPS_LOGS_MIGRATION_FQDN_SAME_AS_DEPLOY,
                            GenericServerException.buildArgsMap("fqdn", deployOpsLogsFqdn));
                }
            }
        }
    }

    // Throws on the first Ops Logs spec whose migration FQDN equals its deployment FQDN. A null
    // spec list is treated as empty.
    public void validateCreateComponentsMigrationSpecs(@Valid final ComponentSpecs componentSpecs) {
        CollectionUtils.emptyIfNull(componentSpecs.getComponentSpecs()).forEach(spec ->
                validateMigrationSpecFqdnForComponentSpec(spec, getThrowingHandler()));
    }

    // Throws ComponentDeleteNotAllowedException when the type is blocked, and returns normally
    // otherwise. A null type is always allowed.
    public void validateComponentForDeletion(final Component component) {
        String componentType = component.getComponentType();
        if (componentType == null) {
            return;
        }

        // Check for VSP Management with qualified format (VSP:MANAGEMENT)
        if (ComponentType.VSP.name().equalsIgnoreCase(componentType) &&
                component.getVspCluster() != null &&
                component.getVspCluster().getType() != null) {
            // Builds "VSP:" plus the cluster type's enum name. With the default list, a VSP
            // component on a MANAGEMENT cluster gives VSP:MANAGEMENT and is blocked.
            String qualifiedType =
                    componentType.toUpperCase() + ":" + component.getVspCluster().getType().name();
            if (disallowedComponentTypesForDelete.stream()
                    .anyMatch(disallowed -> disallowed.equalsIgnoreCase(qualifiedType))) {
                log.warn("Delete operation not allowed for {} VSP component: {}",
                        component.getVspCluster().getType(), component.getId());
                throw new ComponentDeleteNotAllowedException(componentTypeDescriptionUtil.getComponentTypeDescription(
                        componentType));
            }
        }

        // Check for exact match of component type (for all component types)
        if (disallowedComponentTypesForDelete.stream()
                .anyMatch(disallowed -> disallowed.equalsIgnoreCase(componentType))) {
            // Plain type entries block every component of that type, whatever its cluster type.
            // With the default list, OPS or SALT components are always refused.
            log.warn("Delete operation not allowed for component type: {}", componentType);
            throw new ComponentDeleteNotAllowedException(
                    componentTypeDescriptionUtil.getComponentTypeDescription(componentType)
            );
        }

    }

}
