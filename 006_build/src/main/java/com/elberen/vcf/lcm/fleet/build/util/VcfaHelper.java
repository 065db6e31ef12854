package com.elberen.vcf.lcm.fleet.build.util;

import com.elberen.vcf.common.version.VMwareProductVersion;
import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.build.api.model.VcfaConfigSpec;
import com.elberen.vcf.lcm.build.common.model.RemoteEndpoint;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentImportSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpecs;
import com.elberen.vcf.lcm.fleet.build.api.model.VspComponentSpec;
import com.elberen.vcf.lcm.fleet.build.exception.ComponentServiceAccountCreationException;
import com.elberen.vcf.lcm.fleet.build.model.ComponentsQuery;
import com.elberen.vcf.lcm.fleet.build.service.SddcLcmClientService;
import com.elberen.vcf.lcm.fleet.build.service.repo.ComponentRepoWrapper;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentServiceAccount;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentServiceAccountSpec;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.PluginUtils;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.ServiceAccountNameGenerator;
import com.elberen.vcf.trust.authzn.model.AuthComponentType;
import com.elberen.vcf.trust.authzn.model.SaveServiceAccountRequest;
import com.elberen.vcf.trust.authzn.model.ServiceAccount;
import com.elberen.vcf.trust.authzn.service.spi.AuthznTrustService;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * Helper class for VCFA-related operations.
 * Provides utility methods for retrieving VCFA endpoints and credentials.
 */
@Component
@Slf4j
@AllArgsConstructor
public class VcfaHelper {
    /**
     * Fixed login used when credentials come from the install spec's admin system password, or
     * when an import spec has no username.
     */
    private static final String VCFA_SYSTEM_ADMIN_USERNAME = "admin@System";
    private static final String VCF_FLEET_SERVICE = "vcf-fleet-lcm";
    private static final String VCFA_SERVICE_ACT_CLIENT_NAME = "admin";
    /**
     * Lowest VCFA version accepted by isVcfaServiceAccountSupported; compared with
     * VMwareProductVersion ordering, not string order.
     */
    private static final VMwareProductVersion VCFA_MIN_VERSION_FOR_TN_SERVICE_ACCOUNT =
            new VMwareProductVersion("9.1.0.0");
    private final AuthznTrustService authznTrustService;
    private final ComponentRepoWrapper componentRepo;
    private final SddcLcmClientService sddcLcmClientService;

    /**
     * Retrieves the VCFA endpoint configuration.
     * 
     * <p>This method retrieves the VCFA FQDN from the component repository (filtered by COMPONENT_TYPE)
     * and credentials from AuthznTrustService.</p>
     * 
     * @return RemoteEndpoint containing the VCFA FQDN and access credentials, or null if not available
     */
    public RemoteEndpoint getVcfaEndpoint() {
        // Retrieve VCFA credentials from AuthznTrustService
        final List<ServiceAccount> credentials = 
            this.authznTrustService.fetchServiceAccount(AuthComponentType.VCFA, null);
        
        // Retrieve VCFA FQDN from component repository filtered by VCFA component type
        final String vcfaFqdn = this.componentRepo.queryComponents(
                ComponentsQuery.builder()
                               .componentTypes(Set.of(ComponentType.VCFA))
                               .build())
                                                  .getComponents()
                                                  .stream()
                                                  .findFirst()
                                                  .map(com.elberen.vcf.lcm.fleet.build.api.model.Component::getFqdn)
                                                  .orElse(null);
        
        // Only the first VCFA component from the repository is used; if several exist, which one
        // is chosen depends on the query order.
        if (vcfaFqdn != null) {
            log.info("Found VCFA FQDN in Component Repository: {}", vcfaFqdn);
            // A blank FQDN or no stored credentials makes the endpoint unusable, so null is
            // returned instead of a partial endpoint.
            if (StringUtils.isBlank(vcfaFqdn) || credentials.isEmpty()) {
                log.warn("VCFA endpoint cannot be constructed: FQDN='{}', credentials available={}",
                        vcfaFqdn, !credentials.isEmpty());
                return null;
            }
            // Only the first stored VCFA service account supplies the client ID and secret.
            return RemoteEndpoint.builder()
                    .address(vcfaFqdn)
                    .username(credentials.getFirst().getClientId())
                    .password(credentials.getFirst().getClientSecret())
                    .build();
        } else {
            log.warn("VCFA component not found in component repository. "
                    + "Ensure VCFA is installed and component discovery has completed.");
            return null;
        }
    }
    /**
     * Extracts VCFA endpoint information from the install components specification.
     * This method uses pattern matching to handle different types of component specifications:
     * <ul>
     *   <li><b>VspComponentSpec</b> - Extracts credentials from adminSystemPassword in configSpec</li>
     *   <li><b>ComponentImportSpec</b> - Extracts credentials from username and password fields</li>
     * </ul>
     * 
     * <p>Prioritizes VspComponentSpec over ComponentImportSpec if both are present.</p>
     * 
     * @param installComponents The component specifications containing VCFA information
     * @return RemoteEndpoint with VCFA FQDN and credentials, or null if VCFA is not found in components
     */
    public static RemoteEndpoint extractVcfaEndpoint(final ComponentSpecs installComponents) {
        if (installComponents != null) {
            // Called only for a non-null spec set; PluginUtils validates the component list before
            // it is streamed.
            PluginUtils.checkEmptyParam(installComponents.getComponentSpecs(), "SDDC Install components");
            Optional<RemoteEndpoint> vcfaEndpoint = Optional.empty();
            // Matching uses ComponentType.VCFA.name(), the enum constant name, unlike
            // ComponentSpecUtil which compares against getValue().
            final Optional<VspComponentSpec> vcfaComponentSpec = installComponents.getComponentSpecs()
                                                                                  .stream()
                                                                                  .filter(spec -> spec instanceof VspComponentSpec vspCompSpec
                                                                                                  && ComponentType.VCFA.name()
                                                                                                     .equalsIgnoreCase(vspCompSpec.getComponentType()))
                                                                                  .map(VspComponentSpec.class::cast)
                                                                                  .findFirst();
            if (vcfaComponentSpec.isPresent()) {
                VcfaConfigSpec configSpec = null;
                // A config that cannot be converted is logged and treated as absent, so the
                // import-spec lookup below still gets a chance.
                try {
                    final ObjectMapper objectMapper = new ObjectMapper();
                    configSpec = objectMapper.convertValue(vcfaComponentSpec.get().getConfigSpec(),
                            VcfaConfigSpec.class);
                } catch (final Exception e) {
                    log.error("Couldn't resolve Vcfa config spec", e);
                }
                if (configSpec != null) {
                    VcfaConfigSpec vcfaConfigSpec = configSpec;
                    // The VSP path always logs in as the system admin with the admin system
                    // password from the config spec, which may itself be null.
                    vcfaEndpoint = vcfaComponentSpec.stream()
                                                    .map(vspSpec -> RemoteEndpoint.builder()
                                                                                  .address(vspSpec.getFqdn())
                                                                                  .username(VCFA_SYSTEM_ADMIN_USERNAME)
                                                                                  .password(vcfaConfigSpec.getAdminSystemPassword())
                                                                                  .build())
                                                    .findFirst();
                }
            }
            // Reached when there is no VCFA VSP spec or its config could not be read; the first
            // matching import spec is then used.
            if (vcfaEndpoint.isEmpty()) {
                vcfaEndpoint = installComponents.getComponentSpecs().stream()
                        .filter(comp -> comp instanceof ComponentImportSpec compImportSpec
                                        && ComponentType.VCFA.name()
                                                                      .equalsIgnoreCase(compImportSpec.getComponentType()))
                        .map(ComponentImportSpec.class::cast)
                                                .map(importSpec -> RemoteEndpoint.builder()
                                                                                 .address(importSpec.getFqdn())
                                                                                 .username(importSpec.getUsername() != null
                                                                                           ? importSpec.getUsername()
                                                                                           : VCFA_SYSTEM_ADMIN_USERNAME)
                                                                                 .password(importSpec.getPassword())
                                                                                 .build())
                                                .findFirst();
            }
            if (vcfaEndpoint.isPresent()) {
                return vcfaEndpoint.get();
            }
        }
        // Also returned when installComponents is null or no VCFA spec of either kind is present.
        return null;
    }

    /**
     * Gets the VCFA component version from the component inventory.
     * 
     * @param vcfaFqdn The FQDN of the VCFA component
     * @return The version of the VCFA component, or null if not found
     */
    public String getVcfaComponentVersion(final String vcfaFqdn) {
        // Lookup is by both FQDN and the VCFA type value, so another component sharing the FQDN is
        // not matched.
        final Optional<com.elberen.vcf.lcm.fleet.build.api.model.Component> vcfaComponent =
                this.componentRepo.findFirstByFqdnAndComponentType(
                vcfaFqdn,
                ComponentType.VCFA.getValue());
        if (vcfaComponent.isPresent()) {
            log.debug("VCFA component with ID {} and version {}",
                    vcfaComponent.get().getId(),
                    vcfaComponent.get().getVersion());
            return vcfaComponent.get().getVersion();
        } else {
            log.debug("VCF Automation product not found in the component inventory");
        }
        return null;
    }

    /**
     * Saves a VCFA service account in the secret store using the trust-service.
     *
     * @param username The service account username
     * @param password The service account password
     * @param componentId The VCFA component ID
     */
    public void saveVcfaServiceAccount(final String username, final String password, final String componentId) {
        // The client name is always the fixed admin name and the type is always VCFA, so every
        // saved account is stored under the same client name.
        final SaveServiceAccountRequest svcAccountCreationRequest = SaveServiceAccountRequest.builder()
                                                                                             .clientId(username)
                                                                                             .clientSecret(password)
                                                                                             .clientName(VCFA_SERVICE_ACT_CLIENT_NAME)
                                                                                             .componentType(AuthComponentType.VCFA)
                                                                                             .componentId(componentId)
                                                                                             .build();
        this.authznTrustService.saveServiceAccountInSecret(svcAccountCreationRequest);
    }

    /**
     * Creates a service account in VCFA using SDDC-LCM client service and returns the created credentials.
     *
     * @param sddcLcmId ID of the registered SDDC-LCM appliance
     * @param componentId Component ID of VCFA obtained during registration
     * @return ComponentServiceAccount containing the created username and password
     * @throws ComponentServiceAccountCreationException if service account creation fails
     */
    public ComponentServiceAccount createVcfaServiceAccount(final UUID sddcLcmId, final UUID componentId) {
        // The generated name is built from the fleet service name and the lowercased VCFA type
        // name; it is used both in the request and in error reports.
        final String username = ServiceAccountNameGenerator.generateServiceAccountName(
                VCF_FLEET_SERVICE,
                ComponentType.VCFA.name().toLowerCase());
        final ComponentServiceAccount vcfaServiceAccount;
        // Any client failure is wrapped so callers only need to handle
        // ComponentServiceAccountCreationException, with the cause kept.
        try {
            vcfaServiceAccount = this.sddcLcmClientService.createServiceAccount(
                    sddcLcmId,
                    componentId,
                    new ComponentServiceAccountSpec().username(username));
        } catch (final Exception e) {
            log.error("Failed to create VCFA service account with user {}", username, e);
            throw new ComponentServiceAccountCreationException(
                    ComponentType.VCFA.name(),
                    username,
                    sddcLcmId.toString(),
                    e);
        }

        // A reply without both username and password cannot be stored later, so it is treated as a
        // failed creation.
        if (vcfaServiceAccount != null && vcfaServiceAccount.getUsername() != null
                && vcfaServiceAccount.getPassword() != null) {
            log.info("Successfully created service account for fleet in VCFA with user {}",
                    vcfaServiceAccount.getUsername());
            return vcfaServiceAccount;
        }

        throw new ComponentServiceAccountCreationException(
                ComponentType.VCFA.name(),
                username,
                sddcLcmId.toString(),
                new IllegalStateException("Service account response is null or incomplete"));
    }

    /**
     * Checks if VCFA version supports trust-name based service account creation.
     * VCFA 9.1.0.0 and above supports trust-name based qualification.
     *
     * @param version VCFA version string from component inventory
     * @return true if VCFA version supports trust-name, false otherwise
     */
    public boolean isVcfaServiceAccountSupported(final String version) {
        // An empty or null version means the inventory has no usable data, so support is reported
        // as false rather than failing the parse.
        if (StringUtils.isEmpty(version)) {
            log.warn("VCFA component or version data is not present in the component repository");
            return false;
        }

        final VMwareProductVersion vcfaVersion = new VMwareProductVersion(version);
        return vcfaVersion.compareTo(VCFA_MIN_VERSION_FOR_TN_SERVICE_ACCOUNT) >= 0;
    }

    /**
     * Checks if VCFA service account credentials are available in the auth trust service.
     *
     * @return true if VCFA credentials are present and available
     */
    public boolean isVcfaCredentialsPresent() {
        final List<ServiceAccount> credentials =
                this.authznTrustService.fetchServiceAccount(AuthComponentType.VCFA, null);
        // Only checks that at least one VCFA account exists; it does not verify the credentials
        // work.
        return !credentials.isEmpty();
    }
}
