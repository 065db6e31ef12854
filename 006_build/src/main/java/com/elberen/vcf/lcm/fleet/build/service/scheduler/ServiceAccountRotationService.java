package com.elberen.vcf.lcm.fleet.build.service.scheduler;

import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.fleet.build.api.model.Component;
import com.elberen.vcf.lcm.fleet.build.api.model.Components;
import com.elberen.vcf.lcm.fleet.build.model.ComponentsQuery;
import com.elberen.vcf.lcm.fleet.build.service.SddcLcmClientService;
import com.elberen.vcf.lcm.fleet.build.service.repo.ComponentRepoWrapper;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentServiceAccount;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentServiceAccountSpec;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.ServiceAccountNameGenerator;
import com.elberen.vcf.lcm.sdk.vcfa.client.VcfaClientFactory;
import com.elberen.vcf.lcm.sdk.vcfa.service.VcfaServiceFactory;
import com.elberen.vcf.lcm.sdk.vcfa.service.VcfaTokenRotationHelper;
import com.elberen.vcf.trust.authzn.exception.AuthznTrustServiceException;
import com.elberen.vcf.trust.authzn.model.AuthComponentType;
import com.elberen.vcf.trust.authzn.model.SaveServiceAccountRequest;
import com.elberen.vcf.trust.authzn.model.ServiceAccount;
import com.elberen.vcf.trust.authzn.rotation.ServiceAccountRotationExecutor;
import com.elberen.vcf.trust.authzn.rotation.ServiceAccountRotationHelper;
import com.elberen.vcf.trust.authzn.service.spi.AuthznTrustService;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
@Slf4j
@RequiredArgsConstructor
public class ServiceAccountRotationService implements ServiceAccountRotationExecutor {

    private static final String CLIENT_TYPE = "vcf-fleet-lcm";

    private final AuthznTrustService authznTrustService;
    private final ComponentRepoWrapper componentRepo;
    private final SddcLcmClientService sddcLcmClientService;
    private final VcfaServiceFactory vcfaServiceFactory;
    private final VcfaClientFactory vcfaClientFactory;

    // Configurable properties with default values
    @Value("${vcf.iam.rotation.interval.days:30}")
    private int rotationIntervalDays;

    @Value("${vcf.iam.rotation.threshold.days:5}")
    private int rotationThresholdDays;

    // Component types supported for automated rotation
    private static final List<AuthComponentType> COMPONENTS_TO_ROTATE = List.of(
            AuthComponentType.OPS,
            AuthComponentType.VCFA);

    /**
     * Rotates service account credentials for all supported component types (OPS
     * and VCFA).
     * For each component type, fetches all service accounts and rotates those that
     * exceed the expiry threshold.
     */
    public void rotateCredentials() {
        // Each type is handled in turn; an exception from one account stops all remaining
        // rotations, including later types.
        for (AuthComponentType authComponentType : COMPONENTS_TO_ROTATE) {
            log.info("Starting rotation of service accounts for component type: {}", authComponentType.name());

            // Fetch all service accounts for this component type
            List<ServiceAccount> serviceAccounts = authznTrustService.fetchServiceAccount(authComponentType, null);

            if (serviceAccounts.isEmpty()) {
                log.debug("No service accounts found for component type: {}, skipping rotation", authComponentType.name());
                continue;
            }

            // Filter service accounts that should be rotated
            List<ServiceAccount> accountsNeedingRotation = serviceAccounts.stream()
                    .filter(this::shouldRotateCredential)
                    .toList();

            if (accountsNeedingRotation.isEmpty()) {
                log.info("No service accounts need rotation for component type: {} (all within threshold)", authComponentType.name());
                continue;
            }

            log.info("Going to rotate {} out of {} service accounts for component type: {}",
                    accountsNeedingRotation.size(), serviceAccounts.size(), authComponentType.name());

            // Process each service account that qualifies for rotation
            for (ServiceAccount serviceAccount : accountsNeedingRotation) {
                // The component query is the same for every account of a type; VCFA accounts are
                // rotated against their own component, other types against the first component found.
                Components components = componentRepo.queryComponents(ComponentsQuery.builder()
                        .componentTypes(Set.of(ComponentType.fromValue(authComponentType.name())))
                        .build());

                if (components.getComponents().isEmpty()) {
                    log.warn("No component found for type: {}, skipping rotation for service account: {}",
                            authComponentType, serviceAccount.getClientId());
                    continue;
                }

                // getFirst requires a SequencedCollection list, available from Java 21.
                Component component = AuthComponentType.VCFA.equals(authComponentType)
                        ? components.getComponents().stream()
                                .filter(c -> String.valueOf(c.getId()).equals(serviceAccount.getComponentId()))
                                .findFirst()
                                .orElse(null)
                        : components.getComponents().getFirst();

                if (component == null) {
                    log.warn("No component found with id: {}, skipping rotation for service account: {}",
                            serviceAccount.getComponentId(), serviceAccount.getClientId());
                    continue;
                }

                rotateCredential(component, authComponentType, serviceAccount);
                log.debug("Successfully rotated service account {}", serviceAccount.getClientId());
            }
        }
    }

    /**
     * Triggers rotation of service account credentials for a specific
     * component.
     *
     * @throws AuthznTrustServiceException if service account rotation fails
     * @throws IllegalArgumentException    if component is not found or no service
     *                                     accounts exist for the component
     */
    public void rotateCredentialsForComponent(UUID componentId) throws AuthznTrustServiceException {
        log.info("Rotating service account for component: {}", componentId);

        // Find component by ID
        Component component = componentRepo.findByComponentId(componentId);
        if (component == null) {
            throw new IllegalArgumentException("Component not found: " + componentId);
        }

        // fromValue expects the stored component type string to match a known ComponentType.
        ComponentType componentType = ComponentType.fromValue(component.getComponentType());
        AuthComponentType authComponentType = AuthComponentType.fromComponentType(componentType);

        // Fetch the service accounts for this component (all OPS accounts for OPS)
        List<ServiceAccount> serviceAccounts = authznTrustService.fetchServiceAccount(authComponentType,
                AuthComponentType.OPS.equals(authComponentType) ? null : componentId.toString());

        if (serviceAccounts.isEmpty()) {
            log.warn("No service accounts found for component: {} (type: {}), skipping rotation",
                    componentId, authComponentType);
            throw new IllegalArgumentException(
                    "No service accounts found for component: " + componentId);
        }

        // Only the first service account is rotated
        if (serviceAccounts.size() > 1) {
            log.warn("Multiple service accounts found for component: {} (type: {}). Found {} accounts. Only rotating the first one.",
                    componentId, authComponentType, serviceAccounts.size());
        }

        // Only the first account is rotated; the rest are left as they are.
        ServiceAccount serviceAccount = serviceAccounts.get(0);
        log.info("Found service account {} for component: {}, proceeding with rotation",
                serviceAccount.getClientId(), componentId);

        // Rotate credentials
        rotateCredential(component, authComponentType, serviceAccount);
    }

    /**
     * Determines if a service account credential should be rotated.
     * Delegates to the service account using the configured interval and threshold.
     *
     * @param serviceAccount The service account to check
     * @return true if rotation is needed, false otherwise
     */
    private boolean shouldRotateCredential(ServiceAccount serviceAccount) {
        // The interval defaults to 30 days and the threshold to 5 days, both overridable through
        // properties.
        return serviceAccount.shouldRotate(rotationIntervalDays, rotationThresholdDays);
    }

    /**
     * Rotates the service account credential for a specific component.
     * <p>
     * Supports different rotation flows based on component type:
     * - VCFA: Uses VcfaTokenRotationHelper with VCFA Auth SDK
     * - OPS: Creates new account via SDDC LCM client and cleans up old
     * one
     *
     * @param component         The component this service account belongs to
     * @param authComponentType The type of component (VCFA, OPS, etc.)
     * @param serviceAccount    The service account to rotate
     * @throws RuntimeException        if rotation fails at any step
     * @throws UnsupportedOperationException if component type is not supported for rotation
     */
    private void rotateCredential(Component component, AuthComponentType authComponentType, ServiceAccount serviceAccount) throws AuthznTrustServiceException {

        // Only VCFA and OPS have rotation flows; any other type throws
        // UnsupportedOperationException.
        switch (authComponentType) {
            case VCFA -> rotateVcfaComponentServiceAccount(component, serviceAccount);
            case OPS -> rotateComponentServiceAccount(component, authComponentType, serviceAccount);
            default -> {
                log.warn("Rotation not implemented for component type: {}, skipping: {}",
                        authComponentType, serviceAccount.getClientId());
                throw new UnsupportedOperationException("Rotation not implemented for component type: " + authComponentType);
            }
        }
    }

    /**
     * Rotates VCFA service account credentials using VCFA Auth Service.
     * <p>
     * VCFA service accounts use refresh tokens as their secret, so rotation renews
     * the refresh token instead of creating a new username/password:
     * <ol>
     *   <li>Rotate the refresh token via the VCFA Auth SDK</li>
     *   <li>Save the new refresh token via the trust service</li>
     * </ol>
     *
     * @param vcfaComponent  The VCFA component
     * @param serviceAccount The service account to rotate within the VCFA component
     */
    private void rotateVcfaComponentServiceAccount(Component vcfaComponent, ServiceAccount serviceAccount) {
        String vcfaFqdn = vcfaComponent.getFqdn();

        log.info("Starting VCFA service account rotation for {} on VCFA {}",
                serviceAccount.getClientId(), vcfaFqdn);

        // Step 1: Rotate the refresh token via the VCFA Auth SDK
        String newRefreshToken = VcfaTokenRotationHelper.rotateRefreshToken(
                vcfaFqdn,
                serviceAccount.getClientId(),
                serviceAccount.getClientSecret(),   // Current refresh token
                vcfaServiceFactory,
                vcfaClientFactory);

        // Step 2: Save new refresh token in secret via trust service
        log.info("Saving new refresh token for VCFA service account {}", serviceAccount.getClientId());
        SaveServiceAccountRequest saveRequest = SaveServiceAccountRequest.builder()
                .clientId(serviceAccount.getClientId())
                .clientSecret(newRefreshToken)
                .clientName(serviceAccount.getClientName())
                .componentType(AuthComponentType.VCFA)
                .componentId(serviceAccount.getComponentId())
                .build();

        authznTrustService.saveServiceAccountInSecret(saveRequest);

        log.info("Successfully rotated VCFA service account {} on VCFA {}",
                serviceAccount.getClientId(), vcfaFqdn);
    }

    /**
     * Order matters: the new account is created and stored before the old one is deleted, so a
     * valid credential exists at each point. If storing fails, the cleanup callback deletes the
     * newly created account, leaving the old one in use.
     */
    private void rotateComponentServiceAccount(Component component, AuthComponentType authComponentType,
                                               ServiceAccount serviceAccount) {
        UUID sddcLcmId = component.getSddcLcmId();
        UUID componentId = component.getId();

        // Step 1: Generate new service account name
        String newUsername = ServiceAccountNameGenerator.generateServiceAccountName(CLIENT_TYPE,
                authComponentType.name());

        // Step 2: Create new service account in component via SDDC LCM client
        log.debug("Creating new {} service account: {} via SDDC LCM client",
                authComponentType.name(), newUsername);
        ComponentServiceAccountSpec spec = new ComponentServiceAccountSpec()
                .username(newUsername);

        ComponentServiceAccount newSvcAccountSddcModel = sddcLcmClientService
                .createServiceAccount(sddcLcmId, componentId, spec);

        // Step 3: Save new service account in K8s secret, with cleanup on failure
        ServiceAccountRotationHelper.saveServiceAccountInK8sWithCleanup(
                authznTrustService,
                newSvcAccountSddcModel.getUsername(),
                newSvcAccountSddcModel.getPassword(),
                serviceAccount,
                authComponentType,
                authComponentType.name(),
                () -> sddcLcmClientService.deleteServiceAccount(sddcLcmId, componentId,
                        newSvcAccountSddcModel.getUsername()));

        // Step 4: Delete old service account from component via SDDC LCM client
        ServiceAccountRotationHelper.deleteOldServiceAccountFromComponent(
                authComponentType.name(),
                serviceAccount.getClientId(),
                () -> sddcLcmClientService.deleteServiceAccount(sddcLcmId, componentId,
                        serviceAccount.getClientId()));

        log.debug("Successfully rotated {} service account from {} to {}",
                authComponentType.name(),
                serviceAccount.getClientId(),
                newSvcAccountSddcModel.getUsername());
    }
}
