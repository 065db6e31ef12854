/*
 * Runs as a synchronous orchestrator step that asks the Ops platform service to remove imported
 * legacy components from the Ops endpoint given in its input. The endpoint is checked first, and a
 * failed check ends the step, while any exception from the deletion is logged and swallowed so the
 * step completes with a null result.
 */
package com.elberen.vcf.lcm.fleet.build.ops.action;

import com.elberen.vcf.lcm.build.common.model.RemoteEndpoint;
import com.elberen.vcf.lcm.fleet.build.ops.service.OpsPlatformService;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.PluginUtils;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Action to delete imported legacy components from Ops. This action tries to delete components however if unsuccessful doesn't
 * block the rest of the workflow.
 */
@Slf4j
@Component
public class DeleteImportedLegacyComponentsFromOpsAction extends AbstractSyncStep<DeleteImportedLegacyComponentsFromOpsAction.Input, Void> {

    /**
     * Passed to the superclass constructor and also returned by name(), so both report the same
     * step identifier.
     */
    public static final String TASK_NAME = "DELETE_IMPORTED_LEGACY_COMPONENTS_FROM_OPS_TASK";
    private final OpsPlatformService opsPlatformService;

    public DeleteImportedLegacyComponentsFromOpsAction(OpsPlatformService opsPlatformService) {
        super(TASK_NAME);
        this.opsPlatformService = opsPlatformService;
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    @AllArgsConstructor(access = AccessLevel.PACKAGE)
    @ToString
    @Builder
    public static class Input extends BaseStepInput {
        RemoteEndpoint opsEndpoint;
    }

    protected Class<Input> inputType() {
        return Input.class;
    }

    public String name() {
        return TASK_NAME;
    }

    private void preValidate(Input param) {
        PluginUtils.checkRemoteEndpoint(param.getOpsEndpoint(), "VCF Ops endpoint");
    }

    @Override
    public Void execute(Input param) {
        // Runs outside the try block, so a rejected endpoint fails the step instead of being
        // logged and skipped.
        preValidate(param);
        try {
            opsPlatformService.deleteLegacyComponents(param.getOpsEndpoint());
        } catch (Exception e) {
            // proceed further even if call fails
            log.error("Unable to delete legacy components from Ops", e);
        }
        // Void output type leaves null as the only result.
        return null;
    }
}
