/*
 * Moves an upgrade plan through a sync. It sets the plan status to SYNCING, runs the sync service
 * on the plan, then sets the status to READY and returns the plan id with the status stored by
 * that last update. Any exception along the way sets the plan back to DRAFT and is rethrown
 * unchanged. executeStep exposes the same logic publicly, so callers outside the step framework
 * can run it directly.
 */
package com.elberen.vcf.lcm.fleet.upgrade.step;

import com.elberen.vcf.lcm.fleet.upgrade.dal.client.spi.UpgradePlanClient;
import com.elberen.vcf.lcm.fleet.upgrade.dal.client.spi.UpgradePlanComponentClient;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlan;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanStatus;
import com.elberen.vcf.lcm.fleet.upgrade.service.InventoryService;
import com.elberen.vcf.lcm.fleet.upgrade.service.UpgradePlanSyncService;
import com.elberen.vcf.lcm.fleet.upgrade.step.helper.UpgradePlanHelperUtil;
import com.elberen.vcf.lcm.fleet.upgrade.step.io.FleetUpgradePlanCreationStepInput;
import com.elberen.vcf.lcm.fleet.upgrade.step.io.FleetUpgradePlanCreationStepOutput;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.validator.PayloadValidator;

import java.util.UUID;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Component("FLEET_UPGRADE_PLAN_CREATION")
public class FleetUpgradePlanCreationStep extends AbstractSyncStep<FleetUpgradePlanCreationStepInput, FleetUpgradePlanCreationStepOutput> {

    private final PayloadValidator payloadValidator;
    private final UpgradePlanClient upgradePlanClient;
    private final UpgradePlanComponentClient upgradePlanComponentClient;
    private final InventoryService inventoryService;
    private final UpgradePlanSyncService upgradePlanSyncService;
    private final UpgradePlanHelperUtil upgradePlanHelperUtil;

    public FleetUpgradePlanCreationStep(PayloadValidator payloadValidator,
                                        UpgradePlanClient upgradePlanClient,
                                        UpgradePlanComponentClient upgradePlanComponentClient,
                                        InventoryService inventoryService,
                                        UpgradePlanSyncService upgradePlanSyncService,
                                        UpgradePlanHelperUtil upgradePlanHelperUtil) {
        super("FLEET_UPGRADE_PLAN_CREATION");
        this.payloadValidator = payloadValidator;
        this.upgradePlanClient = upgradePlanClient;
        this.upgradePlanComponentClient = upgradePlanComponentClient;
        this.inventoryService = inventoryService;
        this.upgradePlanSyncService = upgradePlanSyncService;
        this.upgradePlanHelperUtil = upgradePlanHelperUtil;
    }

    @Override
    protected Class<FleetUpgradePlanCreationStepInput> inputType() {
        return FleetUpgradePlanCreationStepInput.class;
    }

    @Override
    @Transactional
    protected FleetUpgradePlanCreationStepOutput execute(FleetUpgradePlanCreationStepInput input) throws Exception {
        // The id is read before the try block so the catch block can log it and revert the plan's
        // status.
        final UUID upgradePlanId = input.getUpgradePlanId();
        try {
            // Validation failures also pass through the catch block, so even an invalid payload
            // sets the plan to DRAFT.
            payloadValidator.validate(input);

            log.debug("FleetUpgradePlanCreationStep: Starting initial component discovery for Upgrade Plan: {}", upgradePlanId);

            log.info("FleetUpgradePlanCreationStep: Initial component creation complete for plan {}. Updating plan status to SYNCING.", upgradePlanId);
            // The sync runs on the id of the plan returned by this update, and the plan is marked
            // SYNCING before the sync starts.
            UpgradePlan updatedUpgradePlan = upgradePlanClient.updateUpgradePlanStatus(upgradePlanId, UpgradePlanStatus.SYNCING);

            upgradePlanSyncService.sync(updatedUpgradePlan.getId());
            log.info("FleetUpgradePlanCreationStep: initial sync complete for plan {}. Updating plan status back to READY.", upgradePlanId);

            // The variable is reassigned so that the output reports the status returned by the
            // store, not an assumed READY.
            updatedUpgradePlan = upgradePlanClient.updateUpgradePlanStatus(upgradePlanId, UpgradePlanStatus.READY);

            return FleetUpgradePlanCreationStepOutput.builder()
                .upgradePlanId(upgradePlanId)
                .planStatus(updatedUpgradePlan.getStatus())
                .build();
        } catch (Exception e) {

            log.error("Error occurred processing the upgrade plan with id {}", upgradePlanId, e);
            // If this revert itself throws, that new exception propagates instead of the original
            // one.
            upgradePlanClient.updateUpgradePlanStatus(upgradePlanId, UpgradePlanStatus.DRAFT);

            // Rethrowing after the revert makes the caller still see the step fail, with the plan
            // left in DRAFT.
            throw e;
        }
    }

    @Override
    public String name() {
        return "FLEET_UPGRADE_PLAN_CREATION";
    }

    /**
     * Public wrapper around the protected execute, with the same validation, status changes and
     * rethrow behaviour.
     */
    public FleetUpgradePlanCreationStepOutput executeStep(FleetUpgradePlanCreationStepInput input) throws Exception {
        return execute(input);
    }

}
