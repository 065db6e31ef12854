/*
 * Registers, updates, scales out, syncs and deletes fleet components in a remote Ops Platform
 * inventory by turning local Component and Node models into VcfInventoryComponent and
 * VcfInventoryNode payloads. Each public operation builds a new OpsSuiteService client from the
 * given endpoint and sends one request. The returned request id then goes to pollAndRetry, which
 * waits for the remote task to finish and asks for a retry when it fails. A payload is made of
 * generic properties (fqdn, certificate chain, an optional service account) plus properties that
 * depend on the component type, and each node is matched to an OVA node spec by a type:fqdn key to
 * pick its SDDC LCM. Service accounts are created through the SDDC LCM client only on the
 * registration path, and the polling settings come from Spring properties with constant fallbacks.
 */
package com.elberen.vcf.lcm.fleet.build.ops.service;

import com.elberen.vcf.common.version.VMwareProductVersion;
import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.build.api.model.OpsCollectorConfigSpec;
import com.elberen.vcf.lcm.build.api.model.OpsLogsConfigSpec;
import com.elberen.vcf.lcm.build.api.model.OpsLogsConfigSpecMigrationSpec;
import com.elberen.vcf.lcm.build.api.model.OpsNodeType;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.build.common.model.RemoteEndpoint;
import com.elberen.vcf.lcm.fleet.build.api.model.Component;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentUpdateSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.Node;
import com.elberen.vcf.lcm.fleet.build.api.model.OvaComponentSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.OvaComponentUpdateSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.OvaNodeSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcm;
import com.elberen.vcf.lcm.fleet.build.api.model.VspCluster;
import com.elberen.vcf.lcm.fleet.build.api.model.VspComponentSpec;
import com.elberen.vcf.lcm.fleet.build.exception.ComponentRegistrationTaskInOpsException;
import com.elberen.vcf.lcm.fleet.build.exception.GetTaskDetailsFromOpsException;
import com.elberen.vcf.lcm.fleet.build.exception.OpsLogsSslThumbprintValidationException;
import com.elberen.vcf.lcm.fleet.build.ops.model.ComponentProperties;
import com.elberen.vcf.lcm.fleet.build.ops.model.ComponentTypeMap;
import com.elberen.vcf.lcm.fleet.build.ops.model.NodeProperties;
import com.elberen.vcf.lcm.fleet.build.ops.model.NodeTypeMap;
import com.elberen.vcf.lcm.fleet.build.service.SddcLcmClientService;
import com.elberen.vcf.lcm.fleet.build.service.repo.ComponentRepoWrapper;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentConfig;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentServiceAccount;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentServiceAccountSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.VspClusterConfig;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.CertUtil;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.CertificateManagementService;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.NetworkUtil;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.ServiceAccountNameGenerator;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.SslUtil;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.TimerUtil;
import com.elberen.vcf.ops.dev.api.stripped.client.model.ComponentVcfInstance;
import com.elberen.vcf.ops.dev.api.stripped.client.model.LcmMigrationEnvironmentResponse;
import com.elberen.vcf.ops.dev.api.stripped.client.model.RequestErrorCause;
import com.elberen.vcf.ops.dev.api.stripped.client.model.VcfInventoryComponent;
import com.elberen.vcf.ops.dev.api.stripped.client.model.VcfInventoryComponent.ComponentTypeEnum;
import com.elberen.vcf.ops.dev.api.stripped.client.model.VcfInventoryComponentList;
import com.elberen.vcf.ops.dev.api.stripped.client.model.VcfInventoryComponentReferences;
import com.elberen.vcf.ops.dev.api.stripped.client.model.VcfInventoryNode;
import com.elberen.vcf.ops.dev.api.stripped.client.model.VcfInventoryNode.NodeTypeEnum;
import com.elberen.vcf.ops.dev.api.stripped.client.model.VcfInventoryNodeList;
import com.elberen.vcf.ops.dev.api.stripped.client.model.VcfInventoryResponse;
import com.elberen.vcf.ops.dev.api.stripped.client.model.VcfWorkflowRequest;
import com.elberen.vcf.ops.suite.service.OpsSuiteService;
import com.elberen.vcf.ops.suite.service.OpsSuiteServiceFactory;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.beans.ConstructorProperties;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;

@Slf4j
@org.springframework.stereotype.Component
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"opsSuiteServiceFactory", "sddcLcmClientService", "componentRepo", "sslUtil", "certUtil", "certificateManagementService", "networkUtil"})))
public class OpsPlatformServiceImpl implements OpsPlatformService {
    // Node property keys. convertToMap(NodeProperties) writes each one only when its value is
    // non-null, so absent values never appear as keys.
    static final String FQDN_NODE_PROP = "fqdn";
    static final String IP_NODE_PROP = "ip";
    static final String VCENTER_FQDN_NODE_PROP = "vcenterFqdn";
    static final String VCENTER_UUID_NODE_PROP = "vcenterUuid";

    // Generic component property keys. FQDN_COMP_PROP is always written, even with a null value
    // for NI components; the other three are written only when non-null.
    static final String FQDN_COMP_PROP = "fqdn";
    static final String CERT_CHAIN_COMP_PROP = "certificateChain";
    static final String SVC_ACCOUNT_USER_COMP_PROP = "svcAccountUser";
    static final String SVC_ACCOUNT_PASS_COMP_PROP = "svcAccountPassword";

    // Property keys for migrating an existing logs instance. They are filled only when the logs
    // config spec carries a migration spec.
    static final String OPS_LOGS_HOSTNAME_COMP_PROP = "vrliHostname";
    static final String OPS_LOGS_ADMIN_PASS_COMP_PROP = "vrliAdminPassword";
    static final String OPS_LOGS_CERT_COMP_PROP = "vrliCertificate";
    // Keys for management VSP clusters. The fleet pair is left out for a secondary instance that
    // has no fleet ingress FQDN.
    static final String MGMT_VSP_PLATFORM_FQDN_COMP_PROP = "platformFqdn";
    static final String MGMT_VSP_PLATFORM_CERT_COMP_PROP = "platformCertificate";
    static final String MGMT_VSP_FLEET_FQDN_PROP = "fleetFqdn";
    static final String MGMT_VSP_FLEET_CERT_COMP_PROP = "fleetCertificate";
    static final String MGMT_VSP_INSTANCE_FQDN_COMP_PROP = "instanceFqdn";
    static final String MGMT_VSP_INSTANCE_CERT_COMP_PROP = "instanceCertificate";
    static final String MGMT_VSP_VC_GUID_COMP_PROP = "vcGuid";
    static final String MGMT_VSP_VC_FQDN_COMP_PROP = "vcFqdn";

    // VCFA reuses the generic "fqdn" key. Because extractAdditionalComponentProperties results are
    // merged with putAll after the generic map, the VCFA value overwrites the generic one; both
    // come from component.getFqdn().
    static final String VCFA_FQDN_COMP_PROP = FQDN_COMP_PROP;
    static final String VCFA_CERT_COMP_PROP = "certificate";
    static final String VCFA_VSP_PLATFORM_FQDN_COMP_PROP = "platformFqdn";
    static final String VCFA_VSP_PLATFORM_CERT_COMP_PROP = "platformCertificate";
    // These keys link a VCFA component to its VSP cluster, including the service account created
    // for that cluster during registration.
    static final String VCFA_VSP_ID_COMP_PROP = "vspComponentUuid";
    static final String VCFA_VSP_SVC_ACCOUNT_USER_COMP_PROP = "vspSvcAccountUser";
    static final String VCFA_VSP_SVC_ACCOUNT_PASS_COMP_PROP = "vspSvcAccountPassword";

    // Remote execution statuses, compared case-insensitively. Any other status, or a missing one,
    // means the task is still running.
    static final String COMPLETED_STATUS = "COMPLETED";
    static final String FAILED_STATUS = "FAILED";

    // VIDB reuses the management VSP vCenter keys, so both component types expose their vCenter
    // under the same property names.
    static final String VIDB_VC_GUID_COMP_PROP = MGMT_VSP_VC_GUID_COMP_PROP;
    static final String VIDB_VC_FQDN_COMP_PROP = MGMT_VSP_VC_FQDN_COMP_PROP;

    // Ops types for which createSvcAccount creates an account. Any other mapped type gets null,
    // and no svcAccount properties are added.
    static final List<ComponentTypeEnum> COMPONENTS_WITH_SERVICE_ACCOUNTS = List.of(ComponentTypeEnum.VSP,
            ComponentTypeEnum.SALT_RAAS,
            ComponentTypeEnum.VCFA,
            ComponentTypeEnum.NI);

    // Fallbacks used when the configured values are out of range. 1200000 ms is 20 minutes of
    // polling per attempt.
    static final int DEFAULT_POLLING_INTERVAL_SECONDS = 10;
    static final int DEFAULT_TIMEOUT_MILLIS = 1200000;
    static final int DEFAULT_NUMBER_OF_RETRIES = 5;

    static final VMwareProductVersion VERSION_9_1 = new VMwareProductVersion("9.1.0.0");

    // The placeholder defaults match the constants. pollTask still replaces non-positive values at
    // use time.
    @Value("${ops.task.polling-interval-in-sec:10}")
    private int taskPollingIntervalInSeconds;
    @Value("${ops.task.polling-timeout-in-millis:1200000}")
    private long taskPollingTimeoutInMillis;
    // Values below DEFAULT_NUMBER_OF_RETRIES are raised to it in pollAndRetry, so this property
    // can only increase the retry count above 5.
    @Value("${ops.task.number-of-retries:5}")
    private int numberOfRetries;

    // Builds a new remote client for each public call; clients are never cached.
    private final OpsSuiteServiceFactory opsSuiteServiceFactory;
    private final SddcLcmClientService sddcLcmClientService;
    private final ComponentRepoWrapper componentRepo;
    private final SslUtil sslUtil;
    private final CertUtil certUtil;
    private final CertificateManagementService certificateManagementService;
    private final NetworkUtil networkUtil;

    // Returns null when the component is not supported, is older than 9.1, or is already
    // registered at the same or a newer version. Otherwise it returns the payload it sent. On the
    // registration path it creates a service account, sends a register request (optionally
    // replacing a legacy uuid) and waits for the task. On the update path it sends an update
    // request with no new accounts. A task that fails after all retries propagates
    // ComponentRegistrationTaskInOpsException.
    @Override
    public VcfInventoryComponent registerComponent(RemoteEndpoint opsEndpoint,
            Component component,
            ComponentSpec componentSpec,
            Map<UUID, SddcLcm> sddcLcmsById) {
        if (!isOpsSupportedComponent(component)) {
            return null;
        }

        log.info("Registering component (id: {}, type: {}, version: {}) in Ops Platform", component.getId(),
                component.getComponentType(), component.getVersion());

        VMwareProductVersion componentProductVersion = new VMwareProductVersion(component.getVersion());
        if (componentProductVersion.compareTo(VERSION_9_1) < 0) {
            log.warn("Skipping component (id: {}, type: {}) registration in Ops Platform as its version {} is older",
                    component.getId(), component.getComponentType(), component.getVersion());
            return null;
        }

        OpsSuiteService opsSuiteService = getOpsSuiteService(opsEndpoint);

        // Check if the component is already registered in Ops Platform
        VcfInventoryComponent alreadyRegisteredComponent = null;
        // Any failure of the lookup by id is only logged and leaves alreadyRegisteredComponent
        // null, so a read error sends the flow toward registration.
        try {
            alreadyRegisteredComponent = opsSuiteService.getComponent(component.getId().toString());
        } catch (Exception e) {
            log.warn("Couldn't get component (id: {}, type: {}) from Ops Platform. Reason: {}", component.getId(),
                    component.getComponentType(), e.getMessage());
        }

        // For OPS and OPS_NETWORKS, a miss by id falls back to listing every registered component
        // of the same Ops type. If any exist, the first one is taken, so an instance registered
        // under another uuid is still detected and compared by version.
        if (alreadyRegisteredComponent == null &&
                (ComponentType.OPS.name().equalsIgnoreCase(component.getComponentType()) ||
                        ComponentType.OPS_NETWORKS.name().equalsIgnoreCase(component.getComponentType()))) {
            ComponentTypeEnum componentTypeEnum = getComponentTypeEnum(component);
            VcfInventoryComponentList alreadyRegisteredComponentsList =
                    opsSuiteService.getComponents(componentTypeEnum.toString());
            if (alreadyRegisteredComponentsList != null && alreadyRegisteredComponentsList.getComponents() != null &&
                    alreadyRegisteredComponentsList.getComponents().size() > 0) {
                alreadyRegisteredComponent = alreadyRegisteredComponentsList.getComponents().get(0);
            }
        }

        String legacyUuid = null;
        boolean isRegistrationFlow = true;
        if (alreadyRegisteredComponent != null) {
            // Let's compare product versions and see if we need to create or update
            VMwareProductVersion registeredComponentProductVersion = new VMwareProductVersion(
                    alreadyRegisteredComponent.getComponentVersion());
            if (registeredComponentProductVersion.compareTo(componentProductVersion) >= 0) {
                log.info("Component (id: {}, type: {}, version: {}) is already registered in Ops Platform!",
                        component.getId(), component.getComponentType(), component.getVersion());
                return null;
            } else {
                if (registeredComponentProductVersion.compareTo(VERSION_9_1) < 0) {
                    // Previously registered legacy component is registered again instead of updated
                    legacyUuid = alreadyRegisteredComponent.getComponentUuid();
                    log.info(
                            "Component (id: {}, type: {}, " +
                                    "version: {}) is already registered in Ops Platform but is legacy one, hence " +
                                    "will be re-registered.",
                            component.getId(), component.getComponentType(), component.getVersion());
                } else {
                    // The update path creates no service accounts, and it also passes
                    // isRegistration=false so VCFA property building skips the VSP account.
                    isRegistrationFlow = false;
                    log.info("Component (id: {}, type: {}, version: {}) is already registered in Ops Platform but " +
                            "with previous version and will be updated instead.", component.getId(),
                            component.getComponentType(), component.getVersion());
                }
            }
        }

        // The map must contain the component's SDDC LCM, because its id is dereferenced just below
        // when nodes are fetched.
        SddcLcm sddcLcm = sddcLcmsById.get(component.getSddcLcmId());

        // Register the service account only during the registration flow, if necessary.
        ComponentServiceAccount componentServiceAccount = null;
        if (isRegistrationFlow) {
            // Returns null for types outside COMPONENTS_WITH_SERVICE_ACCOUNTS. The payload then
            // has no svcAccount properties and the VCFA secret cleanup is skipped.
            componentServiceAccount = createSvcAccount(sddcLcm, component.getComponentType(), component.getId());
        }

        // Fetch the component nodes from another source where needed (VCFA uses its consumption cluster nodes).
        fetchComponentNodesIfNeeded(sddcLcm.getId(), component);

        // Built after the node fetch so that a VCFA payload carries the consumption cluster's
        // nodes instead of its own.
        VcfInventoryComponent vcfInventoryComponent =
                toVcfInventoryComponent(component, componentServiceAccount, componentSpec, sddcLcmsById,
                        isRegistrationFlow);

        VcfInventoryResponse response;
        // legacyUuid is null unless the branch above found a registered component older than 9.1.
        if (isRegistrationFlow) {
            response = opsSuiteService.registerComponent(vcfInventoryComponent, legacyUuid);
        } else { // update
            response = opsSuiteService.updateComponent(vcfInventoryComponent);
        }
        log.info("Registered task for component (id: {}, type: {}, version: {}), request id: {}, error {}",
                component.getId(), component.getComponentType(), component.getVersion(),
                response.getRequestId(), response.getErrorMessage());
        // Blocks until the task reaches a terminal state. If retries run out it throws, so the
        // secret deletion below runs only after a successful task.
        pollAndRetry(response, opsSuiteService, isRegistrationFlow);
        // For VCFA, the service account secret created during the registration flow is deleted once registered.
        if (isRegistrationFlow && componentServiceAccount != null &&
                ComponentType.VCFA.name().equalsIgnoreCase(component.getComponentType())) {
            // Deletes only the secret of the account created above for the VCFA component itself,
            // using its generated username.
            deleteSvcAccountSecret(sddcLcm, component.getId(),
                    componentServiceAccount.getUsername());
        }
        // The returned payload is the one sent, including any service account credentials placed
        // in its properties.
        return vcfInventoryComponent;
    }

    // Converts only newNodes, with their OVA specs taken from the update spec, and sends just the
    // ones the remote component does not already list. Component properties are rebuilt with
    // isRegistration=false, so no accounts are created. The converted payload is returned even
    // when no node needed adding.
    @Override
    public VcfInventoryComponent scaleoutComponent(RemoteEndpoint opsEndpoint,
            Component component,
            List<Node> newNodes,
            ComponentUpdateSpec componentUpdateSpec,
            Map<UUID, SddcLcm> sddcLcmsById) {
        if (!isOpsSupportedComponent(component)) {
            return null;
        }

        log.info("Updating component (id: {}, type: {}) in Ops Platform", component.getId(),
                component.getComponentType());

        // When componentUpdateSpec is non-null it must be an OvaComponentUpdateSpec, since the
        // converter casts it unconditionally.
        VcfInventoryComponent componentToBeUpdated =
                toVcfInventoryComponent(component, newNodes, componentUpdateSpec, sddcLcmsById);

        OpsSuiteService opsSuiteService = getOpsSuiteService(opsEndpoint);

        // Check which nodes are already registered in Ops Platform to avoid duplicates
        List<VcfInventoryNode> nodesToAdd = filterNodesNotAlreadyRegistered(opsSuiteService,
                component.getId().toString(), componentToBeUpdated.getNodes());

        // Covers both an empty newNodes list and the case where every node uuid is already present
        // remotely. No request is sent and nothing is polled.
        if (nodesToAdd.isEmpty()) {
            log.info("All nodes for component (id: {}, type: {}) are already registered in Ops Platform. Skipping node addition.",
                    component.getId(), component.getComponentType());
            return componentToBeUpdated;
        }

        log.info("Adding {} new node(s) to component (id: {}, type: {}) in Ops Platform",
                nodesToAdd.size(), component.getId(), component.getComponentType());

        // Only the filtered nodes are sent. The task is polled as a non-registration flow, which
        // only affects the exception raised on failure.
        VcfInventoryResponse response = opsSuiteService.addNewNodes(component.getId().toString(),
                new VcfInventoryNodeList().nodes(nodesToAdd));
        log.info("Update task for component (id: {}, type: {}), request id: {}, error {}",
                component.getId(), component.getComponentType(), response.getRequestId(),
                response.getErrorMessage());
        pollAndRetry(response, opsSuiteService, false);
        return componentToBeUpdated;
    }

    // Sends the component's full current node list, with properties rebuilt without creating
    // accounts, and waits for the sync task. Unlike registerComponent, it passes the raw sddcLcmId
    // to the node fetch, so no SDDC LCM map lookup is needed for it.
    @Override
    public VcfInventoryComponent syncComponent(RemoteEndpoint opsEndpoint, Component component,
            Map<UUID, SddcLcm> sddcLcmsById) {
        if (!isOpsSupportedComponent(component)) {
            return null;
        }

        log.info("Syncing component (id: {}, type: {}) in Ops Platform", component.getId(),
                component.getComponentType());

        // Fetch the component nodes from another source where needed (VCFA uses its consumption cluster nodes).
        fetchComponentNodesIfNeeded(component.getSddcLcmId(), component);

        // A null update spec means there are no OVA node specs, so each node's SDDC LCM comes from
        // node.getSddcLcmId() or falls back to the component's.
        VcfInventoryComponent componentToBeUpdated =
                toVcfInventoryComponent(component, component.getNodes(), null, sddcLcmsById);

        OpsSuiteService opsSuiteService = getOpsSuiteService(opsEndpoint);

        VcfInventoryResponse response = opsSuiteService.syncComponent(componentToBeUpdated);
        log.info("Sync task for component (id: {}, type: {}), request id: {}, error {}",
                component.getId(), component.getComponentType(), response.getRequestId(), response.getErrorMessage());

        pollAndRetry(response, opsSuiteService, false);

        return componentToBeUpdated;
    }

    // Direct read with no polling. Exceptions from the client propagate unchanged.
    @Override
    public VcfInventoryComponent getComponent(RemoteEndpoint opsEndpoint, String componentId) {
        OpsSuiteService opsSuiteService = getOpsSuiteService(opsEndpoint);
        return opsSuiteService.getComponent(componentId);
    }

    // Direct list by Ops type string with no polling. The type string is passed to the client as
    // given.
    @Override
    public VcfInventoryComponentList getComponents(RemoteEndpoint opsEndpoint, String componentType) {
        OpsSuiteService opsSuiteService = getOpsSuiteService(opsEndpoint);
        return opsSuiteService.getComponents(componentType);
    }

    // Deletion is asynchronous remotely, so the returned request is polled like any other task
    // before this method returns.
    @Override
    public void deleteComponent(RemoteEndpoint opsEndpoint, String componentId) {
        OpsSuiteService opsSuiteService = getOpsSuiteService(opsEndpoint);
        VcfInventoryResponse response = opsSuiteService.deleteComponent(componentId);
        pollAndRetry(response, opsSuiteService, false);
    }

    // Direct read of the legacy component inventory with no polling.
    @Override
    public LcmMigrationEnvironmentResponse getLegacyComponents(RemoteEndpoint opsEndpoint) {
        OpsSuiteService opsSuiteService = getOpsSuiteService(opsEndpoint);
        return opsSuiteService.getLegacyComponents();
    }

    // Removes all legacy components in one remote request and waits for that task.
    @Override
    public void deleteLegacyComponents(RemoteEndpoint opsEndpoint) {
        OpsSuiteService opsSuiteService = getOpsSuiteService(opsEndpoint);
        VcfInventoryResponse response = opsSuiteService.deleteLegacyComponents();
        pollAndRetry(response, opsSuiteService, false);
    }

    // Helper methods

    private OpsSuiteService getOpsSuiteService(RemoteEndpoint opsEndpoint) {
        // A new client is created on every call from the endpoint's address and credentials, so
        // credential changes take effect immediately.
        OpsSuiteService opsService = opsSuiteServiceFactory.createOpsSuiteService(opsEndpoint.getAddress(),
                opsEndpoint.getUsername(),
                opsEndpoint.getPassword());
        return opsService;
    }

    // ComponentType.valueOf throws IllegalArgumentException for a name that is not an exact enum
    // constant. When the mapped Ops type is in COMPONENTS_WITH_SERVICE_ACCOUNTS, an account is
    // created under the given SDDC LCM and component id; otherwise null is returned without any
    // remote call.
    private ComponentServiceAccount createSvcAccount(SddcLcm sddcLcm, String componentType, UUID componentId) {
        ComponentTypeEnum opsPlatformComponentType =
                ComponentTypeMap.getComponentType(ComponentType.valueOf(componentType));

        // Register svc account only if necessary
        if (!COMPONENTS_WITH_SERVICE_ACCOUNTS.contains(opsPlatformComponentType)) {
            return null;
        }

        // Generate a unique username
        String username = generateSvcAccountUsername(opsPlatformComponentType);
        // The returned account carries both username and password. Callers copy them into payload
        // properties.
        return sddcLcmClientService.createServiceAccount(sddcLcm.getId(), componentId,
                new ComponentServiceAccountSpec().username(username));
    }

    // Package-private so the VCFA cleanup step can be invoked on its own. It removes the account
    // by SDDC LCM id, component id and username.
    void deleteSvcAccountSecret(SddcLcm sddcLcm, UUID componentId,
            String username) {
        log.debug("Deleting VCFA (id:{}) service account secret of user {}", componentId, username);
        sddcLcmClientService.deleteServiceAccount(sddcLcm.getId(), componentId, username);
    }

    // Passes the fixed prefix and the lower-cased Ops type name, for example VSP becomes "vsp", to
    // the shared generator.
    static String generateSvcAccountUsername(ComponentTypeEnum componentTypeEnum) {
        String username =
                ServiceAccountNameGenerator.generateServiceAccountName("opssr", componentTypeEnum.name().toLowerCase());
        return username;
    }

    // Converter for register and update. It combines the VCF instance, generic and type-specific
    // properties, nodes matched against the component spec, and a single VSP reference when the
    // component belongs to a VSP cluster with an id.
    VcfInventoryComponent toVcfInventoryComponent(Component component,
            ComponentServiceAccount serviceAccount,
            ComponentSpec componentSpec,
            Map<UUID, SddcLcm> sddcLcmsById,
            boolean isRegistration) {
        SddcLcm sddcLcm = sddcLcmsById.get(component.getSddcLcmId());

        // Null when the SDDC LCM has no group FQDN. The payload is then sent without a VCF
        // instance.
        ComponentVcfInstance vcfInstance = toVcfInstance(sddcLcm);

        // NI components get a null fqdn, but convertToMap still writes the "fqdn" key with that
        // null value.
        ComponentProperties componentProperties = ComponentProperties.builder()
                .fqdn(
                        ComponentTypeEnum.NI != getComponentTypeEnum(component) ?
                                component.getFqdn() : null
                )
                .certificateChain(component.getCertificate())
                .build();

        // Only set when an account was created, so convertToMap adds the svcAccount keys only on
        // registration for the listed types.
        if (serviceAccount != null) {
            componentProperties.setSvcAccountUser(serviceAccount.getUsername());
            componentProperties.setSvcAccountPassword(serviceAccount.getPassword());
        }

        // Generic conversion of the component properties
        Map<String, String> properties = convertToMap(componentProperties);

        // Add additional properties if any
        properties.putAll(extractAdditionalComponentProperties(component, sddcLcm, componentSpec, isRegistration));

        // Extract the nodes from the component and add them
        List<VcfInventoryNode> nodes = getInventoryNodeList(component, componentSpec, sddcLcmsById);

        // Stays null, rather than an empty list, when there is no VSP cluster or its id is null.
        List<VcfInventoryComponentReferences> references = null;
        if (component.getVspCluster() != null && component.getVspCluster().getId() != null) {
            references = List.of(
                    new VcfInventoryComponentReferences()
                            .componentType(VcfInventoryComponentReferences.ComponentTypeEnum.VSP)
                            .componentUuid(component.getVspCluster().getId())
                            .fqdn(component.getVspCluster().getFqdn()));
        }

        VcfInventoryComponent inventoryComponent = new VcfInventoryComponent()
                .vcfInstance(vcfInstance)
                .componentVersion(component.getVersion())
                .componentType(getComponentTypeEnum(component))
                .componentUuid(component.getId().toString())
                .properties(properties)
                .nodes(nodes)
                .references(references);

        return inventoryComponent;
    }

    // Converter for scale-out and sync. Unlike the other overload it creates no service accounts,
    // always passes isRegistration=false, sets no VSP references, and converts only the given
    // nodes.
    VcfInventoryComponent toVcfInventoryComponent(Component component,
                                                  List<Node> newNodes,
                                                  ComponentUpdateSpec componentUpdateSpec,
                                                  Map<UUID, SddcLcm> sddcLcmsById) {
        SddcLcm sddcLcm = sddcLcmsById.get(component.getSddcLcmId());

        ComponentVcfInstance vcfInstance = toVcfInstance(sddcLcm);

        ComponentProperties componentProperties = ComponentProperties.builder()
                .fqdn(
                        ComponentTypeEnum.NI != getComponentTypeEnum(component) ? component.getFqdn() : null
                )
                .certificateChain(component.getCertificate())
                .build();
        // Generic conversion of the component properties
        Map<String, String> properties = convertToMap(componentProperties);

        // Add additional properties if any
        properties.putAll(extractAdditionalComponentProperties(component, sddcLcm, null, false));

        // Convert the given nodes to inventory nodes
        List<VcfInventoryNode> nodes = getInventoryNodeList(component, newNodes,
                componentUpdateSpec != null ? ((OvaComponentUpdateSpec) componentUpdateSpec).getNodeSpecs() : null,
                sddcLcmsById);

        VcfInventoryComponent inventoryComponent = new VcfInventoryComponent()
                .vcfInstance(vcfInstance)
                .componentVersion(component.getVersion())
                .componentType(getComponentTypeEnum(component))
                .componentUuid(component.getId().toString())
                .properties(properties)
                .nodes(nodes);

        return inventoryComponent;
    }

    // Returns null for a blank group FQDN. A failed DNS resolution is not fatal: the instance is
    // still built with a null IP.
    ComponentVcfInstance toVcfInstance(SddcLcm sddcLcm) {
        if (StringUtils.isBlank(sddcLcm.getSddcGroupFqdn())) {
            return null;
        }

        // Resolve the sddc-group fqdn to an IP address
        String ipAddress = null;
        try {
            // Only GenericServerException is caught here. Any other exception from the resolver
            // propagates to the caller.
            ipAddress = networkUtil.resolveFqdnAddress(sddcLcm.getSddcGroupFqdn());
        } catch (GenericServerException e) {
            log.warn("Failed to resolve SDDC LCM FQDN '{}' to IP address.", sddcLcm.getSddcGroupFqdn(), e);
            // continue with null IP
        }

        ComponentVcfInstance vcfInstance = new ComponentVcfInstance()
                .instanceName(sddcLcm.getSddcGroupName())
                .fqdn(sddcLcm.getSddcGroupFqdn())
                .ip(ipAddress)
                .certificate(sddcLcm.getSddcGroupCertificate());

        return vcfInstance;
    }

    // valueOf is case-sensitive, unlike the equalsIgnoreCase checks elsewhere, so the stored type
    // must be an exact enum name. ComponentTypeMap may return null, which isOpsSupportedComponent
    // treats as unsupported.
    static ComponentTypeEnum getComponentTypeEnum(Component component) {
        ComponentType componentType = ComponentType.valueOf(component.getComponentType());
        return ComponentTypeMap.getComponentType(componentType);
    }

    // OVA node specs are only used when componentSpec is an OvaComponentSpec. For any other spec,
    // or null, each node's SDDC LCM comes from the node itself or the component.
    List<VcfInventoryNode> getInventoryNodeList(Component component, ComponentSpec componentSpec,
            Map<UUID, SddcLcm> sddcLcmsById) {
        List<VcfInventoryNode> inventoryNodes = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(component.getNodes())) {
            component.getNodes().forEach(node -> {
                // The component's SDDC LCM is looked up once per node and serves as the fallback
                // when neither the spec nor the node names one.
                SddcLcm componentSddcLcm = sddcLcmsById.get(component.getSddcLcmId());
                Optional<OvaNodeSpec> ovaNodeSpec = findOvaNodeSpec(node,
                        componentSpec != null && componentSpec instanceof OvaComponentSpec ?
                                ((OvaComponentSpec) componentSpec).getNodeSpecs() : null);
                SddcLcm nodeSddcLcm = getNodeSddcLcm(node, ovaNodeSpec, componentSddcLcm,
                        sddcLcmsById);
                inventoryNodes.add(getInventoryNode(component, node, ovaNodeSpec, nodeSddcLcm));
            });
        }
        return inventoryNodes;
    }

    // Same conversion as the overload above, but the caller supplies both the node list and the
    // OVA specs directly, which may be null.
    List<VcfInventoryNode> getInventoryNodeList(Component component, List<Node> nodes,
            List<OvaNodeSpec> ovaNodeSpecs,
            Map<UUID, SddcLcm> sddcLcmsById) {
        List<VcfInventoryNode> inventoryNodes = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(nodes)) {
            nodes.forEach(node -> {
                SddcLcm componentSddcLcm = sddcLcmsById.get(component.getSddcLcmId());
                Optional<OvaNodeSpec> ovaNodeSpec = findOvaNodeSpec(node, ovaNodeSpecs);
                SddcLcm nodeSddcLcm = getNodeSddcLcm(node, ovaNodeSpec, componentSddcLcm,
                        sddcLcmsById);
                inventoryNodes.add(getInventoryNode(component, node, ovaNodeSpec, nodeSddcLcm));
            });
        }
        return inventoryNodes;
    }

    // Precedence is the spec's sddcLcmId, then the node's, then the component's. An id missing
    // from the map falls back to the component's SDDC LCM. Example: if the spec names an id absent
    // from the map, the component's SDDC LCM is used even when the node has its own id.
    static SddcLcm getNodeSddcLcm(Node node, Optional<OvaNodeSpec> ovaNodeSpec,
            SddcLcm componentSddcLcm, Map<UUID, SddcLcm> sddcLcmsById) {
        SddcLcm sddcLcm = componentSddcLcm;
        if (ovaNodeSpec.isPresent() && ovaNodeSpec.get().getSddcLcmId() != null) {
            sddcLcm = sddcLcmsById.getOrDefault(ovaNodeSpec.get().getSddcLcmId(), componentSddcLcm);
        } else if (node.getSddcLcmId() != null) {
            sddcLcm = sddcLcmsById.getOrDefault(node.getSddcLcmId(), componentSddcLcm);
        }
        return sddcLcm;
    }

    // Builds one inventory node. The fqdn is omitted for NI, the VCF instance comes from the
    // node's SDDC LCM, and one-way remote collectors get credentials from their config spec. An NI
    // node whose IP equals the component FQDN becomes PLATFORM_MASTER.
    VcfInventoryNode getInventoryNode(Component component, Node node, Optional<OvaNodeSpec> ovaNodeSpec,
            SddcLcm sddcLcm) {

        ComponentTypeEnum componentType = getComponentTypeEnum(component);

        // The builder sets only fqdn and ip, so the vCenter node keys never appear in these
        // payloads.
        NodeProperties nodeProperties = NodeProperties.builder()
                .fqdn(
                        componentType != ComponentTypeEnum.NI ? node.getFqdn() : null
                )
                .ip(node.getIpAddress())
                .build();

        // Null when there is no SDDC LCM, or when toVcfInstance finds a blank group FQDN.
        ComponentVcfInstance vcfInstance = null;
        if (sddcLcm != null) {
            vcfInstance = toVcfInstance(sddcLcm);
        }

        // For a one-way remote collector, set vcfInstance.svcAccountUser and vcfInstance.svcAccountPassword
        // from its config spec
        if (OpsNodeType.ONE_WAY_REMOTE_COLLECTOR.name().equalsIgnoreCase(node.getNodeType()) &&
                ovaNodeSpec.isPresent() && ovaNodeSpec.get().getConfigSpec() != null) {
            OpsCollectorConfigSpec configSpec = null;
            try {
                // convertValue throws IllegalArgumentException when the raw spec does not fit
                // OpsCollectorConfigSpec. That is only logged, leaving configSpec null so no
                // credentials are set.
                ObjectMapper objectMapper = new ObjectMapper();
                configSpec = objectMapper.convertValue(ovaNodeSpec.get().getConfigSpec(),
                        OpsCollectorConfigSpec.class);
            } catch (IllegalArgumentException e) {
                log.warn("Failed to deserialize ova node config spec: {}", e.getMessage());
            }

            // If VCF user and password are provided, target that VCF instance
            if (configSpec != null && vcfInstance != null) {
                // Changes only the instance built for this node, because toVcfInstance returns a
                // new object on each call.
                vcfInstance.setSvcAccountUser(configSpec.getVcfUsername());
                vcfInstance.setSvcAccountPassword(configSpec.getVcfPassword());
            }
        }

        // The node type depends on both the Ops component type and the local node type string.
        NodeTypeEnum nodeTypeEnum = NodeTypeMap.getNodeTypeEnum(componentType, node.getNodeType());

        // For NI components, the node whose IP matches the component FQDN is the platform master
        if (componentType == ComponentTypeEnum.NI && component.getFqdn().equals(node.getIpAddress())) {
            nodeTypeEnum = NodeTypeEnum.PLATFORM_MASTER;
        }
        VcfInventoryNode inventoryNode = new VcfInventoryNode()
                .nodeType(nodeTypeEnum)
                .nodeUuid(node.getId().toString())
                .properties(convertToMap(nodeProperties))
                .vcfInstance(vcfInstance);

        return inventoryNode;
    }

    // The condition reduces to "type is VCFA and a VSP cluster is set", because the first clause
    // is always true for a non-VSP type. The component's node list is replaced in place with the
    // nodes of the repository component whose id is the cluster id, and that result is
    // dereferenced directly.
    private void fetchComponentNodesIfNeeded(UUID sddcLcmId, Component component) {
        // For VCFA we get the nodes from the associated consumption cluster
        if ((!ComponentType.VSP.name().equalsIgnoreCase(component.getComponentType()) ||
                component.getVspCluster() == null || component.getVspCluster().getType() != VspCluster.TypeEnum.MANAGEMENT) &&
                ComponentType.VCFA.name().equalsIgnoreCase(component.getComponentType()) && component.getVspCluster() != null) {
            Component consumptionClusterComponent = componentRepo.findByComponentId(
                    UUID.fromString(component.getVspCluster().getId()));
            component.setNodes(consumptionClusterComponent.getNodes());
        }
    }

    // Builds the node property map, skipping every null value.
    static Map<String, String> convertToMap(NodeProperties nodeProperties) {
        Map<String, String> result = new HashMap<>();

        if (nodeProperties.getFqdn() != null) {
            result.put(FQDN_NODE_PROP, nodeProperties.getFqdn());
        }

        if (nodeProperties.getIp() != null) {
            result.put(IP_NODE_PROP, nodeProperties.getIp());
        }

        if (nodeProperties.getVcenterFqdn() != null) {
            result.put(VCENTER_FQDN_NODE_PROP, nodeProperties.getVcenterFqdn());
        }

        if (nodeProperties.getVcenterUuid() != null) {
            result.put(VCENTER_UUID_NODE_PROP, nodeProperties.getVcenterUuid());
        }

        return result;
    }

    // The fqdn entry is always written, possibly with a null value, which HashMap accepts. The
    // other entries are written only when present.
    static Map<String, String> convertToMap(ComponentProperties componentProperties) {
        Map<String, String> result = new HashMap<>();
        result.put(FQDN_COMP_PROP, componentProperties.getFqdn());
        if (componentProperties.getCertificateChain() != null) {
            result.put(CERT_CHAIN_COMP_PROP, componentProperties.getCertificateChain());
        }
        if (componentProperties.getSvcAccountUser() != null) {
            result.put(SVC_ACCOUNT_USER_COMP_PROP, componentProperties.getSvcAccountUser());
        }
        if (componentProperties.getSvcAccountPassword() != null) {
            result.put(SVC_ACCOUNT_PASS_COMP_PROP, componentProperties.getSvcAccountPassword());
        }
        return result;
    }

    // At most one branch applies. Logs needs a VSP cluster and a VspComponentSpec, management VSP
    // needs a MANAGEMENT cluster type, and VCFA and VIDB always add their properties. Any other
    // type gets an empty map, which the callers merge over the generic properties.
    Map<String, String> extractAdditionalComponentProperties(Component component, SddcLcm sddcLcm,
            ComponentSpec componentSpec,
            boolean isRegistration) {
        Map<String, String> properties = new HashMap<>();

        if (ComponentType.OPS_LOGS.name().equalsIgnoreCase(component.getComponentType()) &&
                component.getVspCluster() != null) {
            // With a null or non-VSP spec, as on scale-out and sync, no logs properties are added
            // even for logs components.
            if (componentSpec != null && componentSpec instanceof VspComponentSpec vspComponentSpec) {
                properties.putAll(getOpsLogsProperties(vspComponentSpec));
            }
        } else if (ComponentType.VSP.name().equalsIgnoreCase(component.getComponentType()) &&
                component.getVspCluster() != null &&
                component.getVspCluster().getType() == VspCluster.TypeEnum.MANAGEMENT) {
            properties.putAll(getMgmtVspClusterProperties(sddcLcm, component));
        } else if (ComponentType.VCFA.name().equalsIgnoreCase(component.getComponentType())) {
            properties.putAll(getVcfaProperties(sddcLcm, component, isRegistration));
        } else if (ComponentType.VIDB.name().equalsIgnoreCase(component.getComponentType())) {
            properties.putAll(getVidbProperties(component));
        }
        return properties;
    }

    // Reads the migration spec from the raw config spec. If present, it adds the host name and
    // admin password, plus a certificate taken from the spec or fetched live, and checks any
    // supplied thumbprint against that certificate. A config spec that fails to convert gives an
    // empty map.
    Map<String, String> getOpsLogsProperties(VspComponentSpec vspComponentSpec) {
        Map<String, String> properties = new HashMap<>();

        OpsLogsConfigSpec opsLogsConfigSpec = null;
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            opsLogsConfigSpec = objectMapper.convertValue(vspComponentSpec.getConfigSpec(),
                    OpsLogsConfigSpec.class);
        } catch (IllegalArgumentException e) {
            // this is fine, just ignore
            log.warn("Unable to convert OPS Logs config spec " +
                    "to the expected model. Ignoring: {}", e.getMessage());
        }

        if (opsLogsConfigSpec != null && opsLogsConfigSpec.getMigrationSpec() != null) {
            OpsLogsConfigSpecMigrationSpec migrationSpec = opsLogsConfigSpec.getMigrationSpec();
            properties.put(OPS_LOGS_HOSTNAME_COMP_PROP, migrationSpec.getFqdn());
            properties.put(OPS_LOGS_ADMIN_PASS_COMP_PROP, migrationSpec.getAdminPassword());

            // Order of sources: the spec's own certificate, then a chain fetched from the plain
            // FQDN (port 443 per the log), then one fetched from FQDN ":9543". Each fetch failure
            // is logged and falls through to the next source.
            String certificate = migrationSpec.getCertificate();
            if (certificate == null) {
                try {
                    certificate = certUtil.appendCertsAndReturnPemString(
                            sslUtil.getCertificateChain(migrationSpec.getFqdn(), false));
                } catch (Exception e) {
                    log.error("Couldn't fetch the Ops Logs certificate at port 443 and " +
                            "fqdn {}", migrationSpec.getFqdn(), e);
                }
            }
            if (certificate == null) {
                try {
                    certificate = certUtil.appendCertsAndReturnPemString(
                            sslUtil.getCertificateChain(migrationSpec.getFqdn() + ":9543", false));
                } catch (Exception e) {
                    log.error("Couldn't fetch the Ops Logs certificate at port 9543 and " +
                            "fqdn {}", migrationSpec.getFqdn(), e);
                }
            }

            // If no certificate was found, neither validation nor the certificate property
            // happens, and the thumbprint is silently unused.
            if (certificate != null) {
                if (migrationSpec.getSslThumbprint() != null) {
                    log.info("Validating SSL thumbprint for Ops Logs certificate " +
                            "at fqdn {}", migrationSpec.getFqdn());
                    // throws an error if SSL thumbprint validation fails
                    try {
                        // The supplied thumbprint is compared as a SHA-256 fingerprint of the PEM
                        // certificate.
                        certificateManagementService.validateThumbprintAgainstCert(
                                migrationSpec.getSslThumbprint(), certificate,
                                SslUtil.FingerprintAlgorithm.SHA_256);
                        log.info("SSL thumbprint validation successful for Ops Logs at fqdn {}",
                                migrationSpec.getFqdn());
                    } catch (RuntimeException e) {
                        log.error("SSL thumbprint validation failed for Ops Logs at fqdn {}",
                                migrationSpec.getFqdn(), e);
                        // Any RuntimeException from validation is wrapped. It leaves
                        // registerComponent while the payload is being built, before any register
                        // or update request is sent.
                        throw new OpsLogsSslThumbprintValidationException(
                                migrationSpec.getFqdn(), e
                        );
                    }
                }
                properties.put(OPS_LOGS_CERT_COMP_PROP, certificate);
            }
        }

        return properties;
    }

    // Reads the cluster config from the SDDC LCM. Only a VspClusterConfig is used; anything else
    // gives an empty map. The instance ingress is dereferenced without a null check, so it must be
    // present in that config.
    Map<String, String> getMgmtVspClusterProperties(SddcLcm sddcLcm, Component component) {
        Map<String, String> properties = new HashMap<>();

        ComponentConfig componentConfig = sddcLcmClientService.getComponentConfig(sddcLcm.getId(), component.getId());
        if (componentConfig != null && componentConfig.getActualInstance() instanceof VspClusterConfig) {
            String fleetFqdn = componentConfig.getVspClusterConfig().getFleetIngress().getFqdn();
            String fleetCertificate = null;
            // The fleet certificate is reformatted only when a fleet FQDN exists. For secondary
            // instances both fleet values are omitted below.
            if (fleetFqdn != null) {
                fleetCertificate = certUtil.fixCertPemFormatting(
                        componentConfig.getVspClusterConfig().getFleetIngress().getCertificate());
            }
            String instanceFqdn = componentConfig.getVspClusterConfig().getInstanceIngress().getFqdn();
            String instanceCertificate = certUtil.fixCertPemFormatting(
                    componentConfig.getVspClusterConfig().getInstanceIngress().getCertificate());

            // Platform values come from the component itself, while instance and fleet values come
            // from the remote cluster config.
            properties.put(MGMT_VSP_PLATFORM_FQDN_COMP_PROP, component.getFqdn());
            properties.put(MGMT_VSP_PLATFORM_CERT_COMP_PROP, component.getCertificate());
            properties.put(MGMT_VSP_INSTANCE_FQDN_COMP_PROP, instanceFqdn);
            properties.put(MGMT_VSP_INSTANCE_CERT_COMP_PROP, instanceCertificate);
            if (fleetFqdn != null) {
                properties.put(MGMT_VSP_FLEET_FQDN_PROP, fleetFqdn);
                properties.put(MGMT_VSP_FLEET_CERT_COMP_PROP, fleetCertificate);
            } else {
                log.info("Not setting VSP fleet FQDN as this is a secondary " +
                        "instance VSP without fleet FQDN. Platform FQDN: {}", component.getFqdn());
            }

            // If there is an assigned VC then add it to the properties
            if (component.getVcenter() != null) {
                // The vCenter FQDN and id are added only when a vCenter is assigned, under the
                // same keys that VIDB uses.
                properties.put(MGMT_VSP_VC_FQDN_COMP_PROP, component.getVcenter().getFqdn());
                properties.put(MGMT_VSP_VC_GUID_COMP_PROP, component.getVcenter().getId());
            }
        }
        return properties;
    }

    // Always adds the component's fqdn and certificate. With a VSP cluster it also adds the
    // cluster's FQDN, id and, if present, certificate, and on registration the credentials of a
    // new service account created on that cluster.
    Map<String, String> getVcfaProperties(SddcLcm sddcLcm, Component component, boolean isRegistration) {
        Map<String, String> properties = new HashMap<>();

        properties.put(VCFA_FQDN_COMP_PROP, component.getFqdn());
        properties.put(VCFA_CERT_COMP_PROP, component.getCertificate());

        if (component.getVspCluster() != null) {
            properties.put(VCFA_VSP_PLATFORM_FQDN_COMP_PROP, component.getVspCluster().getFqdn());

            if (component.getVspCluster().getCertificate() != null) {
                properties.put(VCFA_VSP_PLATFORM_CERT_COMP_PROP, component.getVspCluster().getCertificate());
            }
            properties.put(VCFA_VSP_ID_COMP_PROP, component.getVspCluster().getId());

            // Add a new service account (username, password) to register VCF Ops to VCFA, during the
            // registration flow (not during merely a `synch`).
            if (isRegistration) {
                // The account is created for the VSP cluster's id with the VSP type. VSP is in
                // COMPONENTS_WITH_SERVICE_ACCOUNTS, so this always reaches the client, and the
                // cluster id must be a valid UUID string.
                var serviceAccount = createSvcAccount(sddcLcm, ComponentType.VSP.name(),
                        UUID.fromString(component.getVspCluster().getId()));
                // Covers the client returning no account. The two VSP credential keys are then
                // left out.
                if (serviceAccount != null) {
                    properties.put(VCFA_VSP_SVC_ACCOUNT_USER_COMP_PROP, serviceAccount.getUsername());
                    properties.put(VCFA_VSP_SVC_ACCOUNT_PASS_COMP_PROP, serviceAccount.getPassword());
                }
            }
        }

        return properties;
    }

    // Adds the vCenter id and FQDN only when a vCenter is assigned, and each value only when
    // non-null.
    static Map<String, String> getVidbProperties(Component component) {
        Map<String, String> properties = new HashMap<>();

        String vcGuid = null;
        String vcFqdn = null;
        if (component.getVcenter() != null) {
            vcGuid = component.getVcenter().getId();
            vcFqdn = component.getVcenter().getFqdn();
        }
        if (vcGuid != null) {
            properties.put(VIDB_VC_GUID_COMP_PROP, vcGuid);
        }
        if (vcFqdn != null) {
            properties.put(VIDB_VC_FQDN_COMP_PROP, vcFqdn);
        }
        return properties;
    }

    // A component is rejected when its type maps to no Ops type, when it is a VSP consumption
    // cluster, or when its type is outside the list below. Because getComponentTypeEnum runs
    // first, an unknown type name throws instead of returning false.
    static boolean isOpsSupportedComponent(Component component) {
        // Check if there is an appropriate ops type for the component
        ComponentTypeEnum opsType = getComponentTypeEnum(component);
        if (opsType == null) {
            // ComponentTypeMap has no Ops counterpart for this local type.
            return false;
        }

        // LCM does not register consumption clusters to VCF Ops
        if (isConsumptionCluster(component)) {
            // Consumption clusters are rejected even though VSP itself is in the supported list.
            return false;
        }

        // The upper-cased type is compared to the exact enum names. For example, "vsp" with a
        // MANAGEMENT cluster passes, but only if the earlier valueOf accepted it.
        return List.of(ComponentType.OPS.name(),
                ComponentType.OPS_DATA_PLATFORM.name(),
                ComponentType.VCFA.name(),
                ComponentType.OPS_NETWORKS.name(),
                ComponentType.VIDB.name(),
                ComponentType.VSP.name(),
                // VCF LCM components
                ComponentType.VCF_FLEET_LCM.name(),
                ComponentType.VCF_SDDC_LCM.name(),
                ComponentType.VCF_FLEET_DEPOT.name(),
                // OPS LOGS
                ComponentType.OPS_LOGS.name(),
                ComponentType.SALT_RAAS.name(),
                ComponentType.SALT.name())
                .contains(component.getComponentType().toUpperCase());
    }

    // True only for a VSP component whose cluster type is CONSUMPTION. A missing cluster counts as
    // not consumption.
    static boolean isConsumptionCluster(Component component) {
        return ComponentType.VSP.name().equalsIgnoreCase(component.getComponentType()) &&
                component.getVspCluster() != null &&
                component.getVspCluster().getType() == VspCluster.TypeEnum.CONSUMPTION;
    }

    // Returns the first spec whose key equals the node's key. A null spec list gives empty, so the
    // caller falls back to node or component SDDC LCM ids.
    static Optional<OvaNodeSpec> findOvaNodeSpec(Node node, List<OvaNodeSpec> ovaNodeSpecs) {
        if (ovaNodeSpecs == null) {
            return Optional.empty();
        }
        return ovaNodeSpecs.stream()
                .filter(spec -> getUniqueKey(spec).equals(getUniqueKey(node)))
                .findFirst();
    }

    // The key is node type and FQDN joined by ":". String concatenation turns a null FQDN into
    // "null", so two null FQDNs of the same type still match.
    static String getUniqueKey(Node node) {
        return node.getNodeType() + ":" + node.getFqdn();
    }

    // Uses the deployment spec's FQDN, which must be non-null here, so it matches nodes built from
    // that spec.
    static String getUniqueKey(OvaNodeSpec spec) {
        return spec.getNodeType() + ":" + spec.getDeploymentSpec().getFqdn();
    }

    /**
     * Filters out nodes that are already registered in Ops Platform for the given component.
     * This prevents duplicate node registration requests to Ops.
     *
     * @param opsSuiteService the Ops service client
     * @param componentId the component uuid
     * @param nodesToAdd nodes which should be added
     * @return nodes that are not yet registered in Ops Platform
     */
    private List<VcfInventoryNode> filterNodesNotAlreadyRegistered(OpsSuiteService opsSuiteService,
            String componentId,
            List<VcfInventoryNode> nodesToAdd) {
        // Matches by node uuid only. Any exception, including from the lookup, returns the
        // unfiltered list, so a failed check never blocks adding nodes.
        try {
            VcfInventoryComponent existingComponent = opsSuiteService.getComponent(componentId);
            if (existingComponent == null || existingComponent.getNodes() == null) {
                return nodesToAdd;
            }

            // Existing nodes are collected into a set so each candidate is checked in constant
            // time.
            Set<String> existingNodeUuids = existingComponent.getNodes().stream()
                    .map(VcfInventoryNode::getNodeUuid)
                    .collect(Collectors.toSet());

            List<VcfInventoryNode> filteredNodes = nodesToAdd.stream()
                    .filter(node -> !existingNodeUuids.contains(node.getNodeUuid()))
                    .collect(Collectors.toList());

            // Example: three candidates with one uuid already registered gives skippedCount 1, and
            // two nodes are returned.
            int skippedCount = nodesToAdd.size() - filteredNodes.size();
            if (skippedCount > 0) {
                log.info("Skipping {} node(s) that are already registered in component {} in Ops Platform",
                        skippedCount, componentId);
            }

            return filteredNodes;
        } catch (Exception e) {
            log.warn("Failed to check existing nodes for component {} in Ops Platform: {}. " +
                    "Proceeding with all nodes.", componentId, e.getMessage());
            return nodesToAdd;
        }
    }

    // Returns at once without waiting when there is no request id, so callers go on as if the task
    // had finished. Otherwise it repeats poll-then-check through TimerUtil.retry and converts a
    // final failure into ComponentRegistrationTaskInOpsException with the registration flag.
    private void pollAndRetry(VcfInventoryResponse response, OpsSuiteService opsService,
            boolean isRegistrationFlow) {
        if (response == null || StringUtils.isBlank(response.getRequestId())) {
            log.warn("Request ID for component registration in VCF Ops is missing, cannot retry.");
            return;
        }

        // Example: a configured value of 3 is raised to 5, while 8 is kept as is.
        int numberOfRetries = this.numberOfRetries;
        if (numberOfRetries < DEFAULT_NUMBER_OF_RETRIES) {
            log.info(
                    "Number of retries of VCF Ops tasks is currently configured to {}. It needs to be greater or equal " +
                            "to {}. ",
                    numberOfRetries, DEFAULT_NUMBER_OF_RETRIES);
            log.info("Switching to default number of retries ({}) for VCF Ops tasks", 
                    DEFAULT_NUMBER_OF_RETRIES);
            numberOfRetries = DEFAULT_NUMBER_OF_RETRIES;
        }
        String taskId = response.getRequestId();

        try {
            // Each attempt first waits for a terminal status, then retryFailedTask throws on
            // anything but success. That exception is what makes TimerUtil run the next attempt
            // against the same task id.
            TimerUtil.retry(() -> {
                pollTask(taskId, opsService);
                return retryFailedTask(taskId, opsService, isRegistrationFlow);
            }, numberOfRetries, 1);
        } catch (Exception e) {
            // The attempt count in the log is the retry count plus the first attempt, so 5 retries
            // is logged as 6 attempts.
            log.error("Component registration task '{}' in Ops Platform failed after {} attempts", taskId, (numberOfRetries + 1));
            throw new ComponentRegistrationTaskInOpsException(taskId, isRegistrationFlow);
        }
    }

    // Replaces a non-positive interval or timeout with the defaults, then waits for a COMPLETED or
    // FAILED status through TimerUtil.waitTillReady. Its result is returned, but pollAndRetry
    // ignores it and relies on retryFailedTask to judge the outcome.
    private boolean pollTask(String taskId, OpsSuiteService opsService) {
        int pollIntervalSec = taskPollingIntervalInSeconds;
        if (pollIntervalSec <= 0) {
            log.info("VCF Ops task polling interval needs to be greater than 0. Currently configured " +
                    "polling interval is {} seconds. ",
                    pollIntervalSec);
            log.info("Switching to default VCF Ops task polling interval of {} seconds",
                    DEFAULT_POLLING_INTERVAL_SECONDS);
            pollIntervalSec = DEFAULT_POLLING_INTERVAL_SECONDS;
        }

        long taskPollingTimeoutInMillis = this.taskPollingTimeoutInMillis;
        if (taskPollingTimeoutInMillis <= 0) {
            log.info("VCF Ops task polling timeout needs to be greater than 0. Currently configured " +
                    "polling timeout is {} milliseconds.", taskPollingTimeoutInMillis);
            log.info("Switching to default VCF Ops task polling timeout of {} milliseconds",
                    DEFAULT_TIMEOUT_MILLIS);
            taskPollingTimeoutInMillis = DEFAULT_TIMEOUT_MILLIS;
        }

        return TimerUtil.waitTillReady(() -> {
            // Null details count as unfinished, so polling continues until a status arrives or the
            // timeout passes.
            VcfWorkflowRequest details = opsService.getRequestDetails(taskId);
            return isWorkflowFinished(details);
        }, pollIntervalSec, taskPollingTimeoutInMillis);
    }

    // Fetches the task's status again. A missing response throws GetTaskDetailsFromOpsException,
    // and success returns the details. A FAILED task with error causes is logged and resubmitted
    // remotely with those causes. Every non-success case ends by throwing so the caller's retry
    // loop runs again.
    private VcfWorkflowRequest retryFailedTask(String taskId, OpsSuiteService opsService, boolean isRegistrationFlow) {
        VcfWorkflowRequest detailsResponse = opsService.getRequestDetails(taskId);
        if (detailsResponse == null) {
            log.error("Failed to acquire details for task '{}' from VCF Ops", taskId);
            throw new GetTaskDetailsFromOpsException(taskId);
        }

        if (isWorkflowSuccess(detailsResponse)) {
            return detailsResponse;
        }

        // Tasks that failed without error causes, or that are neither completed nor failed, are
        // not resubmitted but still throw below.
        if (isWorkflowFailed(detailsResponse) && CollectionUtils.isNotEmpty(detailsResponse.getErrorCause())) {
            // get list of error causes
            List<RequestErrorCause> errorCauses = detailsResponse.getErrorCause();
            log.warn("Component registration task in Ops Platform with ID {} failed with {} number or errors", taskId,
                    errorCauses.size());
            errorCauses.forEach(errorCause -> {
                log.warn(
                        "Component registration task with ID {} encountered an error {} in Ops Platform with " +
                                "message: {}",
                        taskId, errorCause.getMessage(), errorCause.getExceptionMessage());
            });

            // Attempt to retry the failed task
            opsService.retryRequest(taskId, detailsResponse.getErrorCause());
        }
        // Thrown even after a retry request, so the next attempt polls the resubmitted task under
        // the same id.
        log.error("Component registration task in Ops Platform with ID {} failed, retrying", taskId);
        throw new ComponentRegistrationTaskInOpsException(taskId, isRegistrationFlow);
    }

    // Terminal means either COMPLETED or FAILED. Any other status keeps the polling loop waiting.
    private boolean isWorkflowFinished(VcfWorkflowRequest workflowRequest) {
        return isWorkflowSuccess(workflowRequest) || isWorkflowFailed(workflowRequest);
    }

    // False for a null request, a missing execution status, or any status other than COMPLETED
    // (case-insensitive).
    private boolean isWorkflowSuccess(VcfWorkflowRequest workflowRequest) {
        if (workflowRequest != null) {
            return workflowRequest.getExecutionStatus() != null &&
                    COMPLETED_STATUS.equalsIgnoreCase(workflowRequest.getExecutionStatus().getStatus());
        }
        return false;
    }

    // False for a null request, a missing execution status, or any status other than FAILED
    // (case-insensitive).
    private boolean isWorkflowFailed(VcfWorkflowRequest workflowRequest) {
        if (workflowRequest != null) {
            return workflowRequest.getExecutionStatus() != null &&
                    FAILED_STATUS.equalsIgnoreCase(workflowRequest.getExecutionStatus().getStatus());
        }
        return false;
    }

}
