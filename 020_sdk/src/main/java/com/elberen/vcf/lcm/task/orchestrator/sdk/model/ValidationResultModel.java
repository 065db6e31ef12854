/*
 * Validation task result holding the failed validations; equals and hashCode also cover inherited
 * fields.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.model;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class ValidationResultModel extends TaskResultModel {
    private List<ValidationModel> failedValidations;

    /**
     * Passes VALIDATION to the parent constructor as the result type.
     */
    public ValidationResultModel() {
        super(Type.VALIDATION);
    }
}
