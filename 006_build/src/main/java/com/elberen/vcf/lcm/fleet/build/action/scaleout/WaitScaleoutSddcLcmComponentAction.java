/*
 * Waits, as a synchronous orchestration step, until an SDDC LCM component reports every node
 * requested in an OVA scale-out spec, then returns that component and the nodes it matched.
 * execute checks the input and polls getComponent at the configured interval until
 * isComponentScaled accepts the result. It then fetches the component once more and passes it with
 * the spec to filterNewNodes. Nodes and specs are matched by a string key of node type plus FQDN,
 * or the IP address when the FQDN is blank, so both getUniqueKey overloads must build keys in the
 * same format.
 */
package com.elberen.vcf.lcm.fleet.build.action.scaleout;

import com.elberen.vcf.lcm.fleet.build.action.ComponentsErrorCodes;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentUpdateSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.OvaComponentUpdateSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.OvaNodeSpec;
import com.elberen.vcf.lcm.fleet.build.service.SddcLcmClientService;
import com.elberen.vcf.lcm.sddc.build.api.client.model.Node;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.PluginUtils;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.PollingUtil;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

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
public class WaitScaleoutSddcLcmComponentAction
        extends AbstractSyncStep<WaitScaleoutSddcLcmComponentAction.Input, WaitScaleoutSddcLcmComponentAction.Output> {

    public static final String TASK_NAME = "WAIT_SCALEOUT_SDDC_LCM_COMPONENT_TASK";
    private final SddcLcmClientService sddcLcmClientService;
    private final PollingUtil pollingUtil;

    /**
     * Falls back to 60 minutes when the property is unset, and the interval below falls back to 60
     * seconds.
     */
    @Value("${component.scaleout.polling-timeout-in-mins:60}")
    private int scaleoutPollingTimeoutInMinutes;

    @Value("${component.scaleout.polling-interval-in-secs:60}")
    private int scaleoutPollingIntervalInSeconds;

    @Data
    @EqualsAndHashCode(callSuper = true)
    @Builder
    public static class Input extends BaseStepInput {
        UUID sddcLcmId;
        UUID componentId;
        ComponentUpdateSpec scaleoutSpec;
    }

    @Data
    @Builder
    public static class Output {
        com.elberen.vcf.lcm.sddc.build.api.client.model.Component sddcLcmComponent;
        List<Node> newNodes;
    }

    @Autowired
    public WaitScaleoutSddcLcmComponentAction(SddcLcmClientService sddcLcmClientService, PollingUtil pollingUtil) {
        super(TASK_NAME);
        this.sddcLcmClientService = sddcLcmClientService;
        this.pollingUtil = pollingUtil;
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
     * Checks all three required fields before any remote call is made.
     */
    private void preValidate(Input param) {
        PluginUtils.checkNullParam(param.sddcLcmId, "SDDC LCM id");
        PluginUtils.checkNullParam(param.componentId, "SDDC Component id");
        PluginUtils.checkNullParam(param.scaleoutSpec, "SDDC Component scale out spec");
    }

    @Override
    public Output execute(Input param) {
        preValidate(param);

        // Wait for component to scale
        pollingUtil.pollUntilCompletion(() -> {
            // Any exception from the client becomes null, which isComponentScaled treats as not
            // yet scaled, so a failed fetch does not end the wait by itself.
            try {
                return sddcLcmClientService.getComponent(param.sddcLcmId, param.componentId);
            } catch (Exception e) {
                return null;
            }
        }, polledComponent -> isComponentScaled(polledComponent, param.scaleoutSpec),
                Duration.ofSeconds(scaleoutPollingIntervalInSeconds),
                Duration.ofMinutes(scaleoutPollingTimeoutInMinutes),
                ComponentsErrorCodes.COMPONENT_SCALEOUT_FAILED, ComponentsErrorCodes.COMPONENT_SCALEOUT_TIMED_OUT);
        // Fetched again because the polled value is not kept; this call is not wrapped, so its
        // exceptions propagate to the caller.
        var component = sddcLcmClientService.getComponent(param.sddcLcmId, param.componentId);
        return Output.builder()
                .sddcLcmComponent(component)
                .newNodes(filterNewNodes(component, param.scaleoutSpec))
                .build();
    }

    /**
     * Returns true only when every requested node key is present among the component's nodes, and
     * extra existing nodes are ignored. A null component, a spec that is not an
     * OvaComponentUpdateSpec, or a null or empty node list returns false, so the poll cannot
     * succeed for those.
     */
    @SuppressWarnings("unchecked")
    static boolean isComponentScaled(com.elberen.vcf.lcm.sddc.build.api.client.model.Component component,
                                     ComponentUpdateSpec scaleoutSpec) {
        if (component == null) {
            return false;
        }

        if (!(scaleoutSpec instanceof OvaComponentUpdateSpec ovaScaleoutSpec)) {
            return false;
        }

        if (ovaScaleoutSpec.getNodeSpecs() == null || ovaScaleoutSpec.getNodeSpecs().isEmpty()) {
            return false;
        }

        // Collectors.toMap throws IllegalStateException on duplicate keys, such as two specs or
        // nodes with the same type and FQDN.
        var uniqueKeyToNodeSpec = ovaScaleoutSpec.getNodeSpecs()
                .stream()
                .collect(Collectors.toMap(spec -> getUniqueKey(spec), spec -> spec));
        Map<String, Node> uniqueKeyToNode = component.getNodes()
                .stream()
                .collect(Collectors.toMap(node -> getUniqueKey(node), node -> node));
        // Example: node keys {"WORKER:n1", "WORKER:n2"} and spec keys {"WORKER:n2"} give true,
        // while spec keys {"WORKER:n3"} give false.
        return uniqueKeyToNode.keySet().containsAll(uniqueKeyToNodeSpec.keySet());
    }

    /**
     * Applies the same guards and keying as isComponentScaled but returns empty lists instead of
     * false. "New" here means the node's key was requested in the spec, not that the node was
     * absent before the scale-out.
     */
    @SuppressWarnings("unchecked")
    static List<Node> filterNewNodes(com.elberen.vcf.lcm.sddc.build.api.client.model.Component component,
                                     ComponentUpdateSpec scaleoutSpec) {
        if (component == null) {
            return new ArrayList<>();
        }

        if (!(scaleoutSpec instanceof OvaComponentUpdateSpec ovaScaleoutSpec)) {
            return new ArrayList<>();
        }

        if (ovaScaleoutSpec.getNodeSpecs() == null || ovaScaleoutSpec.getNodeSpecs().isEmpty()) {
            return new ArrayList<>();
        }

        var uniqueKeyToNodeSpec = ovaScaleoutSpec.getNodeSpecs()
                .stream()
                .collect(Collectors.toMap(spec -> getUniqueKey(spec), spec -> spec));
        Map<String, Node> uniqueKeyToNode = component.getNodes()
                .stream()
                .collect(Collectors.toMap(node -> getUniqueKey(node), node -> node));
        // The entries come from a hash map, so the order of the returned list follows no node or
        // spec order.
        return uniqueKeyToNode.entrySet().stream()
                .filter(entry -> uniqueKeyToNodeSpec.containsKey(entry.getKey()))
                .map(Map.Entry::getValue)
                .toList();
    }

    static String getUniqueKey(Node node) {
        if (StringUtils.isBlank(node.getFqdn())) {
            return node.getNodeType() + ":" + node.getIpAddress();
        }
        return node.getNodeType() + ":" + node.getFqdn();
    }

    /**
     * Falls back to the IPv4 address only when a blank FQDN comes with IPv4 settings present;
     * otherwise the FQDN is used as it is, even when blank.
     */
    static String getUniqueKey(OvaNodeSpec spec) {
        if (StringUtils.isBlank(spec.getDeploymentSpec().getFqdn())
        && spec.getDeploymentSpec().getIpv4Settings() != null) {
            return spec.getNodeType() + ":" + spec.getDeploymentSpec().getIpv4Settings().getAddress();
        }
        return spec.getNodeType() + ":" + spec.getDeploymentSpec().getFqdn();
    }

}
