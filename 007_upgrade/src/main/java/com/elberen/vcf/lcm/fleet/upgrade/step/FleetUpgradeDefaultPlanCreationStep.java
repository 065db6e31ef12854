/*
 * Ensures a default upgrade plan exists. It reuses any plan the upgrade plan service already
 * reports, or builds a new one whose desired version is the release form of a VCF_FLEET_LCM
 * component's version from inventory. start() makes one attempt; check() repeats the attempt on
 * every poll until an id is obtained and then reports COMPLETED; complete() copies that id into
 * the final output. The intermediate output is the state shared by the three phases, and a null
 * upgrade plan id there means no plan has been obtained yet. executeStep runs start, one check and
 * complete in that order, without any polling.
 */
package com.elberen.vcf.lcm.fleet.upgrade.step;

import com.elberen.vcf.common.util.UuidUtils;
import com.elberen.vcf.common.version.VMwareProductVersion;
import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.fleet.api.v1.model.DesiredSoftware;
import com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlanSpec;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.SoftwareDesiredStateSpec;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlan;
import com.elberen.vcf.lcm.fleet.upgrade.service.InventoryService;
import com.elberen.vcf.lcm.fleet.upgrade.service.UpgradePlanService;
import com.elberen.vcf.lcm.fleet.upgrade.step.io.FleetUpgradeDefaultPlanCreationStepInput;
import com.elberen.vcf.lcm.fleet.upgrade.step.io.FleetUpgradeDefaultPlanCreationStepIntermediateOutput;
import com.elberen.vcf.lcm.fleet.upgrade.step.io.FleetUpgradeDefaultPlanCreationStepOutput;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractAsyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.validator.PayloadValidator;
import com.google.common.annotations.VisibleForTesting;

import java.util.Collection;
import java.util.Optional;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Step used to create the default upgrade plan for fleet upgrade.
 */
@Component("FLEET_UPGRADE_DEFAULT_PLAN_CREATION")
@Slf4j
public class FleetUpgradeDefaultPlanCreationStep extends AbstractAsyncStep<FleetUpgradeDefaultPlanCreationStepInput, FleetUpgradeDefaultPlanCreationStepIntermediateOutput,
                                                                           FleetUpgradeDefaultPlanCreationStepOutput> {

    @Autowired
    InventoryService inventoryService;

    @Autowired
    PayloadValidator payloadValidator;

    @Autowired
    UpgradePlanService upgradePlanService;

    /**
     * Without the property this is empty, so a new UUIDv7 is generated for each plan built. When
     * it is set, its text is parsed as the plan id, and text that does not parse makes the attempt
     * fail and return empty.
     */
    @Value("${fleet.upgrade.default.plan.id:}")
    String defaultPlanId;

    public FleetUpgradeDefaultPlanCreationStep() {
        // The name given to the superclass matches both the bean name and the value name()
        // returns.
        super("FLEET_UPGRADE_DEFAULT_PLAN_CREATION");
    }

    public String name() {
        return "FLEET_UPGRADE_DEFAULT_PLAN_CREATION";
    }

    protected Class<FleetUpgradeDefaultPlanCreationStepInput> inputType() {
        return FleetUpgradeDefaultPlanCreationStepInput.class;
    }

    protected Class<FleetUpgradeDefaultPlanCreationStepIntermediateOutput> intermediateOutputType() {
        return FleetUpgradeDefaultPlanCreationStepIntermediateOutput.class;
    }

    @Override
    protected FleetUpgradeDefaultPlanCreationStepIntermediateOutput start(final FleetUpgradeDefaultPlanCreationStepInput input) throws Exception {
        log.debug("Starting default upgrade plan creation for input {}", input);
        // Validation sits outside the try block, so invalid input makes start() throw instead of
        // being turned into a null id.
        payloadValidator.validate(input);
        try {
            // An empty Optional becomes a null id, which check() reads as the signal to try again.
            Optional<UUID> planId = attemptCreateDefaultUpgradePlan();
            return FleetUpgradeDefaultPlanCreationStepIntermediateOutput
                .builder()
                .upgradePlanId(planId.orElse(null))
                .build();
        } catch (Exception e) {
            log.error("Failed to create default upgrade plan during start phase", e);
            // Any other failure also yields a null id, so start() fails only on validation and the
            // retry moves to check().
            return FleetUpgradeDefaultPlanCreationStepIntermediateOutput
                .builder()
                .upgradePlanId(null)
                .build();
        }
    }

    @Override
    protected CheckStatus check(FleetUpgradeDefaultPlanCreationStepInput input,
                                FleetUpgradeDefaultPlanCreationStepIntermediateOutput intermediateOutput) throws Exception {
        payloadValidator.validate(input);
        // If start() already obtained an id, the step completes without making another attempt.
        if (intermediateOutput.getUpgradePlanId() != null) {
            log.debug("Default upgrade plan already present with ID: {}", intermediateOutput.getUpgradePlanId());
            return CheckStatus.COMPLETED;
        }
        // If no default plan is found yet, keep checking by attempting to create the default upgrade plan on each check.
        CheckStatus checkStatus = CheckStatus.IN_PROGRESS;
        try {
            Optional<UUID> planId = attemptCreateDefaultUpgradePlan();
            if (planId.isPresent()) {
                // The id is written into the same intermediate output object that complete() later
                // reads.
                intermediateOutput.setUpgradePlanId(planId.get());
                checkStatus = CheckStatus.COMPLETED;
                log.debug("Default upgrade plan successfully created with ID: {}", planId.get());
            } else {
                log.info("Default upgrade plan not found: will retry on next attempt.");
            }
        } catch (Exception e) {
            // The exception is only logged and IN_PROGRESS is returned, so a failed attempt leads
            // to another check instead of failing the step.
            log.error("Failed to create default upgrade plan", e);
        }
        return checkStatus;
    }

    @Override
    protected FleetUpgradeDefaultPlanCreationStepOutput complete(FleetUpgradeDefaultPlanCreationStepInput input,
                                                                 FleetUpgradeDefaultPlanCreationStepIntermediateOutput intermediateOutput) throws Exception {
        // The id comes from the intermediate output as set by start() or by check()'s own creation.
        log.debug("Complete called, plan id {}", intermediateOutput.getUpgradePlanId());
        return FleetUpgradeDefaultPlanCreationStepOutput
            .builder()
            .upgradePlanId(intermediateOutput.getUpgradePlanId())
            .build();
    }

    /**
     * There is only one check here, so when neither start nor that check yields an id the caller
     * gets a RuntimeException instead of a retry.
     */
    public FleetUpgradeDefaultPlanCreationStepOutput executeStep(FleetUpgradeDefaultPlanCreationStepInput input) throws Exception {
        FleetUpgradeDefaultPlanCreationStepIntermediateOutput intermediateOutput = start(input);
        CheckStatus status = check(input, intermediateOutput);
        if (status == CheckStatus.COMPLETED) {
            return complete(input, intermediateOutput);
        }
        throw new RuntimeException("Step execution did not complete successfully");
    }

    /**
     * Attempts to create default upgrade plan using VCF_FLEET_LCM version
     *
     * @return default upgrade plan id. Else {@code Optional.empty()}
     */
    @VisibleForTesting
    Optional<UUID> attemptCreateDefaultUpgradePlan() {
        try {
            log.debug("Starting to create a default plan");
            // If the service returns a plan, its id is handed back and nothing new is saved.
            Optional<UpgradePlan> existingUpgradePlan = upgradePlanService.getNonFleetLcmUpgradePlanIfExists();
            if (existingUpgradePlan.isPresent()) {
                log.info("Default upgrade plan already exists with ID {}, skipping creation of default upgrade plan",
                    existingUpgradePlan.get().getId());
                return Optional.of(existingUpgradePlan.get().getId());
            }

            // Get VCF_FLEET_LCM version from inventory
            Collection<com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component> fleetLcmComponents =
                inventoryService.getComponentsByType(ComponentType.VCF_FLEET_LCM);
            // An empty or null collection returns empty instead of throwing, so the polling step
            // tries again later.
            if (CollectionUtils.isEmpty(fleetLcmComponents)) {
                log.error("No fleet lcm details could be found from inventory service. Skipping the default plan creation on startup.");
                return Optional.empty();
            }
            // Only the first component from the iterator is used, and the shown code does not fix
            // which one that is when several are returned.
            com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component fleetLcmComponent = fleetLcmComponents.iterator().next();
            if (fleetLcmComponent == null) {
                log.error("fleetLcmComponent returned from inventory service was found to be null. "
                    + "Exiting the default plan creation on startup.");
                return Optional.empty();
            }
            String fleetLcmVersion = fleetLcmComponent.getVersion();
            log.info("VCF_FLEET_LCM version was found to be {}", fleetLcmVersion);
            // A version string that VMwareProductVersion cannot parse throws here; that exception
            // is caught below and the attempt returns empty.
            VMwareProductVersion desiredVersion = new VMwareProductVersion(fleetLcmVersion).toReleaseVersion();
            UUID defaultPlanUUID;
            // A configured id is used as the plan id on every attempt, while a blank one gives a
            // fresh id each time a plan is built.
            if (!StringUtils.isBlank(defaultPlanId)) {
                log.info("defaultPlanId is found to be set as {}", defaultPlanId);
                defaultPlanUUID = UUID.fromString(defaultPlanId);
            } else {
                defaultPlanUUID = UuidUtils.generateUuidv7();
            }
            // The same desired version goes into the API spec as a string and into the
            // desired-state spec as a typed version, so the two specs agree.
            UpgradePlanSpec upgradePlanSpec =
                UpgradePlanSpec
                    .builder()
                    .desiredSoftware(DesiredSoftware.builder().version(desiredVersion.toString()).build())
                    .build();
            SoftwareDesiredStateSpec softwareDesiredStateSpec =
                SoftwareDesiredStateSpec
                    .builder()
                    .desiredVersion(desiredVersion)
                    .build();
            UpgradePlan upgradePlan =
                UpgradePlan
                    .builder()
                    .id(defaultPlanUUID)
                    .spec(upgradePlanSpec)
                    .desiredStateSpec(softwareDesiredStateSpec)
                    .build();
            // The returned id comes from the plan the service saved, not from the locally built
            // object.
            UpgradePlan savedUpgradePlan = upgradePlanService.saveUpgradePlan(upgradePlan);
            log.info("Created default upgrade plan {}", savedUpgradePlan.getId());
            return Optional.of(savedUpgradePlan.getId());
        } catch (Exception e) {
            // Every exception in this method becomes an empty result, so no failure escapes to
            // callers and they can simply retry.
            log.error("Failed to create default upgrade plan. Will retry on next attempt.", e);
            return Optional.empty();
        }
    }
}
