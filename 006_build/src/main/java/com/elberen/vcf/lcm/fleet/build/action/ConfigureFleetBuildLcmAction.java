/*
 * Synchronous orchestrator step that records this service's identity and configuration. execute
 * first validates the input, then asks the VSP inventory at platformFqdn for components of type
 * "vcf-fleet-lcm" and takes the first one's id. That id, plus the deployment flavor when it is not
 * blank, is written through systemInfoRepo.createOrUpdate, and the fleet depot fqdn is stored
 * afterwards when a depot is given. Both fqdns come from Spring properties that default to empty
 * strings. Because discovery runs before any write, a failed lookup leaves the repository
 * untouched.
 */
package com.elberen.vcf.lcm.fleet.build.action;

import com.elberen.vcf.lcm.build.common.model.RemoteEndpoint;
import com.elberen.vcf.lcm.fleet.build.api.model.ConfigSpec;
import com.elberen.vcf.lcm.fleet.build.exception.VspConnectException;
import com.elberen.vcf.lcm.fleet.build.service.repo.SystemInfoRepo;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.PluginUtils;
import com.elberen.vcf.lcm.sdk.vsp.client.VspConnector;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;
import com.elberen.vcf.vsp.api.client.InventoryApi;
import com.elberen.vcf.vsp.api.client.model.ComponentsResponse;
import com.elberen.vcf.vsp.client.VspClient;

import java.util.UUID;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Persist fleet build LCM configuration information and FBS registration.
 *
 * <p>This action discovers the current FBS instance identifier from VSP inventory.
 */
@Slf4j
@Component
public class ConfigureFleetBuildLcmAction extends AbstractSyncStep<ConfigureFleetBuildLcmAction.Input, Void> {

    /**
     * Passed to the base step and returned by name(), so the step is registered and reported under
     * one identifier.
     */
    public static final String TASK_NAME = "CONFIGURE_FLEET_BUILD_LCM_TASK";
    /**
     * Type filter sent to listComponents; only the first component returned supplies the instance
     * id.
     */
    private static final String VCF_FLEET_LCM_COMPONENT_TYPE = "vcf-fleet-lcm";

    private final VspConnector vspConnector;
    private final SystemInfoRepo systemInfoRepo;
    private final String platformFqdn;
    private final String fleetFqdn;


    /**
     * platformFqdn is the address used for the VSP client, while fleetFqdn is only used in the
     * discovery log line.
     */
    public ConfigureFleetBuildLcmAction(VspConnector vspConnector, SystemInfoRepo systemInfoRepo,
                                        @Value("${platformFqdn:}") String platformFqdn,
                                        @Value("${fleetFqdn:}") String fleetFqdn) {
        super(TASK_NAME);
        this.vspConnector = vspConnector;
        this.systemInfoRepo = systemInfoRepo;
        this.platformFqdn = platformFqdn;
        this.fleetFqdn = fleetFqdn;
    }

    @Override
    protected Class<Input> inputType() {
        return Input.class;
    }

    @Override
    public String name() {
        return TASK_NAME;
    }

    /**
     * Runs first in execute, ahead of discovery and all repository writes.
     */
    private void preValidateInput(Input input) {
        PluginUtils.checkNullParam(input, "Configure fleet build lcm input");
        PluginUtils.checkNullParam(input.getConfigSpec(), "configSpec");
    }

    @Override
    protected Void execute(Input input) throws Exception {
        preValidateInput(input);
        ConfigSpec configSpec = input.getConfigSpec();

        // Any discovery failure surfaces as VspConnectException, so the updates below run only
        // after a successful lookup.
        UUID instanceId = discoverInstanceId();
        log.info("Discovered FBS {} @ {} running on cluster with platform fqdn {}",
                instanceId, fleetFqdn, platformFqdn);

        systemInfoRepo.createOrUpdate(e -> {
            e.setId(instanceId);
            // A null, empty or whitespace-only flavor such as "  " skips the setter, leaving the
            // entity's flavor as createOrUpdate supplied it.
            if (StringUtils.isNotBlank(configSpec.getDeploymentFlavor())) {
                log.info("Storing deployment flavor {}", configSpec.getDeploymentFlavor());
                e.setDeploymentFlavor(configSpec.getDeploymentFlavor());
            }
        });

        // Stored through a separate repository call; a null depot skips it and leaves the stored
        // default depot unchanged.
        if (configSpec.getFleetDepot() != null) {
            log.info("Storing default Fleet Depot Endpoint: {}", configSpec.getFleetDepot());
            systemInfoRepo.updateDefaultFleetDepot(configSpec.getFleetDepot().getFqdn());
        }


        log.info("Successfully complete fleet build lcm configuration.");

        return null;
    }

    /**
     * Retrieve the canonical FBS identifier from VSP inventory.
     *
     * @return fleet build service instance UUID
     */
    UUID discoverInstanceId() {
        // Every failure in this block, connection or lookup, is turned into the same
        // VspConnectException naming platformFqdn.
        try {
            VspClient vspClient = vspConnector.createVspClient(RemoteEndpoint.builder()
                    .address(platformFqdn)
                    .build());

            InventoryApi inventoryApi = vspClient.inventoryApi();
            ComponentsResponse componentsResponse = inventoryApi.listComponents(VCF_FLEET_LCM_COMPONENT_TYPE);
            // getFirst throws NoSuchElementException on an empty list, which the catch below also
            // reports as a connection failure.
            return componentsResponse.getComponents().getFirst().getId();
        } catch (Exception e) {
            // The underlying cause is only logged here; the thrown exception carries just the
            // fqdn.
            log.error("Unable to establish connection to VSP Cluster {}", platformFqdn, e);
            throw new VspConnectException(platformFqdn);
        }
    }

    /**
     * Builder-made step input; configSpec is the only field added to the base input.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    @Builder
    public static class Input extends BaseStepInput {

        private ConfigSpec configSpec;
    }
}
