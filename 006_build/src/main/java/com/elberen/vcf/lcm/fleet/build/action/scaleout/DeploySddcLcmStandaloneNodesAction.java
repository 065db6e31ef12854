/*
 * Runs as a synchronous orchestrator step that deploys one remote collector node of an OVA
 * component through an SDDC LCM other than the component's own. execute checks the input, selects
 * the scale-out nodes that target a different SDDC LCM and are either a one-way remote collector
 * or a collector, and deploys only the first. Deployment creates a component secret, injects it as
 * an extra config property, converts the spec to deploy-only client form, fills a missing size
 * from the stored component, starts the task on the node's SDDC LCM, records it as a subtask, then
 * blocks until it ends.
 */
package com.elberen.vcf.lcm.fleet.build.action.scaleout;

import com.elberen.vcf.lcm.build.api.model.OpsNodeType;
import com.elberen.vcf.lcm.build.api.model.VrniNodeType;
import com.elberen.vcf.lcm.fleet.build.action.install.SddcLcmInstallSpecAssembler;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentUpdateSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.OvaComponentUpdateSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.OvaNodeSpec;
import com.elberen.vcf.lcm.fleet.build.service.SddcLcmClientService;
import com.elberen.vcf.lcm.fleet.build.service.repo.ComponentRepoWrapper;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentSecret;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.PluginUtils;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class DeploySddcLcmStandaloneNodesAction extends AbstractSyncStep<DeploySddcLcmStandaloneNodesAction.Input, DeploySddcLcmStandaloneNodesAction.Output> {
    public static final String TASK_NAME = "DEPLOY_SDDC_LCM_STANDALONE_NODES_TASK";
    private final SddcLcmClientService sddcLcmClientService;
    private final ComponentRepoWrapper componentRepo;
    /**
     * Polling interval (default 15 seconds) and timeout (default 200 minutes) are handed unchanged
     * to waitForTask.
     */
    @Value("${sddc.scaleout.task.polling.interval.seconds:15}")
    private int taskPollingIntervalSeconds;
    @Value("${sddc.scaleout.task.polling.timeout.minutes:200}")
    private int taskPollingTimeoutMinutes;

    @Data
    @Builder
    @EqualsAndHashCode(callSuper = true)
    public static class Input extends BaseStepInput {
        /**
         * The SDDC LCM that owns the component; nodes pointing at this same id are not deployed by
         * this step.
         */
        UUID                    sddcLcmId;
        UUID                    componentId;
        ComponentUpdateSpec     scaleoutSpec;
    }

    @Data
    @Builder
    public static class Output {
        /**
         * Stays null when nothing was deployed, which lets callers tell that case apart.
         */
        UUID nodeSddcLcmId;
    }

    @Autowired
    public DeploySddcLcmStandaloneNodesAction(final SddcLcmClientService sddcLcmClientService, final ComponentRepoWrapper componentRepo) {
        super(TASK_NAME);
        this.sddcLcmClientService = sddcLcmClientService;
        this.componentRepo = componentRepo;
    }

    public String name() {
        return TASK_NAME;
    }

    protected Class<Input> inputType() {
        return Input.class;
    }

    private void preValidate(Input param) {
        PluginUtils.checkNullParam(param.sddcLcmId, "SDDC LCM id");
        PluginUtils.checkNullParam(param.componentId, "SDDC Component id");
        PluginUtils.checkNullParam(param.scaleoutSpec, "SDDC Component scale out spec");
    }

    @Override
    public Output execute(Input param) {
        preValidate(param);

        UUID nodeSddcLcmId = null;

        // Specs that are not OVA, or that have no matching node, skip deployment and return a null
        // node id.
        if (param.scaleoutSpec instanceof OvaComponentUpdateSpec ovaComponentUpdateSpec) {
            List<OvaNodeSpec> nonCollocatedOvaNodes = filterNonCollocatedOvaNodes(param.sddcLcmId, ovaComponentUpdateSpec);
            if (nonCollocatedOvaNodes.size() > 0) {
                // Only the first matching node is deployed per run; any further matches are left
                // alone here.
                OvaNodeSpec ovaNodeSpec = nonCollocatedOvaNodes.get(0);
                nodeSddcLcmId = ovaNodeSpec.getSddcLcmId();
                deploySingleNonCollocatedOvaNode(ovaNodeSpec, param);
            }
        }

        return Output.builder().nodeSddcLcmId(nodeSddcLcmId).build();
    }

    void deploySingleNonCollocatedOvaNode(final OvaNodeSpec ovaNodeSpec, final Input param) {
        UUID sddcLcmId = param.sddcLcmId;
        UUID componentId = param.componentId;
        String parentTaskId = param.getTaskId();

        log.info("Deploying nodes {} component in SDDC LCM {}", componentId, sddcLcmId);
        // Create the Component secrets in the corresponding SDDC LCM cluster
        ComponentSecret secret = sddcLcmClientService.createComponentSecret(sddcLcmId, componentId);
        // The filter in execute leaves only the two node types getSecretPropertyName knows, so the
        // key is set; this replaces the extra properties with a single immutable entry.
        ovaNodeSpec.getDeploymentSpec().setExtraConfigProperties(Map.of(getSecretPropertyName(ovaNodeSpec.getNodeType()), secret.getValue()));
        com.elberen.vcf.lcm.sddc.build.api.client.model.OvaNodeSpec sddcOvaComponentSpec = createSddcLcmOvaComponentSpec(ovaNodeSpec);
        // Blank covers null, empty and whitespace-only options; only then is the component's
        // stored size used.
        if (StringUtils.isBlank(sddcOvaComponentSpec.getDeploymentSpec().getDeploymentOption())) {
            String size = componentRepo.findByComponentId(componentId).getSize();
            log.debug("No size provided, will default to the component size: {}", size);
            sddcOvaComponentSpec.getDeploymentSpec().setDeploymentOption(size);
        }

        TaskModel task = sddcLcmClientService.deployStandaloneNode(ovaNodeSpec.getSddcLcmId(), sddcOvaComponentSpec, parentTaskId);
        UUID taskId = task.getId();
        log.info("SDDC LCM node deployment task started with ID: {}", taskId);
        
        // Stores on the parent task a map from this step's id to a one-element list holding the
        // new task id.
        setTaskVariables(parentTaskId, Collections.singletonMap("subTaskIds", Map.of(param.getStepId(), List.of(task.getId()))));
        // Blocks this synchronous step until the remote task finishes or the polling timeout
        // passes.
        sddcLcmClientService.waitForTask(ovaNodeSpec.getSddcLcmId(), taskId, taskPollingIntervalSeconds, taskPollingTimeoutMinutes);
    }

    static com.elberen.vcf.lcm.sddc.build.api.client.model.OvaNodeSpec createSddcLcmOvaComponentSpec(OvaNodeSpec fleetOvaNodeSpec) {
        com.elberen.vcf.lcm.sddc.build.api.client.model.OvaNodeSpec sddcLcmNodeSpec = SddcLcmInstallSpecAssembler.toSddcOvaNodeSpec(fleetOvaNodeSpec);
        // Set after conversion so it overrides any mode the assembler produced.
        sddcLcmNodeSpec.setDeploymentMode(com.elberen.vcf.lcm.sddc.build.api.client.model.OvaNodeSpec.DeploymentModeEnum.DEPLOY_ONLY);
        return sddcLcmNodeSpec;
    }

    /**
     * Example: component on SDDC LCM A; a node on B with type "one_way_remote_collector" is kept
     * because the match ignores case, while a node on A or with no id is dropped.
     */
    static List<OvaNodeSpec> filterNonCollocatedOvaNodes(UUID componentSddcLcmId, OvaComponentUpdateSpec ovaComponentUpdateSpec) {
        return ovaComponentUpdateSpec.getNodeSpecs().stream()
                .filter(nodeSpec -> nodeSpec.getSddcLcmId() != null && !nodeSpec.getSddcLcmId().equals(componentSddcLcmId))
                .filter(nodeSpec -> OpsNodeType.ONE_WAY_REMOTE_COLLECTOR.name().equalsIgnoreCase(nodeSpec.getNodeType()) || VrniNodeType.COLLECTOR.name().equalsIgnoreCase(nodeSpec.getNodeType()))
                .toList();
    }

    /**
     * Returns null for any other node type.
     */
    static String getSecretPropertyName(String nodeType) {
        if (OpsNodeType.ONE_WAY_REMOTE_COLLECTOR.name().equalsIgnoreCase(nodeType)) {
            return "otk";
        }
        if (VrniNodeType.COLLECTOR.name().equalsIgnoreCase(nodeType)) {
            return "Proxy_Shared_Secret";
        }
        return null;
    }
}
