/*
 * Runs as a synchronous orchestration step that reads every component of one SDDC LCM instance
 * through the client service, collects their configurations and statuses, and passes all of it to
 * the component repository in one save call. Before any remote call it checks that the SDDC LCM id
 * is set and calls the SDDC LCM repository's get for that id, ignoring the result. When a
 * scale-out spec is given, it first fills missing SDDC LCM ids in the spec, then matches the
 * spec's node entries to nodes of the component named by componentId, by IP address or FQDN. The
 * matches are saved as a map from component id to new node ids and their SDDC LCM ids. If fetching
 * configurations or statuses fails, the error is logged and null is passed on instead of failing
 * the step.
 */
package com.elberen.vcf.lcm.fleet.build.action;

import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpecs;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentUpdateSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.OvaComponentUpdateSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.OvaNodeSpec;
import com.elberen.vcf.lcm.fleet.build.service.SddcLcmClientService;
import com.elberen.vcf.lcm.fleet.build.service.repo.ComponentRepoWrapper;
import com.elberen.vcf.lcm.fleet.build.service.repo.SddcLcmRepoWrapper;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentConfig;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentStatuses;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentStatusesSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.Components;
import com.elberen.vcf.lcm.sddc.build.api.client.model.Node;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.PluginUtils;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Component;

/**
 * Action to retrieve and persist SDDC LCM components.
 * This action fetches the current state of all components from the SDDC LCM
 * service and persists them to the fleet build service repository. If called as part of
 * new node deployment (scale out flows) invoking task with input 'scaleoutSpec' will
 * get back the new nodes.
 */
@Component
@Slf4j
public class PersistSddcLcmComponentsAction
        extends AbstractSyncStep<PersistSddcLcmComponentsAction.Input, Void> {

    /**
     * Passed to the superclass and returned by name(), so both report the same step identifier.
     */
    public static final String TASK_NAME = "PERSIST_SDDC_LCM_COMPONENTS_TASK";
    private final ComponentRepoWrapper componentRepo;
    private final SddcLcmRepoWrapper sddcLcmRepo;
    private final SddcLcmClientService sddcLcmClientService;

    public PersistSddcLcmComponentsAction(ComponentRepoWrapper componentRepo,
                                               SddcLcmRepoWrapper sddcLcmRepo,
                                               SddcLcmClientService sddcLcmClientService) {
        super(TASK_NAME);
        this.componentRepo = componentRepo;
        this.sddcLcmRepo = sddcLcmRepo;
        this.sddcLcmClientService = sddcLcmClientService;
    }

    @Override
    protected Class<Input> inputType() {
        return Input.class;
    }


    @Override
    public String name() {
        return TASK_NAME;
    }

    /**
     * Only sddcLcmId is required; componentId and scaleoutSpec may be null and simply skip the
     * scale-out handling.
     */
    private void preValidate(Input param) {
        PluginUtils.checkNullParam(param.sddcLcmId, "SDDC LCM id");
    }

    /**
     * Executes the action to retrieve and persist SDDC LCM components.
     *
     * @param param Input parameters containing the SDDC LCM ID
     * @return null as no output is expected
     */
    @Override
    protected Void execute(Input param) {
        // Validation comes before any repository or client call, so a missing id is rejected
        // before any remote work is done.
        preValidate(param);

        /**
         * Check if SDDCLCM repo exists or not
         */
        sddcLcmRepo.get(param.sddcLcmId);

        log.info("Retrieving all components from SDDC LCM: {}", param.sddcLcmId);

        Components components = sddcLcmClientService.getComponents(param.sddcLcmId);

        // emptyIfNull turns a null component list into an empty id list, which is still sent as
        // the status filter.
        List<UUID> componentIds = CollectionUtils.emptyIfNull(components.getComponents())
                .stream().map(com.elberen.vcf.lcm.sddc.build.api.client.model.Component::getId)
                .collect(Collectors.toList());

        // Both helpers catch every exception and return null, so either argument to
        // saveOrUpdateComponents may be null.
        Map<UUID, ComponentConfig> componentsConfigs = retrieveComponentConfig(param.sddcLcmId, components);
        ComponentStatuses componentStatuses = retrieveComponentStatuses(param.sddcLcmId, componentIds);

        log.info("Retrieved {} components from SDDC LCM: {}",
                CollectionUtils.size(components.getComponents()), param.sddcLcmId);

        // Outer key is a component id; the inner map goes from a matched node id to the SDDC LCM
        // id of its node spec. It stays empty without a scale-out spec or when componentId matches
        // no fetched component.
        Map<UUID, Map<UUID, UUID>> componentNewNodeSddcLcmIds = new HashMap<>();

        // Defaults must be filled before getNewNodes, because the inner map's values come from
        // each node spec's sddcLcmId and Collectors.toMap rejects null values; a node spec with no
        // id ends up mapped to param.sddcLcmId.
        if (param.scaleoutSpec != null) {
            // populate default (required) fields if not passed in spec
            populateDefaultSddcLcmId(param.getScaleoutSpec(), param.getSddcLcmId());
            componentNewNodeSddcLcmIds = new HashMap<>();
            com.elberen.vcf.lcm.sddc.build.api.client.model.Component component =
                    findComponent(components, param.componentId);
            // A null or unknown componentId makes findComponent return null, and then no new-node
            // entry is added.
            if (component != null) {
                componentNewNodeSddcLcmIds.put(component.getId(), getNewNodes(component, param.scaleoutSpec));
                log.debug("Found new node SDDC LCM IDs {}", componentNewNodeSddcLcmIds);
            }
        }

        // The raw component list is passed even when it is null; the log above uses
        // CollectionUtils.size, which reports 0 for null.
        componentRepo.saveOrUpdateComponents(components.getComponents(), param.getSddcLcmId(), componentNewNodeSddcLcmIds,
                componentsConfigs, componentStatuses);

        return null;
    }

    /**
     * Ensures that the spec and every node inside it have {@code sddcLcmId} set.
     */
    private void populateDefaultSddcLcmId(ComponentUpdateSpec spec, UUID sddcLcmId) {
        // A null spec is a no-op. Ids that are already set are kept, and only null ids get the
        // step's id.
        if (spec == null) {
            return;
        }
        // Only OVA update specs carry SDDC LCM ids here; other ComponentUpdateSpec types are left
        // unchanged.
        if (spec instanceof OvaComponentUpdateSpec ovaComponentUpdateSpec) {
            if (ovaComponentUpdateSpec.getSddcLcmId() == null) {
                ovaComponentUpdateSpec.setSddcLcmId(sddcLcmId);
            }
            CollectionUtils.emptyIfNull(ovaComponentUpdateSpec.getNodeSpecs())
                    .forEach(ovaNodeSpec -> {
                        if (ovaNodeSpec.getSddcLcmId() == null) {
                            ovaNodeSpec.setSddcLcmId(sddcLcmId);
                        }
                    });
        }
    }

    /**
     * Any exception is logged with its stack trace and turned into null, so a failed status call
     * does not fail the step.
     */
    private ComponentStatuses retrieveComponentStatuses(UUID sddcLcmId, List<UUID> componentIds) {
        try {
            return sddcLcmClientService.fetchComponentStatuses(sddcLcmId,
                    new ComponentStatusesSpec().componentIds(componentIds));
        } catch (Exception e) {
            log.error("Could not retrieve component statuses for sddcLcmId: {}", sddcLcmId, e);
            return null;
        }
    }

    private Map<UUID, ComponentConfig> retrieveComponentConfig(UUID sddcLcmId, Components components) {
        try {
            return sddcLcmClientService.getComponentsConfigs(sddcLcmId, components);
        } catch (Exception e) {
            log.error("Could not retrieve component configuration for sddcLcmId: {}", sddcLcmId, e);
            return null;
        }
    }

    /**
     * Returns the first component whose id equals componentId, or null when the wrapper or its
     * list is null or nothing matches; a null componentId never matches.
     */
    static com.elberen.vcf.lcm.sddc.build.api.client.model.Component findComponent(Components components,
            UUID componentId) {
        return components != null && components.getComponents() != null
                ? components.getComponents().stream()
                .filter(comp -> comp.getId().equals(componentId))
                .findFirst()
                .orElse(null)
                : null;
    }

    /**
     * Maps the ids of the component's nodes matched by the scale-out node specs to the specs' SDDC LCM ids.
     */
    static Map<UUID, UUID> getNewNodes(com.elberen.vcf.lcm.sddc.build.api.client.model.Component component,
            ComponentUpdateSpec scaleoutSpec) {
        // Returns an empty map for a null or non-OVA spec. Otherwise each node spec that matches a
        // component node is keyed by that node's id, and findNode runs twice per spec. If two
        // specs match the same node, Collectors.toMap throws IllegalStateException on the
        // duplicate key.
        Map<UUID, UUID> newNodes = new HashMap<>();

        if (scaleoutSpec == null || !(scaleoutSpec instanceof OvaComponentUpdateSpec)) {
            return newNodes;
        }
        // filter node specs that match component and build id->sddcLcmId map
        newNodes = ((OvaComponentUpdateSpec) scaleoutSpec).getNodeSpecs().stream()
                .filter(spec -> findNode(spec, component.getNodes()).isPresent())
                .collect(Collectors.toMap(
                        spec -> findNode(spec, component.getNodes()).get().getId(),
                        OvaNodeSpec::getSddcLcmId));

        return newNodes;
    }

    static Optional<Node> findNode(OvaNodeSpec ovaNodeSpec, List<Node> sddcNodes) {
        if (sddcNodes == null || ovaNodeSpec == null || ovaNodeSpec.getDeploymentSpec() == null) {
            return Optional.empty();
        }

        String specIp = getSpecIpAddress(ovaNodeSpec);
        String specFqdn = ovaNodeSpec.getDeploymentSpec().getFqdn();

        return sddcNodes.stream().filter(node -> {
            if (specIp != null && (specIp.equals(node.getIpAddress()) || specIp.equals(node.getFqdn()))) {
                return true;
            }
            if (specFqdn != null && (specFqdn.equals(node.getFqdn()) || specFqdn.equals(node.getIpAddress())))
                return true;
            return false;
        }).findFirst();

    }

    /**
     * IPv4 settings take precedence: if they exist, their address is returned even when it is
     * null, and IPv6 is not checked. Returns null when neither is set.
     */
    private static String getSpecIpAddress(OvaNodeSpec spec) {
        if (spec.getDeploymentSpec().getIpv4Settings() != null) {
            return spec.getDeploymentSpec().getIpv4Settings().getAddress();
        }
        if (spec.getDeploymentSpec().getIpv6Settings() != null) {
            return spec.getDeploymentSpec().getIpv6Settings().getAddress();
        }
        return null;
    }

    /**
     * Input class for PersistSddcLcmComponentsAction.
     */
    @Builder
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class Input extends BaseStepInput {
        /**
         * Required; checked by preValidate.
         */
        UUID sddcLcmId;
        ComponentSpecs componentSpecs;
        /**
         * Selects which fetched component receives the new-node map; it is read only when
         * scaleoutSpec is set.
         */
        UUID componentId;

        /**
         * Only an OvaComponentUpdateSpec yields new nodes, and execute fills in its node specs'
         * missing ids in place.
         */
        ComponentUpdateSpec scaleoutSpec;

    }
}
