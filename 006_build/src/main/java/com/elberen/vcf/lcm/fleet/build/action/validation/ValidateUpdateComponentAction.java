/*
 * Validates an update to one existing component as a synchronous orchestrator step. It passes the
 * component id and the update spec to ComponentsValidator, then keeps only the ERROR-severity
 * failures. If any exist, they are converted to message details and thrown together in a single
 * TaskException. Otherwise the whole validation result is returned, and a configuration flag can
 * skip the check altogether.
 */
package com.elberen.vcf.lcm.fleet.build.action.validation;

import com.elberen.vcf.common.i18n.model.MessageDetail;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentUpdateSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.Validation;
import com.elberen.vcf.lcm.fleet.build.api.model.ValidationResult;
import com.elberen.vcf.lcm.fleet.build.api.model.ValidationSeverity;
import com.elberen.vcf.lcm.fleet.build.validators.ComponentsValidator;
import com.elberen.vcf.lcm.task.orchestrator.sdk.exception.TaskException;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class ValidateUpdateComponentAction
        extends AbstractSyncStep<ValidateUpdateComponentAction.Input, ValidateUpdateComponentAction.Output> {

    public static final String TASK_NAME = "VALIDATE_UPDATE_COMPONENT_TASK";

    private final ComponentsValidator componentsValidator;

    /**
     * Uses its own property key, so update validation can be skipped without affecting create
     * validation. The default is false.
     */
    @Value("${skip.component.update.validation:false}")
    public Boolean skipTask;

    public ValidateUpdateComponentAction(final ComponentsValidator componentsValidator) {
        super(TASK_NAME);
        this.componentsValidator = componentsValidator;
    }

    protected Class<ValidateUpdateComponentAction.Input> inputType() {
        return ValidateUpdateComponentAction.Input.class;
    }

    @Override
    protected ValidateUpdateComponentAction.Output execute(final ValidateUpdateComponentAction.Input input) {
        // The null-safe comparison means an unset flag runs validation. A true flag returns an
        // empty result without consulting the validator.
        if (Boolean.TRUE.equals(skipTask)) {
            log.debug("Skipping validation");
            return new ValidateUpdateComponentAction.Output(new ValidationResult());
        }
        // The validator receives the target component's id together with the requested changes.
        // The id is read directly from the Input field.
        final ValidationResult validationResult = componentsValidator.validateUpdateComponent(input.componentId, input.componentUpdateSpec);
        // Only ERROR failures count here. If the validator reports one ERROR and two
        // lower-severity failures, the step throws with one detail and the other two go
        // unreported.
        final List<Validation> errors = validationResult.getFailedValidations().stream()
                .filter(validation -> ValidationSeverity.ERROR.equals(validation.getSeverity())).toList();
        if (CollectionUtils.isNotEmpty(errors)) {
            final List<MessageDetail> messageDetails = new ArrayList<>();
            for (final Validation validation : errors) {
                // Builds the detail from the error code's string form plus the message's default
                // text, localized text and arguments.
                final MessageDetail messageDetail = MessageDetail.builder()
                        .messageId(validation.getErrorCode().toString())
                        .defaultMessage(validation.getMessage().getDefaultMessage())
                        .localizedMessage(validation.getMessage().getLocalizedMessage())
                        .arguments(validation.getMessage().getArgs())
                        .build();
                messageDetails.add(messageDetail);
            }
            log.error("Validation failed with {} errors", messageDetails.size());
            // Throwing fails the task with the complete list of error details rather than only the
            // first.
            throw new TaskException((Collection) messageDetails);
        }
        // Reached only when no ERROR failure exists. The result is passed on unfiltered, including
        // any lower-severity failures.
        return new ValidateUpdateComponentAction.Output(validationResult);
    }


    public String name() {
        return TASK_NAME;
    }

    @Data
    @Builder
    @EqualsAndHashCode(callSuper = true)
    public static class Input extends BaseStepInput {
        /**
         * Identifies the existing component to which componentUpdateSpec applies.
         */
        UUID componentId;
        ComponentUpdateSpec componentUpdateSpec;
    }

    @Data
    @Builder
    public static class Output {
        ValidationResult result;
    }
}
