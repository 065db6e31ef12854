/*
 * Describes the install-components workflow to the fleet task orchestrator and builds its one
 * message argument, a string listing component names grouped by SDDC LCM.
 * extractDescriptionArguments reads the specs from the input and keeps those with an SDDC LCM id
 * and a non-blank component type. It groups their display names per id and joins the groups into a
 * single value. Display names come from the optional description helper, or are the raw type when
 * no helper is set.
 */
package com.elberen.vcf.lcm.fleet.build.workflow;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpecs;
import com.elberen.vcf.lcm.fleet.build.service.util.ComponentTypeDescriptionUtil;
import com.elberen.vcf.lcm.fleet.build.util.ComponentSpecUtil;
import com.elberen.vcf.lcm.task.orchestrator.model.FleetWorkflow;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Builder;
import lombok.Data;

import org.apache.commons.lang3.StringUtils;

/**
 * Orchestrated workflow to install components. The description lists the components grouped by SDDC LCM.
 */
@Builder
public class InstallComponentsWorkflow implements FleetWorkflow<InstallComponentsWorkflow.Input> {
    private static final String WORKFLOW_NAME = "INSTALL_COMPONENTS_WORKFLOW";
    private static final String COMPONENTS_BY_SDDC_LCM_ARG = "componentsBySddcLcm";
    private static final String COMPONENT_SEPARATOR = ", ";
    private static final String SDDC_LCM_SEPARATOR = "; ";

    private Input input;
    private ComponentTypeDescriptionUtil componentTypeDescriptionUtil;

    public String getName() {
        return WORKFLOW_NAME;
    }

    @Override
    public Input getInput() {
        return input;
    }

    public LocalizableMessageKey getMessageKey() {
        return LocalizableMessageKey.VCF_LCM_INSTALL_COMPONENTS_WORKFLOW;
    }

    public Map<String, Object> extractDescriptionArguments() {
        // A missing or empty spec list yields an empty, unmodifiable map, so the message gets no
        // componentsBySddcLcm argument. The input itself must be non-null here.
        if ((input.getComponentSpecs() == null) ||
                (input.getComponentSpecs().getComponentSpecs() == null) ||
                (input.getComponentSpecs().getComponentSpecs().isEmpty())) {
            return Map.of();
        }

        // Group component public names by SDDC LCM ID
        Map<String, Set<String>> sddcLcmToComponents = input.getComponentSpecs()
            .getComponentSpecs()
            .stream()
            .filter(spec -> ComponentSpecUtil.getSddcLcmId(spec) != null &&
                StringUtils.isNotBlank(ComponentSpecUtil.getComponentType(spec)))
            .collect(Collectors.groupingBy(
                spec -> ComponentSpecUtil.getSddcLcmId(spec).toString(),
                LinkedHashMap::new,
                Collectors.mapping(
                    this::getComponentPublicName,
                    Collectors.toSet())));

        // The filter can drop every spec, for example when none has an SDDC LCM id, so emptiness
        // is checked again after grouping.
        if (sddcLcmToComponents.isEmpty()) {
            return Map.of();
        }

        // Groups keep the order in which each SDDC LCM id first appears, but names within a group
        // come from a set, so duplicates collapse and their order is not fixed. For example, types
        // X and Y on id 1 and X on id 2 give "X, Y [SDDC LCM 1]; X [SDDC LCM 2]", possibly with X
        // and Y swapped.
        String componentsList = sddcLcmToComponents.entrySet()
            .stream()
            .map(entry -> {
                String sddcLcmId = entry.getKey();
                String componentsStr = String.join(COMPONENT_SEPARATOR, entry.getValue());
                return componentsStr + " [SDDC LCM " + sddcLcmId + "]";
            })
            .collect(Collectors.joining(SDDC_LCM_SEPARATOR));

        return Map.of(COMPONENTS_BY_SDDC_LCM_ARG, componentsList);
    }

    /**
     * Falls back to the raw component type when the builder was given no description helper.
     */
    private String getComponentPublicName(ComponentSpec componentSpec) {
        String componentType = ComponentSpecUtil.getComponentType(componentSpec);
        if (componentTypeDescriptionUtil == null) {
            return componentType;
        }
        return componentTypeDescriptionUtil.getComponentTypeDescription(componentType);
    }

    @Data
    @Builder
    public static class Input {
        ComponentSpecs componentSpecs;
    }
}
