/*
 * Checks a request to update an upgrade plan and reports problems as a set of error codes instead
 * of throwing. It first runs the shared object check, then loads the stored plan by id through the
 * plan client. If no plan is found it returns at once with a not-found code. Otherwise it requires
 * the request to carry a spec, allows spec changes only while the stored plan is DRAFT or READY,
 * and passes any desired software to the shared utility for content checks. The class is a Spring
 * component ordered at highest precedence and is identified by a fixed validator name.
 */
package com.elberen.vcf.lcm.fleet.upgrade.service.semanticvalidation.validators;

import com.elberen.vcf.lcm.errorframework.model.ErrorCode;
import com.elberen.vcf.lcm.fleet.api.v1.model.DesiredSoftware;
import com.elberen.vcf.lcm.fleet.api.v1.model.UpdateUpgradePlanRequest;
import com.elberen.vcf.lcm.fleet.upgrade.dal.client.spi.UpgradePlanClient;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlan;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanStatus;
import com.elberen.vcf.lcm.fleet.upgrade.model.validation.ValidationInputUpgradePlanUpdate;
import com.elberen.vcf.lcm.fleet.upgrade.model.validation.ValidationResult;
import com.elberen.vcf.lcm.fleet.upgrade.service.semanticvalidation.spi.SemanticValidatorForUpgradePlanUpdate;
import com.elberen.vcf.lcm.fleet.upgrade.service.semanticvalidation.spi.SemanticValidatorName;

import jakarta.validation.Validation;
import jakarta.validation.Validator;
import jakarta.validation.ValidatorFactory;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Component
@Order(Ordered.HIGHEST_PRECEDENCE)
@Slf4j
public class UpgradePlanUpdateInputValidator implements SemanticValidatorForUpgradePlanUpdate {

    /**
     * Looks up the stored plan by id; an empty Optional is treated as a missing plan.
     */
    @Autowired
    private UpgradePlanClient upgradePlanClient;

    /**
     * Injected instance used for the desired-software content check, while the basic object check
     * is called statically on the same class.
     */
    @Autowired
    private UpgradePlanValidationUtil upgradePlanValidationUtil;

    private static final ValidatorFactory factory = Validation.buildDefaultValidatorFactory();
    private static final Validator validator = factory.getValidator();

    @Override
    public ValidationResult validate(ValidationInputUpgradePlanUpdate validationInputUpgradePlanUpdate) {
        log.debug("Validating upgrade plan update input: {}", validationInputUpgradePlanUpdate);

        // Every check adds to this one set instead of throwing, so a single result can report
        // several problems; a HashSet collapses a code added twice into one entry.
        Set<ErrorCode> errors = new HashSet<>();

        // Basic validation of inputs
        UpgradePlanValidationUtil.validateObject(validationInputUpgradePlanUpdate, errors);

        // Get the existing upgrade plan
        Optional<UpgradePlan> existingUpgradePlan = upgradePlanClient.getUpgradePlan(
                validationInputUpgradePlanUpdate.getUpgradePlanId());

        // Returns early because the status and spec checks need the stored plan; any codes already
        // added by the basic object check stay in the result alongside the not-found code.
        if (existingUpgradePlan.isEmpty()) {
            log.error("Upgrade plan with ID {} not found", validationInputUpgradePlanUpdate.getUpgradePlanId());
            errors.add(ErrorCode.VCF_LCM_FLEET_UPGRADE_400_FLEET_PLAN_NOT_FOUND);
            return ValidationResult.builder().errors(errors).build();
        }

        // The Optional is known to hold a value here, so get cannot fail.
        UpgradePlan upgradePlan = existingUpgradePlan.get();

        // Validate that the spec field can only be modified when status is DRAFT or READY
        validateSpecModificationAllowed(upgradePlan, validationInputUpgradePlanUpdate.getUpdateUpgradePlanRequest(), errors);

        // Validate the content of the spec if it's being updated
        validateSpecContent(validationInputUpgradePlanUpdate.getUpdateUpgradePlanRequest(), errors);

        // The result carries every code added by both spec checks, and the set is empty when none
        // of them fired.
        return ValidationResult.builder().errors(errors).build();
    }

    /**
     * Validates that the spec field can only be modified when the upgrade plan is in DRAFT or READY status.
     */
    private void validateSpecModificationAllowed(UpgradePlan existingUpgradePlan,
                                               UpdateUpgradePlanRequest updateRequest,
                                               Set<ErrorCode> errors) {
        // The update request must contain a spec
        if (updateRequest.getSpec() == null) {
            // A missing spec gets this code and skips the status check, so a plan in any status
            // reports only this error; validateSpecContent also skips a null spec, so nothing
            // further is added.
            log.error("Update request must contain spec field");
            errors.add(ErrorCode.VCF_LCM_FLEET_UPGRADE_400_INVALID_UPGRADE_PLAN_SPEC);
            return;
        }

        // The spec is being modified, check if the current status allows modification
        if (existingUpgradePlan.getStatus() != UpgradePlanStatus.DRAFT &&
            existingUpgradePlan.getStatus() != UpgradePlanStatus.READY) {
            log.error("Spec can only be modified when plan is in DRAFT or READY status. Current status: {}",
                     existingUpgradePlan.getStatus());
            // Any status other than DRAFT or READY adds this code, and validate still runs the
            // content check afterwards, so a bad spec on a locked plan can yield both errors.
            errors.add(ErrorCode.VCF_LCM_FLEET_UPGRADE_400_INVALID_UPGRADE_PLAN_SPEC_MODIFICATION);
        }
    }

    /**
     * Validates the content of the spec if it's being updated.
     */
    private void validateSpecContent(UpdateUpgradePlanRequest updateRequest, Set<ErrorCode> errors) {
        // A spec without desired software passes this step, because there is no content to check.
        if (updateRequest.getSpec() == null || updateRequest.getSpec().getDesiredSoftware() == null) {
            return;
        }

        DesiredSoftware desiredSoftware = updateRequest.getSpec().getDesiredSoftware();

        // Validate the desired software specification
        upgradePlanValidationUtil.validateUpgradePlanDesiredSoftware(errors, desiredSoftware);
    }

    @Override
    public SemanticValidatorName getName() {
        // This constant is how the framework tells this validator apart from the other update
        // validators.
        return SemanticValidatorName.UPGRADE_PLAN_UPDATE_INPUT_VALIDATOR;
    }
}
