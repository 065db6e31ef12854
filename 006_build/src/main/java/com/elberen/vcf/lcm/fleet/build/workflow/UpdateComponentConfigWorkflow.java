/*
 * Describes a workflow that changes the configuration of one component, which is identified by
 * UUID and given a polymorphic update spec. Its name is fixed. Its message key is chosen from the
 * spec's concrete type and from which of its fields are filled, so the same workflow can be
 * reported as a scale, volume, IP pool, ingress or general config change. Description arguments
 * are optional and come back as an empty map when unset.
 */
package com.elberen.vcf.lcm.fleet.build.workflow;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentConfigUpdateSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.OvaComponentConfigSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.VspClusterConfigSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.VspComponentConfigSpec;
import com.elberen.vcf.lcm.task.orchestrator.model.FleetWorkflow;

import java.beans.ConstructorProperties;
import java.util.Map;
import java.util.UUID;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor = @__(@ConstructorProperties(value = {"input", "descriptionArgs"})))
public class UpdateComponentConfigWorkflow implements FleetWorkflow<UpdateComponentConfigWorkflow.Input> {

    private static final String WORKFLOW_NAME = "UPDATE_COMPONENT_CONFIG_WORKFLOW";

    @Getter(onMethod = @__(@Override))
    private Input input;

    private Map<String, Object> descriptionArgs;

    public String getName() {
        return WORKFLOW_NAME;

    }

    public Map<String, Object> extractDescriptionArguments() {
        return descriptionArgs != null ? descriptionArgs : Map.of();
    }

    // Requires input to be set, since it is dereferenced at once. Checks run in a fixed order and
    // the first match wins. For example, a cluster spec with a non-blank size and non-empty
    // volumes yields the scale key, not the volume key.
    public LocalizableMessageKey getMessageKey() {
        if (input.getComponentConfigUpdateSpec() == null) {
            return LocalizableMessageKey.VCF_LCM_UPDATE_COMPONENT_CONFIG_WORKFLOW;
        }
        // An OVA spec always maps to the scale key, whatever its fields hold.
        if (input.getComponentConfigUpdateSpec() instanceof OvaComponentConfigSpec) {
            return LocalizableMessageKey.VCF_LCM_SCALE_COMPONENT_WORKFLOW;
        }
        // If a cluster spec has none of size, IP pools, volumes or any of the three ingress
        // settings, no key is returned here and control falls through to the checks below.
        if (input.getComponentConfigUpdateSpec() instanceof VspClusterConfigSpec vspClusterSpec) {
            if (StringUtils.isNotBlank(vspClusterSpec.getSize())) {
                return LocalizableMessageKey.VCF_LCM_SCALE_COMPONENT_WORKFLOW;
            } else if (CollectionUtils.isNotEmpty(vspClusterSpec.getIpv4Pool())
                    || CollectionUtils.isNotEmpty(vspClusterSpec.getIpv6Pool())) {
                return LocalizableMessageKey.VCF_LCM_UPDATE_VSP_CLUSTER_IP_POOLS_WORKFLOW;
            } else if (CollectionUtils.isNotEmpty(vspClusterSpec.getVolumes())) {
                return LocalizableMessageKey.VCF_LCM_UPDATE_COMPONENT_VOLUME_WORKFLOW;
            } else if (vspClusterSpec.getPlatformIngress() != null || vspClusterSpec.getFleetIngress() != null || vspClusterSpec.getInstanceIngress() != null) {
                return LocalizableMessageKey.VCF_LCM_UPDATE_VSP_CLUSTER_INGRESS_WORKFLOW;
            }
        }

        if (input.getComponentConfigUpdateSpec() instanceof VspComponentConfigSpec vspCompSpec) {
            if (StringUtils.isNotBlank(vspCompSpec.getSize())) {
                return LocalizableMessageKey.VCF_LCM_SCALE_COMPONENT_WORKFLOW;
            } else if (CollectionUtils.isNotEmpty(vspCompSpec.getVolumes())) {
                return LocalizableMessageKey.VCF_LCM_UPDATE_COMPONENT_VOLUME_WORKFLOW;
            }
        }
        // Reached by a null-free spec that matched nothing above, such as a component spec with a
        // blank size and no volumes.
        return LocalizableMessageKey.VCF_LCM_UPDATE_COMPONENT_CONFIG_WORKFLOW;
    }

    @Getter
    @Setter
    @EqualsAndHashCode
    @ToString
    @AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor = @__(@ConstructorProperties(value = {"componentId", "componentConfigUpdateSpec"})))
    @Builder
    public static class Input {
        UUID componentId;

        ComponentConfigUpdateSpec componentConfigUpdateSpec;
    }
}
