/*
 * Checks a step payload against the Bean Validation constraints declared on its class, using the
 * injected jakarta Validator. A null payload is rejected before the validator runs; otherwise
 * every violation found is logged and reported together in one StepExecutionException.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.validator;

import com.elberen.vcf.lcm.task.orchestrator.sdk.exception.StepExecutionException;

import jakarta.validation.ConstraintViolation;
import jakarta.validation.Validator;

import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class PayloadValidator {

    private final Validator validator;

    @Autowired
    public PayloadValidator(Validator validator) {
      this.validator = validator;
    }

    /**
     * Validates the given payload based on the annotations present in the payload class.
     * @param payload The payload object
     * @throws StepExecutionException Exception thrown during validation
     */
    public void validate(Object payload) throws StepExecutionException {

        // Checked first because payload.getClass() below would otherwise throw a
        // NullPointerException.
        if (payload == null) {
            String msg = "Payload cannot be null";
            log.error(msg);
            throw new StepExecutionException(msg);
        }

        log.info("Validating payload for {}", payload.getClass().getName());
        Set<ConstraintViolation<Object>> violations = validator.validate(payload);
        if(!violations.isEmpty()) {
            // The message carries the class name and the whole violation set, so all violations
            // appear at once.
            String msg = String.format("%s failed validation. %s", payload.getClass().getName(), violations);
            log.error(msg);
            throw new StepExecutionException(msg);
        }
    }

}
