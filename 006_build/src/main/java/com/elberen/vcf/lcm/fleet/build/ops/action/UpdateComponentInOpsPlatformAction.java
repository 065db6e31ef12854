/*
 * Pushes a component scale-out to the Ops platform as a synchronous orchestrator step. execute
 * validates the input and loads the component. It selects the component's stored nodes that match
 * the node specs of the update spec by node type and FQDN. It also collects the SddcLcm records
 * that those specs reference, adds the target SddcLcm, and passes everything to scaleoutComponent.
 * Only an OvaComponentUpdateSpec contributes nodes or extra SddcLcms; any other kind of spec gives
 * an empty node list and a map holding only the target SddcLcm.
 */
package com.elberen.vcf.lcm.fleet.build.ops.action;

import com.elberen.vcf.lcm.build.common.model.RemoteEndpoint;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentUpdateSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.Node;
import com.elberen.vcf.lcm.fleet.build.api.model.OvaComponentUpdateSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.OvaNodeSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcm;
import com.elberen.vcf.lcm.fleet.build.ops.service.OpsHelper;
import com.elberen.vcf.lcm.fleet.build.ops.service.OpsPlatformService;
import com.elberen.vcf.lcm.fleet.build.service.SddcLcmService;
import com.elberen.vcf.lcm.fleet.build.service.repo.ComponentRepoWrapper;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.PluginUtils;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;

import java.beans.ConstructorProperties;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class UpdateComponentInOpsPlatformAction extends AbstractSyncStep<UpdateComponentInOpsPlatformAction.Input, Void> {

    public static final String TASK_NAME = "UPDATE_COMPONENT_IN_OPS_PLATFORM_TASK";

    private final SddcLcmService sddcLcmService;
    private final ComponentRepoWrapper componentRepo;
    private final OpsPlatformService opsPlatformService;
    private final OpsHelper opsHelper;


    @Autowired
    public UpdateComponentInOpsPlatformAction(
            SddcLcmService sddcLcmService,
            ComponentRepoWrapper componentRepo,
            OpsPlatformService opsPlatformService,
            OpsHelper opsHelper) {
        super(TASK_NAME);
        this.sddcLcmService = sddcLcmService;
        this.componentRepo = componentRepo;
        this.opsPlatformService = opsPlatformService;
        this.opsHelper = opsHelper;
    }

    @Override
    public String name() {
        return TASK_NAME;
    }

    @Override
    protected Class<Input> inputType() {
        return Input.class;
    }

    /**
     * All three fields are checked before the endpoint lookup, so incomplete input is caught even
     * when no Ops endpoint is configured.
     */
    private void preValidate(Input param) {
        PluginUtils.checkNullParam(param.sddcLcmId, "SDDC LCM id");
        PluginUtils.checkNullParam(param.componentId, "SDDC LCM Component id");
        PluginUtils.checkNullParam(param.scaleoutSpec, "Component scaleout spec");
    }

    @Override
    public Void execute(Input param) {
        preValidate(param);
        RemoteEndpoint opsEndpoint = opsHelper.getOpsEndpoint();
        // With no endpoint the step logs the problem and returns without calling scaleoutComponent.
        if (opsEndpoint == null) {
            log.error("Missing Ops details. Will skip Ops platform registration for newly updated component {}", param.componentId);
            return null;
        }

        com.elberen.vcf.lcm.fleet.build.api.model.Component component = componentRepo.findByComponentId(param.componentId);
        // Node specs with no matching stored node are dropped, so the list can be shorter than the
        // spec's node specs.
        List<Node> newNodes = getNewNodes(component, param.scaleoutSpec);

        //  Map of SDDC LCM id to SddcLcm: the target's own SddcLcm plus every SddcLcm
        //  referenced by the node specs of the scale-out spec.

        SddcLcm sddcLcm = sddcLcmService.get(param.sddcLcmId);
        Map<UUID, SddcLcm> sddcLcmsById = getSddcLcms(param.scaleoutSpec);
        // The target SddcLcm is added after the spec-referenced ones, so the map always holds it,
        // keyed by its own id.
        sddcLcmsById.put(sddcLcm.getId(), sddcLcm);
        opsPlatformService.scaleoutComponent(opsEndpoint, component, newNodes, param.scaleoutSpec, sddcLcmsById);

        return null;
    }

    private Map<UUID, SddcLcm> getSddcLcms(ComponentUpdateSpec scaleoutSpec) {
        Map<UUID, SddcLcm> nodeSddcLcms = new HashMap<>();
        if (scaleoutSpec != null && scaleoutSpec instanceof OvaComponentUpdateSpec) {
            OvaComponentUpdateSpec ovaComponentUpdateSpec = (OvaComponentUpdateSpec) scaleoutSpec;
            // Specs without an SddcLcm id are ignored, and the set removes duplicates. Example:
            // specs with ids A, A and null lead to a single fetch of A.
            Set<UUID> sddcLcmIds = ovaComponentUpdateSpec.getNodeSpecs().stream().filter(spec -> spec.getSddcLcmId() != null).map(spec -> spec.getSddcLcmId()).collect(Collectors.toSet());
            for (UUID sddcLcmId : sddcLcmIds) {
                nodeSddcLcms.put(sddcLcmId, sddcLcmService.get(sddcLcmId));
            }
        }
        return nodeSddcLcms;
    }

    private List<Node> getNewNodes(com.elberen.vcf.lcm.fleet.build.api.model.Component component, ComponentUpdateSpec scaleoutSpec) {
        List<Node> newNodes = new ArrayList<>();
        if (scaleoutSpec != null && scaleoutSpec instanceof OvaComponentUpdateSpec) {
            OvaComponentUpdateSpec ovaComponentUpdateSpec = (OvaComponentUpdateSpec) scaleoutSpec;
            // The result keeps the order of the node specs.
            newNodes = ovaComponentUpdateSpec.getNodeSpecs().stream()
                    .map(spec -> findNode(spec, component.getNodes()))
                    .filter(node -> node.isPresent())
                    .map(node -> node.get())
                    .collect(Collectors.toList());
        }
        return newNodes;
    }

    /**
     * A null node list yields empty; if several nodes share a key, the first in list order is
     * returned.
     */
    static Optional<Node> findNode(OvaNodeSpec ovaNodeSpec, List<Node> nodes) {
        if (nodes == null) {
            return Optional.empty();
        }
        return nodes.stream()
                .filter(node -> getUniqueKey(node).equals(getUniqueKey(ovaNodeSpec)))
                .findFirst();
    }

    /**
     * Builds "<nodeType>:<fqdn>" by string concatenation, so a null part becomes "null" and two
     * nodes with a null FQDN and the same type still match.
     */
    static String getUniqueKey(Node node) {
        return node.getNodeType() + ":" + node.getFqdn();
    }

    /**
     * Takes the FQDN from the spec's deployment spec, so a spec and a stored node are compared in
     * the same type:fqdn form.
     */
    static String getUniqueKey(OvaNodeSpec spec) {
        return spec.getNodeType() + ":" + spec.getDeploymentSpec().getFqdn();
    }

    /**
     * Input carries the target SddcLcm id, the component id and the scale-out spec, all three of
     * which preValidate requires to be set.
     */
    @AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor_ = @ConstructorProperties({"sddcLcmId", "componentId", "scaleoutSpec"}))
    @Data
    @EqualsAndHashCode(callSuper = true)
    @Builder
    @ToString
    public static class Input extends BaseStepInput {
        UUID sddcLcmId;
        UUID componentId;
        ComponentUpdateSpec scaleoutSpec;
    }
}
