package com.elberen.vcf.lcm.fleet.build.action.install;

import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpecs;
import com.elberen.vcf.lcm.fleet.build.service.repo.SddcLcmRepoWrapper;
import com.elberen.vcf.lcm.fleet.build.util.ComponentSpecUtil;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.PluginUtils;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Action to group install specs by SDDC LCM and identify the primary SDDC LCM.
 * 
 * <p><b>Input:</b>
 * <ul>
 * <li>{@code componentSpecs}: Component specs to be grouped</li>
 * </ul>
 * </p>
 * 
 * <p><b>Output:</b>
 * <ul>
 * <li>{@code primarySddcLcmId}: ID of the primary SDDC LCM</li>
 * <li>{@code primarySddcComponentSpecs}: Component specs grouped by primary SDDC LCM</li>
 * <li>{@code secondarySddcsComponentSpecs}: Map of secondary SDDC LCM ID to their component specs</li>
 * </ul>
 * </p>
 * 
 */
@Slf4j
@Component
public class GroupInstallSpecsBySddcLcmAction 
        extends AbstractSyncStep<GroupInstallSpecsBySddcLcmAction.Input, GroupInstallSpecsBySddcLcmAction.Output> {

    public static final String TASK_NAME = "GROUP_INSTALL_SPECS_BY_SDDC_LCM_TASK";

    private final SddcLcmRepoWrapper sddcLcmRepo;

    public GroupInstallSpecsBySddcLcmAction(SddcLcmRepoWrapper sddcLcmRepo) {
        super(TASK_NAME);
        this.sddcLcmRepo = sddcLcmRepo;
    }

    @Builder
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class Input extends BaseStepInput {
        ComponentSpecs componentSpecs;
    }

    @Builder
    @Data
    public static class Output {
        UUID primarySddcLcmId;
        ComponentSpecs primarySddcComponentSpecs;
        Map<UUID, ComponentSpecs> secondarySddcsComponentSpecs;
    }

    protected Class<Input> inputType() {
        return Input.class;
    }

    @Override
    protected Output execute(Input input) {
        log.info("Grouping component specs by SDDC LCM");

        // Validation runs before the repository lookup, so null input fails without touching the
        // repository.
        preValidate(input);

        // Get primary SDDC LCM ID
        UUID primarySddcLcmId = sddcLcmRepo.findPrimaryId();
        log.info("Primary SDDC LCM ID: {}", primarySddcLcmId);

        // Group component specs by SDDC LCM ID
        LinkedHashMap<UUID, ComponentSpecs> groupedSpecs = groupSpecsBySddcLcmId(input.getComponentSpecs().getComponentSpecs());

        // Get primary SDDC LCM specs and remove it from the original map
        ComponentSpecs primarySddcComponentSpecs = groupedSpecs.remove(primarySddcLcmId);
        // The primary owns no specs either when it has no components or when findPrimaryId returns
        // an ID absent from the map. Both cases give an empty list instead of null, so consumers
        // never need a null check.
        if (primarySddcComponentSpecs == null) {
            // No components found for primary SDDC LCM
            primarySddcComponentSpecs = ComponentSpecs.builder()
                    .componentSpecs(List.of())
                    .build();
            log.info("No components found for primary SDDC LCM: {}", primarySddcLcmId);
        }

        // Remaining map contains secondary SDDC LCM specs
        Map<UUID, ComponentSpecs> secondarySddcsComponentSpecs = groupedSpecs;

        // The secondary count excludes the primary, because its entry has already been removed
        // from groupedSpecs.
        log.info("Grouped components: primary SDDC LCM ({}), {} secondary SDDC LCM(s)", 
                primarySddcLcmId, secondarySddcsComponentSpecs.size());

        // secondarySddcsComponentSpecs is the same map instance the primary entry was removed
        // from. It is not copied, so later changes to it are visible through the output.
        return Output.builder()
                .primarySddcLcmId(primarySddcLcmId)
                .primarySddcComponentSpecs(primarySddcComponentSpecs)
                .secondarySddcsComponentSpecs(secondarySddcsComponentSpecs)
                .build();
    }

    public String name() {
        return TASK_NAME;
    }

    private void preValidate(Input param) {
        // Both the wrapper and its list must be non-null, since groupSpecsBySddcLcmId streams the
        // list directly.
        PluginUtils.checkNullParam(param.componentSpecs, "Component specs");
        PluginUtils.checkNullParam(param.componentSpecs.getComponentSpecs(), "Component specs");
    }

    /**
     * Groups the provided list of ComponentSpec instances by their SDDC LCM ID.
     * <p>
     * Each component spec is associated with an SDDC LCM ID which is determined by
     * {@link com.elberen.vcf.lcm.fleet.build.util.ComponentSpecUtil#getSddcLcmId(com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpec)}.
     * </p>
     * 
     * @param componentSpecs the list of component specs to be grouped
     * @return a LinkedHashMap where the key is the SDDC LCM ID (UUID) and the value is the ComponentSpecs object containing
     *         all component specs associated with that SDDC LCM ID
     */
    static LinkedHashMap<UUID, ComponentSpecs> groupSpecsBySddcLcmId(List<ComponentSpec> componentSpecs) {
        // groupingBy rejects null keys, so every spec must resolve to a non-null SDDC LCM ID, or
        // the whole grouping fails with a NullPointerException.
        Map<UUID, List<ComponentSpec>> sddcLcmIdToComponentSpecList =
                componentSpecs.stream().collect(Collectors.groupingBy(ComponentSpecUtil::getSddcLcmId));
        // Each per-ID list is wrapped in its own ComponentSpecs, so every group can be handed to a
        // later step as a standalone spec set.
        Map<UUID, ComponentSpecs> sddcLcmIdToComponentSpecs = sddcLcmIdToComponentSpecList.entrySet()
                .stream()
                .collect(Collectors.toMap(Map.Entry::getKey, entry -> ComponentSpecs.builder().componentSpecs(entry.getValue()).build()));
        // This copy is what makes the map mutable, so execute can remove the primary entry. Its
        // iteration order follows the groupingBy HashMap, not the input list, so the order of
        // secondary SDDC LCMs is not the order of first appearance.
        return new LinkedHashMap<>(sddcLcmIdToComponentSpecs);
    }
}
