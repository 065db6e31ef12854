package com.elberen.vcf.lcm.fleet.build.action.install;

import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.build.api.model.OpsLogsConfigSpecMigrationSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpecs;
import com.elberen.vcf.lcm.fleet.build.api.model.VspComponentSpec;
import com.elberen.vcf.lcm.fleet.build.util.ComponentSpecUtil;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.PluginUtils;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.OpsLogsUpgradeResultModel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * Action to get Ops for Logs migration report from Ops For Logs legacy spec.
 * 
 * <p>
 * <b>Input:</b>
 * <ul>
 * <li>{@code componentSpecs}: Component specs containing Ops for Logs legacy
 * spec
 * </ul>
 * </p>
 * <p>
 * <b>Output:</b>
 * <ul>
 * <li>{@code opsLogsResultModel}: Ops for Logs migration report URL, or null if not available</li>
 * </ul>
 * </p>
 */
@Slf4j
@Component
public class GetLegacyOpsForLogsMigrationReportAction
        extends AbstractSyncStep<GetLegacyOpsForLogsMigrationReportAction.Input, GetLegacyOpsForLogsMigrationReportAction.Output> {

    public static final String TASK_NAME = "GET_LEGACY_OPS_LOGS_MIGRATION_REPORT_TASK";

    // Format of the migration report URL for Ops For Logs legacy spec
    private static final String REPORT_URL_FORMAT = "https://%s/api/v2/upgrade/legacy/pdfReport";

    public GetLegacyOpsForLogsMigrationReportAction() {
        super(TASK_NAME);
    }

    /**
     * Returns the same constant passed to the superclass constructor, so the step name and task
     * name always match.
     */
    public String name() {
        return TASK_NAME;
    }

    protected Class<Input> inputType() {
        return Input.class;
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
        OpsLogsUpgradeResultModel opsLogsResultModel;
    }

    private void preValidate(Input param) {
        // Both the wrapper and its list must be non-null, because execute streams over the list
        // directly.
        PluginUtils.checkNullParam(param.componentSpecs, "Component specs");
        PluginUtils.checkNullParam(param.componentSpecs.getComponentSpecs(), "Component specs");
    }

    @Override
    protected Output execute(Input input) {
        preValidate(input);

        ComponentSpecs componentSpecs = input.componentSpecs;

        // Extract Ops For Logs from specs
        VspComponentSpec opsLogsLegacySpec = componentSpecs.getComponentSpecs().stream()
                .filter(VspComponentSpec.class::isInstance)
                .map(VspComponentSpec.class::cast)
                .filter(c -> ComponentType.OPS_LOGS.name().equalsIgnoreCase(c.getComponentType()))
                .filter(c -> c.getConfigSpec() != null)
                .filter(c -> c.getConfigSpec().containsKey("migrationSpec"))
                .findFirst()
                .orElse(null);

        // Get migration report URL from Ops For Logs legacy spec
        String opsLogsMigrationReportUrl = null;
        // When no OPS_LOGS spec carries a "migrationSpec" key, the URL stays null and the output
        // model is null rather than an error.
        if (opsLogsLegacySpec != null) {
            OpsLogsConfigSpecMigrationSpec migrationSpec = ComponentSpecUtil
                    .getMigrationSpec(opsLogsLegacySpec);

            if (migrationSpec != null
                    && !StringUtils.isBlank(migrationSpec.getFqdn())) {
                String opsLogsFqdn = migrationSpec.getFqdn();
                opsLogsMigrationReportUrl = String.format(REPORT_URL_FORMAT, opsLogsFqdn);
                log.info("Ops Logs migration report URL: {}", opsLogsMigrationReportUrl);
            }
        }

        // Return OpsLogsUpgradeResultModel only if migration report URL is available
        if (opsLogsMigrationReportUrl == null || opsLogsMigrationReportUrl.trim().isEmpty()) {
            // Callers must handle a null opsLogsResultModel, which is returned whenever no report
            // URL could be built.
            return Output.builder().opsLogsResultModel(null).build();
        }

        OpsLogsUpgradeResultModel resultModel = new OpsLogsUpgradeResultModel();
        resultModel.setUpgradeReportUrl(opsLogsMigrationReportUrl);

        return Output.builder().opsLogsResultModel(resultModel).build();
    }
}
