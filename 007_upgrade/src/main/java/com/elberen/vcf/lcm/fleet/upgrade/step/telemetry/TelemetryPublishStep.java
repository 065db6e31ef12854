/*
 * Runs an orchestrator step that reads the fleet LCM id from the inventory service, validates the
 * step input and publishes telemetry under that id as a string. It fails with a
 * StepExecutionException when the id is null or publishing throws. On success it returns an output
 * whose updated flag is true.
 */
package com.elberen.vcf.lcm.fleet.upgrade.step.telemetry;

import com.elberen.vcf.lcm.fleet.upgrade.service.InventoryService;
import com.elberen.vcf.lcm.fleet.upgrade.step.io.TelemetryPublishStepInput;
import com.elberen.vcf.lcm.fleet.upgrade.step.io.TelemetryPublishStepOutput;
import com.elberen.vcf.lcm.task.orchestrator.sdk.exception.StepExecutionException;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.validator.PayloadValidator;
import com.elberen.vcf.telemetry.service.TelemetryPublisherService;

import java.util.UUID;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component(TelemetryPublishStep.TASK_NAME)
@Slf4j
public class TelemetryPublishStep extends AbstractSyncStep<TelemetryPublishStepInput, TelemetryPublishStepOutput> {

    public static final String TASK_NAME = "TELEMETRY_PUBLISH_TASK";

    private final PayloadValidator payloadValidator;

    private final TelemetryPublisherService telemetryPublisherService;

    private final InventoryService inventoryService;

    /**
     * The publisher and inventory services are marked lazy, so Spring injects proxies here and
     * resolves the real beans on first use inside execute.
     */
    public TelemetryPublishStep(PayloadValidator payloadValidator,
                                @Lazy TelemetryPublisherService telemetryPublisherService,
                                @Lazy InventoryService inventoryService) {
        super(TASK_NAME);
        this.payloadValidator = payloadValidator;
        this.telemetryPublisherService = telemetryPublisherService;
        this.inventoryService = inventoryService;
    }

    @Override
    protected Class<TelemetryPublishStepInput> inputType() {
        return TelemetryPublishStepInput.class;
    }

    @Override
    public TelemetryPublishStepOutput execute(TelemetryPublishStepInput input) throws Exception {
        boolean updated = false;
        // The id lookup and null check run before input validation, so a missing id fails the step
        // even when the input would also be invalid.
        UUID collectorInstanceId = inventoryService.getFleetLcmId();
        if (collectorInstanceId == null) {
            throw new StepExecutionException("Failed to ingest the telemetry metrics as the fleet lcm id is unkown");
        }

        payloadValidator.validate(input);
        // Any exception from publish, checked or unchecked, is wrapped with its message and cause,
        // so the returned output never carries updated as false.
        try {
            telemetryPublisherService.publish(collectorInstanceId.toString());
            updated = true;
        } catch (Exception e) {
            throw new StepExecutionException("Telemetry publish task failed. Reason :" + e.getMessage(), e);
        }

        TelemetryPublishStepOutput output = new TelemetryPublishStepOutput();
        output.setUpdated(updated);

        return output;
    }

    /**
     * Returns the same constant used as the bean name and passed to the superclass constructor.
     */
    public String name() {
        return TASK_NAME;
    }
}
