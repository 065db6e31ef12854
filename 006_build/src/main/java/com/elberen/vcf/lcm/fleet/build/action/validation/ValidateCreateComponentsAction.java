/*
 * Validates the component specs of a create request as a synchronous orchestrator step, delegating
 * the checks to ComponentsValidator. Only failures of ERROR severity stop the step: they are
 * turned into message details and thrown together in one TaskException. Failures of any other
 * severity pass through in the Output, and a configuration flag can bypass validation entirely.
 */
package com.elberen.vcf.lcm.fleet.build.action.validation;

import com.elberen.vcf.common.i18n.model.MessageDetail;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpecs;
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

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class ValidateCreateComponentsAction
        extends AbstractSyncStep<ValidateCreateComponentsAction.Input, ValidateCreateComponentsAction.Output> {

    /**
     * The same identifier is given to the superclass constructor and returned by name(), so both
     * report the same task.
     */
    public static final String TASK_NAME = "VALIDATE_CREATE_COMPONENTS_TASK";

    private final ComponentsValidator componentsValidator;

    /**
     * Bound from a property that defaults to false; the Boolean.TRUE.equals check below treats a
     * null value as not skipping.
     */
    @Value("${skip.component.create.validation:false}")
    public Boolean skipTask;

    public ValidateCreateComponentsAction(final ComponentsValidator componentsValidator) {
        super(TASK_NAME);
        this.componentsValidator = componentsValidator;
    }

    public String name() {
        return TASK_NAME;
    }

    protected Class<Input> inputType() {
        return Input.class;
    }

    @Override
    public ValidateCreateComponentsAction.Output execute(final ValidateCreateComponentsAction.Input input) {
        // When skipping, the validator is never called and the step succeeds with a new, empty
        // ValidationResult.
        if (Boolean.TRUE.equals(skipTask)) {
            log.debug("Skipping validation");
            return new Output(new ValidationResult());
        }
        final ValidationResult validationResult = componentsValidator.validateCreateComponents(input.getComponentSpecs());
        // Filters by severity. For example, two ERROR failures and one failure of another severity
        // produce an exception carrying two details. With no ERROR failures, the step succeeds.
        final List<Validation> errors = validationResult.getFailedValidations().stream()
                .filter(validation -> ValidationSeverity.ERROR.equals(validation.getSeverity())).toList();
        if (CollectionUtils.isNotEmpty(errors)) {
            final List<MessageDetail> messageDetails = new ArrayList<>();
            for (final Validation validation : errors) {
                // Each error keeps the string form of its error code as the message id, and copies
                // the message's default text, localized text and arguments.
                final MessageDetail messageDetail = MessageDetail.builder()
                        .messageId(validation.getErrorCode().toString())
                        .defaultMessage(validation.getMessage().getDefaultMessage())
                        .localizedMessage(validation.getMessage().getLocalizedMessage())
                        .arguments(validation.getMessage().getArgs())
                        .build();
                messageDetails.add(messageDetail);
            }
            log.error("Validation failed with {} errors", messageDetails.size());
            // All errors are collected before throwing, so the task failure reports every error at
            // once.
            throw new TaskException((Collection) messageDetails);
        }
        // The full, unfiltered result is returned, so failures below ERROR severity reach the
        // caller here.
        return new Output(validationResult);
    }

    @Data
    @Builder
    @EqualsAndHashCode(callSuper = true)
    public static class Input extends BaseStepInput {
        ComponentSpecs componentSpecs;
    }

    @Data
    @Builder
    public static class Output {
        ValidationResult result;
    }
}
