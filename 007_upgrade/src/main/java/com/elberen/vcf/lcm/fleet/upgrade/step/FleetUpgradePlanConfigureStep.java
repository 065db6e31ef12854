/*
 * Writes user-supplied input specs onto upgrade plan components, but only for components listed
 * among the input's filtered component ids. start only validates the payload and returns an empty
 * intermediate output. check does all the updates in one pass, posts a step message for each
 * updated component, stores the updated ids in the intermediate output and reports COMPLETED at
 * once. complete copies those ids into the final output. The same step name string is passed to
 * the bean annotation, the superclass constructor and name().
 */
package com.elberen.vcf.lcm.fleet.upgrade.step;

import com.elberen.vcf.lcm.fleet.upgrade.dal.client.spi.UpgradePlanComponentClient;
import com.elberen.vcf.lcm.fleet.upgrade.step.io.FleetUpgradePlanConfigureStepInput;
import com.elberen.vcf.lcm.fleet.upgrade.step.io.FleetUpgradePlanConfigureStepIntermediateOutput;
import com.elberen.vcf.lcm.fleet.upgrade.step.io.FleetUpgradePlanConfigureStepOutput;
import com.elberen.vcf.lcm.fleet.upgrade.step.messages.FleetUpgradeStepMessageFactory;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.TaskLogPayload;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractAsyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.validator.PayloadValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Slf4j
@Component("FLEET_UPGRADE_PLAN_CONFIGURE")
public class FleetUpgradePlanConfigureStep extends AbstractAsyncStep<FleetUpgradePlanConfigureStepInput, FleetUpgradePlanConfigureStepIntermediateOutput, FleetUpgradePlanConfigureStepOutput> {

    private final PayloadValidator payloadValidator;
    /**
     * Client that persists each component's user input spec under the plan id.
     */
    private final UpgradePlanComponentClient upgradePlanComponentClient;

    public FleetUpgradePlanConfigureStep(PayloadValidator payloadValidator, UpgradePlanComponentClient upgradePlanComponentClient) {
        super("FLEET_UPGRADE_PLAN_CONFIGURE");
        this.payloadValidator = payloadValidator;
        this.upgradePlanComponentClient = upgradePlanComponentClient;
    }

    @Override
    protected Class<FleetUpgradePlanConfigureStepInput> inputType() {
        return FleetUpgradePlanConfigureStepInput.class;
    }

    @Override
    protected FleetUpgradePlanConfigureStepIntermediateOutput start(FleetUpgradePlanConfigureStepInput input) throws Exception {
        log.debug("Starting configure for input {}", input);
        payloadValidator.validate(input);
        // check later calls addAll on this output's updatedComponents, so the built object must
        // carry a non-null, modifiable collection there.
        return FleetUpgradePlanConfigureStepIntermediateOutput.builder().build();
    }

    @Override
    protected Class<FleetUpgradePlanConfigureStepIntermediateOutput> intermediateOutputType() {
        return FleetUpgradePlanConfigureStepIntermediateOutput.class;
    }

    @Override
    protected CheckStatus check(FleetUpgradePlanConfigureStepInput input, FleetUpgradePlanConfigureStepIntermediateOutput output) throws Exception {
        log.debug("Executing configure for input {}", input);
        // check validates the payload itself too, so the updates below never run on an input that
        // fails validation.
        payloadValidator.validate(input);
        // The ids are turned into strings so they can be matched against the string keys of the
        // spec map. For example, with spec keys A and B and filtered ids {A}, only A is updated
        // and B is skipped without any message.
        Set<String> componentIdSet = input.getFilteredPlanComponentIds().stream().map(UUID::toString).collect(Collectors.toSet());
        List<String> updatedComponents = new ArrayList<>(input.getComponentUserInputSpecs().size());
        for (Map.Entry<String, Map<String, Object>> entry : input.getComponentUserInputSpecs().entrySet()) {
            if (componentIdSet.contains(entry.getKey())) {
                // Any key that passed the set check equals some UUID's toString form, so parsing
                // it back here cannot fail on format.
                upgradePlanComponentClient.updateUpgradePlanComponentUserInputSpec(input.getUpgradePlanId(), UUID.fromString(entry.getKey()), entry.getValue());
                updatedComponents.add(entry.getKey());
                TaskLogPayload logPayload = FleetUpgradeStepMessageFactory.getConfigureUserInputUpdatedLog(entry.getKey());
                addStepMessage(input.getStepId(), logPayload);
            }
        }
        // Ids are recorded only after the loop ends, so if an update throws partway, none are
        // stored here, although earlier updates and step messages have already happened.
        output.getUpdatedComponents().addAll(updatedComponents);
        return CheckStatus.COMPLETED;
    }

    @Override
    protected FleetUpgradePlanConfigureStepOutput complete(FleetUpgradePlanConfigureStepInput input,
                                          FleetUpgradePlanConfigureStepIntermediateOutput fleetUpgradePlanConfigureStepIntermediateOutput) throws Exception {
        // List.copyOf gives an unmodifiable snapshot. Null ids cannot reach it because only keys
        // found in the id set are ever added.
        return FleetUpgradePlanConfigureStepOutput.builder().updatedComponents(List.copyOf(fleetUpgradePlanConfigureStepIntermediateOutput.getUpdatedComponents())).build();
    }

    @Override
    public String name() {
        return "FLEET_UPGRADE_PLAN_CONFIGURE";
    }
}
