/*
 * Runs as a synchronous orchestrator step: given an SDDC LCM id and component specs, it checks the
 * inputs for null and passes both to BinaryManagementService to resolve binary URLs. The specs
 * returned by the service are wrapped in Output. The step is constructed and named with TASK_NAME.
 */
package com.elberen.vcf.lcm.fleet.build.action.install;

import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpecs;
import com.elberen.vcf.lcm.fleet.build.service.BinaryManagementService;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.PluginUtils;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;

import java.util.UUID;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Slf4j
@Component
public class ResolveSddcLcmInstallSpecsBinaryUrlAction extends
        AbstractSyncStep<ResolveSddcLcmInstallSpecsBinaryUrlAction.Input, ResolveSddcLcmInstallSpecsBinaryUrlAction.Output> {
    public static final String TASK_NAME = "RESOLVE_SDDC_LCM_INSTALL_SPECS_BINARY_URL_TASK";

    private final BinaryManagementService binaryManagementService;

    public ResolveSddcLcmInstallSpecsBinaryUrlAction(final BinaryManagementService binaryManagementService) {
        super(TASK_NAME);
        this.binaryManagementService = binaryManagementService;
    }

    @Builder
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class Input extends BaseStepInput {
        UUID sddcLcmId;

        ComponentSpecs componentSpecs;
    }

    @Builder
    @Data
    public static class Output {
        ComponentSpecs componentSpecs;
    }

    protected Class<Input> inputType() {
        return Input.class;
    }

    @Override
    protected Output execute(final Input input) {
        // Validation has to come before the first log line, because that line dereferences
        // componentSpecs and its inner collection.
        preValidate(input);

        log.info("Resolving binary URLs for {} component(s) in SDDC LCM: {}",
                input.getComponentSpecs().getComponentSpecs().size(), input.getSddcLcmId());

        // The step logs and returns the service's result, not the input specs.
        ComponentSpecs resolvedSpecs = binaryManagementService.resolveSddcComponentsRepository(input.getSddcLcmId(),
                input.getComponentSpecs());

        // Logging the count both before and after resolution makes any difference between input
        // and resolved component numbers visible.
        log.info("Resolved binary URLs for {} component(s) in SDDC LCM: {}",
                resolvedSpecs.getComponentSpecs().size(), input.getSddcLcmId());

        return Output.builder()
                .componentSpecs(resolvedSpecs)
                .build();
    }

    public String name() {
        return TASK_NAME;
    }

    private void preValidate(Input input) {
        PluginUtils.checkNullParam(input.sddcLcmId, "SDDC LCM id");
        PluginUtils.checkNullParam(input.componentSpecs, "SDDC Component specs");
        // The inner collection is checked on its own because the wrapper can be non-null while its
        // list is null, and both log lines call size() on that list.
        PluginUtils.checkNullParam(input.componentSpecs.getComponentSpecs(), "SDDC Component specs");
    }
}
