/*
 * Finds a VCF Ops node among the supplied component specs, creates a service account on it, stores
 * that account's credentials and records the node's FQDN. execute first rejects a null spec
 * container, then asks extractVcfOpsEndpoint for admin credentials, trying a freshly installed OVA
 * spec before an imported one. When an endpoint is found, createServiceAccount logs into Ops with
 * it, saveServiceAccount hands the new credentials to the authorization trust service, and the
 * system info record gets the FQDN. The step's output carries the endpoint, or null when no Ops
 * component exists.
 */
package com.elberen.vcf.lcm.fleet.build.ops.action;

import com.elberen.vcf.common.util.PasswordGenerator;
import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.build.api.model.OpsConfigSpec;
import com.elberen.vcf.lcm.build.api.model.OpsNodeType;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.build.common.exception.InvalidInputException;
import com.elberen.vcf.lcm.build.common.model.RemoteEndpoint;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentImportSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpecs;
import com.elberen.vcf.lcm.fleet.build.api.model.OvaComponentSpec;
import com.elberen.vcf.lcm.fleet.build.service.repo.SystemInfoRepo;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.ServiceAccountNameGenerator;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;
import com.elberen.vcf.ops.casa.model.ServiceAccount;
import com.elberen.vcf.ops.casa.service.OpsCasaService;
import com.elberen.vcf.ops.casa.service.OpsCasaServiceFactory;
import com.elberen.vcf.trust.authzn.model.AuthComponentType;
import com.elberen.vcf.trust.authzn.model.SaveServiceAccountRequest;
import com.elberen.vcf.trust.authzn.service.spi.AuthznTrustService;
import com.google.gson.Gson;

import java.beans.ConstructorProperties;
import java.util.Collection;
import java.util.Optional;
import java.util.UUID;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * This action persists the Ops FQDN and Ops service account.
 */
@Component
@Slf4j
public class PersistOpsInfoAction extends AbstractSyncStep<PersistOpsInfoAction.Input,
        PersistOpsInfoAction.Output> {

    /**
     * Passed to the superclass constructor and also returned by name(), so both report the same
     * step name.
     */
    public static final String TASK_NAME = "PERSIST_OPS_INFO_TASK";
    /**
     * Set as the key of the created service account and reused when deleting a conflicting
     * account, so the delete targets the same key.
     */
    public static final String OPS_LCM_CAPABILITY_KEY = "ops-lcm";
    /**
     * Combined with the OPS component type name to generate the service account name.
     */
    public static final String CLIENT_TYPE = "vcf-fleet-lcm";
    /**
     * Default login name for an Ops endpoint, and the fixed clientName written with every saved
     * service account.
     */
    final static String ADMIN = "admin";

    private final SystemInfoRepo systemInfoRepo;
    private final AuthznTrustService authznTrustService;
    private final OpsCasaServiceFactory opsCasaServiceFactory;

    @Data
    @EqualsAndHashCode(callSuper = true)
    @Builder
    @AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor = @__(@ConstructorProperties({"componentSpecs"})))
    public static class Input extends BaseStepInput {
        // Must be non-null: preValidate throws InvalidInputException otherwise, even though
        // extractVcfOpsEndpoint itself tolerates null.
        ComponentSpecs componentSpecs;
    }

    @Data
    @Builder
    @AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor = @__(@ConstructorProperties({"opsEndpoint"})))

    public static class Output {
        // Null when no usable Ops component was found in the input.
        RemoteEndpoint opsEndpoint;
    }

    public PersistOpsInfoAction(SystemInfoRepo systemInfoRepo,
                                AuthznTrustService authznTrustService,
                                OpsCasaServiceFactory opsCasaServiceFactory) {
        super(TASK_NAME);
        this.systemInfoRepo = systemInfoRepo;
        this.authznTrustService = authznTrustService;
        this.opsCasaServiceFactory = opsCasaServiceFactory;
    }

    protected Class<PersistOpsInfoAction.Input> inputType() {
        return PersistOpsInfoAction.Input.class;
    }

    public String name() {
        return TASK_NAME;
    }

    @Override
    protected PersistOpsInfoAction.Output execute(PersistOpsInfoAction.Input param) {
        preValidate(param);

        RemoteEndpoint vcfOpsRemoteEndpoint = extractVcfOpsEndpoint(param.componentSpecs);

        // A null endpoint is not an error; the step still completes and returns an Output whose
        // endpoint is null.
        if (vcfOpsRemoteEndpoint != null) {
            // createServiceAccount throws on failure, so saving the credentials and updating the
            // FQDN only happen for an account that was actually created.
            ServiceAccount svcAccount = createServiceAccount(vcfOpsRemoteEndpoint);
            saveServiceAccount(svcAccount);

            systemInfoRepo.update(e -> {
                e.setOpsFqdn(vcfOpsRemoteEndpoint.getAddress());
            });
            log.info("Persisted credentials and FQDN for VCF Ops {}", vcfOpsRemoteEndpoint.getAddress());
        } else {
            log.info("No VCF Ops details found");
        }
        return PersistOpsInfoAction.Output.builder().opsEndpoint(vcfOpsRemoteEndpoint).build();
    }

    /**
     * Opens an Ops session with the endpoint's admin credentials and builds an account with a
     * generated name, a freshly generated compliant password and the ops-lcm key. If the first
     * create call reports failure, it deletes an account with the same username and key and tries
     * once more. A second failure throws GenericServerException; on success the returned account
     * holds the password that saveServiceAccount stores.
     */
    private ServiceAccount createServiceAccount(RemoteEndpoint vcfOpsRemoteEndpoint) {
        // Generate Ops Service Account using user-provided Ops admin credentials.
        OpsCasaService opsCasaService =
                opsCasaServiceFactory.createOpsCasaService(vcfOpsRemoteEndpoint.getAddress(),
                        vcfOpsRemoteEndpoint.getUsername(), vcfOpsRemoteEndpoint.getPassword());

        String serviceAccountName =
                ServiceAccountNameGenerator.generateServiceAccountName(CLIENT_TYPE,
                        ComponentType.OPS.name());

        String serviceAccountPassword = PasswordGenerator.generateCompliantPassword();
        log.info("Using '{}' to generate Ops service account ({}) at {}",
                vcfOpsRemoteEndpoint.getUsername(), serviceAccountName, vcfOpsRemoteEndpoint.getAddress());
        ServiceAccount svcAccount =
                ServiceAccount.builder().username(serviceAccountName)
                        .password(serviceAccountPassword).key(OPS_LCM_CAPABILITY_KEY).build();
        boolean isSuccess = opsCasaService.createServiceAccount(svcAccount);
        if (isSuccess) {
            log.info("The account was created successfully!");
        } else {
            log.info("The account creation failed!");
        }
        // The retry assumes the failure came from a leftover account of the same name, so exactly
        // one delete-then-create cycle is attempted.
        if (!isSuccess) {
            log.info(
                    "The service account creation failed, trying to delete the existing service account");
            // The delete request carries only username and key, no password.
            opsCasaService.deleteServiceAccount(ServiceAccount.builder()
                    .username(svcAccount.getUsername()).key(svcAccount.getKey()).build());

            log.info("Attempting to re-create the service account");
            // Re-attempt to create the service account after delete
            isSuccess = opsCasaService.createServiceAccount(svcAccount);
        }

        if (!isSuccess) {
            log.error("Could not create Ops service account");
            throw new GenericServerException(GenericServerException.Service.FLEET_BUILD);
        }

        return svcAccount;
    }

    /**
     * Each call draws a new random UUID as the component id, so repeated runs store entries under
     * different ids. The Ops username becomes the client id and the generated password the client
     * secret.
     */
    private void saveServiceAccount(ServiceAccount svcAccount) {
        String opsId = UUID.randomUUID().toString();
        SaveServiceAccountRequest svcAccountCreationRequest =
                SaveServiceAccountRequest.builder().clientId(svcAccount.getUsername())
                        .clientSecret(svcAccount.getPassword()).clientName(ADMIN)
                        .componentType(AuthComponentType.OPS).componentId(opsId).build();

        authznTrustService.saveServiceAccountInSecret(svcAccountCreationRequest);
    }

    private void preValidate(Input param) {
        // Check input has something to proceed

        if (param.componentSpecs == null) {
            log.error("Missing required SDDC Install or Import Components");
            throw new InvalidInputException("componentSpecs", param.componentSpecs);
        }
    }

    /**
     * Returns null for a null container or an empty spec list. Otherwise the first
     * OvaComponentSpec whose type equals OPS ignoring case is tried: its first node of type MASTER
     * gives the FQDN, with user admin and the admin password from the resolved config spec. If
     * that yields nothing, the first ComponentImportSpec of type OPS supplies FQDN, password and
     * its username, or admin when the username is null. For example, an OVA spec of type "ops"
     * with nodes REPLICA and MASTER yields the MASTER node's FQDN.
     */
    public static RemoteEndpoint extractVcfOpsEndpoint(ComponentSpecs installComponents) {
        if (installComponents != null) {

            if (installComponents.getComponentSpecs() == null
                    || installComponents.getComponentSpecs().isEmpty()) {
                log.debug("No components found in installComponents, skipping OPS endpoint extraction");
                return null;
            }

            Optional<RemoteEndpoint> opsEndpoint = Optional.empty();

            // First, try pulling endpoint details from new install bundle: Fleet
            Optional<OvaComponentSpec> opsComponentSpec =
                    installComponents.getComponentSpecs().stream()
                            .filter(spec -> spec instanceof OvaComponentSpec ovaComponentSpec
                                    && ComponentType.OPS.name().equalsIgnoreCase(ovaComponentSpec.getComponentType()))
                            .findFirst().map(spec -> (OvaComponentSpec) spec);

            if (opsComponentSpec.isPresent()) {
                OpsConfigSpec configSpec = null;
                // A failure to convert the config spec is only logged, which leaves configSpec
                // null and sends the lookup on to imported components.
                try {
                    configSpec = resolveOpsConfigSpec(opsComponentSpec.get());
                } catch (Exception e) {
                    log.error("Couldn't resolve Ops config spec", e);
                }

                if (configSpec != null) {
                    // The lambda below needs an effectively final variable, and configSpec is
                    // reassigned inside the try.
                    final OpsConfigSpec finalConfigSpec = configSpec;
                    opsEndpoint =
                            opsComponentSpec.stream().map(OvaComponentSpec::getNodeSpecs).flatMap(Collection::stream)
                                    .filter(nodeSpec -> OpsNodeType.MASTER
                                            .name().equalsIgnoreCase(nodeSpec.getNodeType()))
                                    .map(nodeSpec -> RemoteEndpoint.builder()
                                            .address(nodeSpec.getDeploymentSpec().getFqdn()).username(ADMIN)
                                            .password(finalConfigSpec.getAdminPassword()).build())
                                    .findFirst();
                }
            }

            // If not found, pull from imported components
            if (opsEndpoint.isEmpty()) {
                // Also reached when an OVA Ops spec exists but has no MASTER node or no resolvable
                // config spec.
                opsEndpoint =
                        installComponents.getComponentSpecs().stream()
                                .filter(comp -> comp instanceof ComponentImportSpec componentImportSpec
                                        && ComponentType.OPS.name().equalsIgnoreCase(componentImportSpec.getComponentType()))
                                .map(comp -> (ComponentImportSpec) comp)
                                .map(importSpec -> RemoteEndpoint.builder()
                                        .address(importSpec.getFqdn())
                                        .username(
                                                importSpec.getUsername() != null ? importSpec.getUsername() : ADMIN)
                                        .password(importSpec.getPassword()).build())
                                .findFirst();
            }

            if (opsEndpoint.isPresent()) {
                return opsEndpoint.get();
            }
        }

        // No Ops component found
        return null;
    }

    /**
     * Serializes the untyped config spec with Gson and parses the JSON back as OpsConfigSpec, so
     * fields are matched by their JSON names and unknown ones are dropped. A null config spec
     * serializes to "null", which parses back to null, so the caller then skips the OVA path.
     */
    static OpsConfigSpec resolveOpsConfigSpec(OvaComponentSpec ovaComponentSpec) {

        // Convert the generic config spec to OpsConfigSpec via a JSON round trip
        Gson gson = new Gson();
        String jsonString = gson.toJson(ovaComponentSpec.getConfigSpec());

        return gson.fromJson(jsonString, OpsConfigSpec.class);
    }
}
