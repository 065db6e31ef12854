/*
 * Checks that RefreshDepotMetadataStep, started with an empty input, keeps the step running when
 * the payload fails validation, and does not ask for an immediate callback.
 */
package com.elberen.vcf.lcm.fleet.upgrade.step;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;

import com.elberen.vcf.common.lcm.service.DepotMetadataService;
import com.elberen.vcf.lcm.fleet.upgrade.step.io.RefreshDepotMetadataStepInput;
import com.elberen.vcf.lcm.fleet.upgrade.step.io.RefreshDepotMetadataStepIntermediateOutput;
import com.elberen.vcf.lcm.task.orchestrator.sdk.exception.StepExecutionException;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractAsyncStep.CheckStatus;
import com.elberen.vcf.lcm.task.orchestrator.sdk.validator.PayloadValidator;

import org.junit.jupiter.api.Test;

/** The depot metadata refresh step's checks while the metadata is still missing. */
class RefreshDepotMetadataStepTest {

    @Test
    void aCheckThatFailsValidationStillWaitsBeforeTheNextOne() throws Exception {
        PayloadValidator validator = mock(PayloadValidator.class);
        // The validator rejects every payload, so the check always hits the validation failure.
        doThrow(new StepExecutionException("Payload cannot be null")).when(validator).validate(any());
        RefreshDepotMetadataStep step = new RefreshDepotMetadataStep(validator, mock(DepotMetadataService.class), 300);
        RefreshDepotMetadataStepInput input = new RefreshDepotMetadataStepInput();
        // start must run first, because its output is the state passed to check and read back
        // afterwards.
        RefreshDepotMetadataStepIntermediateOutput output = step.start(input);

        // The failure does not end the step: check answers IN_PROGRESS, and callbackImmediately
        // stays false, so the next check is not run at once.
        assertThat(step.check(input, output)).isEqualTo(CheckStatus.IN_PROGRESS);
        assertThat(output.isCallbackImmediately()).isFalse();
    }
}
