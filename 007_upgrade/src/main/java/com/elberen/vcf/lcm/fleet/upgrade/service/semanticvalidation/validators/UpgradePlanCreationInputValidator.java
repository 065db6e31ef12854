/*
 * Semantic validator for upgrade plan creation input. It runs the shared object check on the whole
 * input, then checks the desired software in the request's spec through UpgradePlanValidationUtil.
 * Both steps add error codes to one set, which is returned in a ValidationResult. A request
 * without a spec or without desired software skips the second step.
 */
package com.elberen.vcf.lcm.fleet.upgrade.service.semanticvalidation.validators;

import com.elberen.vcf.lcm.errorframework.model.ErrorCode;
import com.elberen.vcf.lcm.fleet.api.v1.model.CreateUpgradePlanRequest;
import com.elberen.vcf.lcm.fleet.api.v1.model.DesiredSoftware;
import com.elberen.vcf.lcm.fleet.upgrade.model.validation.ValidationInputUpgradePlanCreation;
import com.elberen.vcf.lcm.fleet.upgrade.model.validation.ValidationResult;
import com.elberen.vcf.lcm.fleet.upgrade.service.semanticvalidation.spi.SemanticValidatorForUpgradePlanCreation;
import com.elberen.vcf.lcm.fleet.upgrade.service.semanticvalidation.spi.SemanticValidatorName;

import jakarta.validation.Validation;
import jakarta.validation.Validator;
import jakarta.validation.ValidatorFactory;

import java.util.HashSet;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * Order(HIGHEST_PRECEDENCE) places this bean first when Spring sorts beans of this type into an
 * ordered list or array.
 */
@Component
@Order(Ordered.HIGHEST_PRECEDENCE)
@Slf4j
public class UpgradePlanCreationInputValidator implements SemanticValidatorForUpgradePlanCreation {

    private static final ValidatorFactory FACTORY = Validation.buildDefaultValidatorFactory();
    private static final Validator VALIDATOR = FACTORY.getValidator();

    @Autowired
    private UpgradePlanValidationUtil upgradePlanValidationUtil;

    @Override
    public ValidationResult validate(ValidationInputUpgradePlanCreation input) {
        log.debug("Validating Input: {}" , input);
        
        // A HashSet keeps each error code once, even if several checks report the same one.
        Set<ErrorCode> errors = new HashSet<>();
        UpgradePlanValidationUtil.validateObject(input, errors);

        // Validate desired software
        validateUpgradePlanDesiredSoftware(errors, input.getCreateUpgradePlanRequest());

        return ValidationResult.builder().errors(errors).build();
    }

    /**
     * A missing request, spec or desired software adds no error here. Only a present
     * DesiredSoftware is passed on to the shared check.
     */
    void validateUpgradePlanDesiredSoftware(Set<ErrorCode> errors,
                                      CreateUpgradePlanRequest createUpgradePlanRequest) {
        log.debug("createUpgradePlanRequest {}", createUpgradePlanRequest);

        if (createUpgradePlanRequest == null || createUpgradePlanRequest.getSpec() == null
                || createUpgradePlanRequest.getSpec().getDesiredSoftware() == null) {
            return;
        }

        DesiredSoftware desiredSoftware = createUpgradePlanRequest.getSpec().getDesiredSoftware();
        // The shared utility does the actual checks on desired software and appends its codes to
        // the same errors set.
        upgradePlanValidationUtil.validateUpgradePlanDesiredSoftware(errors, desiredSoftware);
    }

    @Override
    public SemanticValidatorName getName() {
        return SemanticValidatorName.UPGRADE_PLAN_CREATION_INPUT_VALIDATOR;
    }
}
