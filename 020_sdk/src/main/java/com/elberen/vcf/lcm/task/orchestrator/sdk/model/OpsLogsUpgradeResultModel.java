/*
 * Task result that adds an upgrade report URL; equality also compares the fields inherited from
 * TaskResultModel.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class OpsLogsUpgradeResultModel extends TaskResultModel {
    private String upgradeReportUrl;

    /**
     * Passes OPS_LOGS_UPGRADE to the parent constructor as the result type.
     */
    public OpsLogsUpgradeResultModel() {
        super(Type.OPS_LOGS_UPGRADE);
    }
}
