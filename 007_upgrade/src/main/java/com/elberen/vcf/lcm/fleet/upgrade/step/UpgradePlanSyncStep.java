/*
 * Runs the upgrade plan sync as a synchronous orchestrator step: execute() validates the input,
 * calls the sync service once and reports success with the elapsed time. The bean exists unless
 * fus.upgrade.plan.sync.enabled is set to something other than true.
 */
package com.elberen.vcf.lcm.fleet.upgrade.step;

import com.elberen.vcf.lcm.fleet.upgrade.service.UpgradePlanSyncService;
import com.elberen.vcf.lcm.fleet.upgrade.step.io.UpgradePlanSyncStepInput;
import com.elberen.vcf.lcm.fleet.upgrade.step.io.UpgradePlanSyncStepOutput;
import com.elberen.vcf.lcm.task.orchestrator.sdk.exception.StepExecutionException;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.validator.PayloadValidator;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

/**
 * Step to sync upgrade plans.
 */
@Slf4j
@Component(UpgradePlanSyncStep.NAME)
@ConditionalOnProperty(name = "fus.upgrade.plan.sync.enabled", havingValue = "true", matchIfMissing = true)
public class UpgradePlanSyncStep extends AbstractSyncStep<UpgradePlanSyncStepInput, UpgradePlanSyncStepOutput> {
    /**
     * Used as the bean name, the superclass name and the result of name().
     */
    public static final String NAME = "SYNC_UPGRADE_PLANS";
    
    private final PayloadValidator payloadValidator;
    private final UpgradePlanSyncService upgradePlanSyncService;

    public UpgradePlanSyncStep(PayloadValidator payloadValidator,
                            UpgradePlanSyncService upgradePlanSyncService) {
        super(NAME);
        this.payloadValidator = payloadValidator;
        this.upgradePlanSyncService = upgradePlanSyncService;
    }

    @Override
    protected Class<UpgradePlanSyncStepInput> inputType() {
        return UpgradePlanSyncStepInput.class;
    }

    @Override
    public UpgradePlanSyncStepOutput execute(UpgradePlanSyncStepInput input) throws Exception {
        // Validation runs outside the try, so its exceptions reach the caller unwrapped.
        payloadValidator.validate(input);
        log.info("Starting upgrade plan sync step execution");
        
        // Timing starts after validation, so executionTimeMs covers only the sync call and its
        // logging.
        long startTime = System.currentTimeMillis();
        
        try {
            log.info("Executing sync for all active upgrade plans");
            upgradePlanSyncService.sync();

            long executionTimeMs = System.currentTimeMillis() - startTime;
            log.info("Upgrade plan sync step completed successfully in {}ms", executionTimeMs);
            // The success flag is always true here; a failure never produces an output and is
            // thrown instead.
            return new UpgradePlanSyncStepOutput(true, executionTimeMs);
        } catch (Exception e) {
            log.error("Error executing upgrade plan sync step", e);
            // Any sync failure is rethrown as a StepExecutionException that carries the original
            // message and cause.
            throw new StepExecutionException("Failed to sync upgrade plans. Error: " + e.getMessage(), e);
        }
    }

    @Override
    public String name() {
        return NAME;
    }
    
}
