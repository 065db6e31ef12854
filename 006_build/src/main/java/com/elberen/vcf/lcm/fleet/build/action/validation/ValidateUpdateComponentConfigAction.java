/*
 * Runs as a synchronous orchestrator step that checks a requested component config update before
 * it is applied. It loads the component by id through the repository wrapper and hands it, with
 * the update spec, to the components validator. Every ERROR-severity failure becomes part of a
 * TaskException that carries one MessageDetail per error. Failures of lower severity do not stop
 * the step and stay inside the returned result. A configuration property can switch the check off,
 * and then an empty result is returned without touching the repository or the validator.
 */
package com.elberen.vcf.lcm.fleet.build.action.validation;

import com.elberen.vcf.common.i18n.model.MessageDetail;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentConfigUpdateSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.Validation;
import com.elberen.vcf.lcm.fleet.build.api.model.ValidationResult;
import com.elberen.vcf.lcm.fleet.build.api.model.ValidationSeverity;
import com.elberen.vcf.lcm.fleet.build.service.repo.ComponentRepoWrapper;
import com.elberen.vcf.lcm.fleet.build.validators.ComponentsValidator;
import com.elberen.vcf.lcm.task.orchestrator.sdk.exception.TaskException;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;

import java.util.ArrayList;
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
public class ValidateUpdateComponentConfigAction extends AbstractSyncStep<ValidateUpdateComponentConfigAction.Input, ValidateUpdateComponentConfigAction.Output> {

    public static final String TASK_NAME = "VALIDATE_UPDATE_COMPONENT_CONFIG_TASK";

    /**
     * Bound from skip.component.update.config.validation and false by default. Because execute
     * reads it through Boolean.TRUE.equals, a null value also means the check runs.
     */
    @Value("${skip.component.update.config.validation:false}")
    public Boolean skipTask;

    private final ComponentRepoWrapper componentRepo;

    private final ComponentsValidator componentsValidator;

    @Data
    @EqualsAndHashCode(callSuper = true)
    @Builder
    public static class Input extends BaseStepInput{
        /**
         * Looked up through the repository, and the result is handed to the validator together
         * with the spec.
         */
        UUID componentId;
        ComponentConfigUpdateSpec componentConfigUpdateSpec;
    }

    @Data
    @Builder
    public static class Output {
        ValidationResult result;
    }

    public ValidateUpdateComponentConfigAction(ComponentRepoWrapper componentRepo,
            ComponentsValidator componentsValidator) {
        super(TASK_NAME);
        this.componentRepo = componentRepo;
        this.componentsValidator = componentsValidator;
    }

    @Override
    protected Class<Input> inputType() { return Input.class; }

    @Override
    protected Output execute(Input input) {
        log.info("Validating update component config request");
        if (Boolean.TRUE.equals(skipTask)) {
            log.debug("Skipping validation");
            return new Output(new ValidationResult());
        }

        ValidationResult validationResult = componentsValidator.validateUpdateComponentConfig(
                componentRepo.findByComponentId(input.getComponentId()), input.componentConfigUpdateSpec);
        // Only ERROR-severity entries are kept. For example, three failed validations with one
        // ERROR and two of another severity give a one-element list, so the step throws with a
        // single MessageDetail.
        List<Validation> errors = validationResult.getFailedValidations()
                .stream()
                .filter(failedValidation -> ValidationSeverity.ERROR.equals(failedValidation.getSeverity())).toList();

        if (CollectionUtils.isNotEmpty(errors)) {
            List<MessageDetail> messageDetails = new ArrayList<>();
            for (Validation validation : errors) {
                // The error code's string form becomes the message id, and the default text,
                // localized text and arguments are copied from the validation's message.
                MessageDetail messageDetail = MessageDetail.builder()
                        .messageId(validation.getErrorCode().toString())
                        .defaultMessage(validation.getMessage().getDefaultMessage())
                        .localizedMessage(validation.getMessage().getLocalizedMessage())
                        .arguments(validation.getMessage().getArgs()).build();
                messageDetails.add(messageDetail);
            }
            log.error("Validation failed with {} errors", messageDetails.size());
            throw new TaskException(messageDetails);
        }

        // Reached only when there are no ERROR entries; the returned result still holds any
        // non-error failed validations.
        return Output.builder().result(validationResult).build();
    }

    @Override
    public String name() {
        // Matches the name given to the superclass constructor.
        return TASK_NAME;
    }
}
