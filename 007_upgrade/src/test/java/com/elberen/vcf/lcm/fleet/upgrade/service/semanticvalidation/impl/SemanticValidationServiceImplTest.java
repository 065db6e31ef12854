/*
 * Tests the semantic validation service with two mocked upgrade-plan creation validators, given as
 * its second constructor list with the other three lists empty. Each mock reports a fixed name,
 * which is matched against the skipValidators field by enum name. Any error a validator returns,
 * or any exception it throws, is expected to surface as a FleetUpgradeServiceRestException with
 * the generic 400 validation-failed code.
 */
package com.elberen.vcf.lcm.fleet.upgrade.service.semanticvalidation.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.elberen.vcf.lcm.errorframework.model.ErrorCode;
import com.elberen.vcf.lcm.fleet.upgrade.exception.FleetUpgradeServiceRestException;
import com.elberen.vcf.lcm.fleet.upgrade.model.validation.ValidationInputUpgradePlanCreation;
import com.elberen.vcf.lcm.fleet.upgrade.model.validation.ValidationResult;
import com.elberen.vcf.lcm.fleet.upgrade.service.semanticvalidation.spi.SemanticValidatorForUpgradePlanCreation;
import com.elberen.vcf.lcm.fleet.upgrade.service.semanticvalidation.spi.SemanticValidatorName;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

class SemanticValidationServiceImplTest {

    private final SemanticValidatorForUpgradePlanCreation skipped = validator(
            SemanticValidatorName.FLEET_LCM_UPGRADE_PLAN_CREATION_INPUT_VALIDATOR);
    private final SemanticValidatorForUpgradePlanCreation failing = validator(
            SemanticValidatorName.UPGRADE_PLAN_CREATION_INPUT_VALIDATOR);
    private final SemanticValidationServiceImpl service =
            new SemanticValidationServiceImpl(List.of(), List.of(skipped, failing), List.of(), List.of());

    private static SemanticValidatorForUpgradePlanCreation validator(SemanticValidatorName name) {
        SemanticValidatorForUpgradePlanCreation validator = mock(SemanticValidatorForUpgradePlanCreation.class);
        // The name is what the skip list is matched against.
        when(validator.getName()).thenReturn(name);
        return validator;
    }

    @Test
    void skippedValidatorIsNotRunAndErrorsOfTheOthersFailValidation() throws Exception {
        // The field holds enum names, hence name(); it is set by reflection because no constructor
        // argument carries it.
        ReflectionTestUtils.setField(service, "skipValidators", List.of(skipped.getName().name()));
        when(failing.validate(any())).thenReturn(ValidationResult.builder()
                .errors(Set.of(ErrorCode.VCF_LCM_FLEET_UPGRADE_400_INVALID_UPGRADE_PLAN_SPEC)).build());

        FleetUpgradeServiceRestException e = assertThrows(FleetUpgradeServiceRestException.class,
                () -> service.validate(new ValidationInputUpgradePlanCreation()));

        // The failing validator's own code is not the exception's; the generic code is.
        assertEquals(ErrorCode.VCF_LCM_FLEET_UPGRADE_400_VALIDATION_FAILED, e.getErrorCode());
        // The skipped validator must not run at all, not merely have its result ignored.
        verify(skipped, never()).validate(any(ValidationInputUpgradePlanCreation.class));
    }

    @Test
    void unexpectedValidatorFailureBecomesValidationFailure() throws Exception {
        // This test sets no skip list, so the throwing validator runs, and its exception must not
        // escape as such.
        when(skipped.validate(any())).thenThrow(new IllegalStateException("boom"));

        FleetUpgradeServiceRestException e = assertThrows(FleetUpgradeServiceRestException.class,
                () -> service.validate(new ValidationInputUpgradePlanCreation()));

        assertEquals(ErrorCode.VCF_LCM_FLEET_UPGRADE_400_VALIDATION_FAILED, e.getErrorCode());
    }
}
