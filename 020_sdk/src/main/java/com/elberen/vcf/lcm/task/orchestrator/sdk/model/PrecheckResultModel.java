/*
 * Precheck task result with an overall status, precheck groups and a report; equality includes
 * inherited fields.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.model;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class PrecheckResultModel extends TaskResultModel {
    private PrecheckStatus status;
    private List<PrecheckGroupModel> precheckGroups;
    private PrecheckReportModel precheckReport;

    /**
     * Passes PRECHECK to the parent constructor as the result type.
     */
    public PrecheckResultModel() {
        super(Type.PRECHECK);
    }
}
