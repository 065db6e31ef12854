/*
 * Creates an admin-role service account for a component on a VSP endpoint through
 * AuthznTrustService. It builds the request from fixed role and TTL values, then opens a
 * connection that authenticates either with an IMDS access token or with the endpoint's own
 * username and password. It returns the account it receives and logs only the account's client id.
 */
package com.elberen.vcf.lcm.sdk.vsp.service;

import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.build.common.model.RemoteEndpoint;
import com.elberen.vcf.trust.authzn.exception.IMDSClientException;
import com.elberen.vcf.trust.authzn.jwt.IMDSClient;
import com.elberen.vcf.trust.authzn.model.AuthComponentType;
import com.elberen.vcf.trust.authzn.model.CreateServiceAccountRequest;
import com.elberen.vcf.trust.authzn.model.ServiceAccount;
import com.elberen.vcf.trust.authzn.model.VspConnection;
import com.elberen.vcf.trust.authzn.service.spi.AuthznTrustService;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class VspServiceAccountHelper {
    private final IMDSClient imdsClient;
    private final AuthznTrustService authznTrustService;

    /**
     * Sent unchanged as the request's access-token TTL; the unit depends on how the trust service
     * reads it.
     */
    public static final int ACCESS_TOKEN_TTL = 14440;
    public static final String ADMIN_ROLE_NAME = "admin";

    public ServiceAccount createServiceAccount(final RemoteEndpoint vspEndpoint, String clientName, final ComponentType componentType, final String componentId, boolean saveToKubernetes) {
        // Maps the build-side component type to the authorization model's type that the request
        // expects.
        AuthComponentType authComponentType = AuthComponentType.fromComponentType(componentType);
        final CreateServiceAccountRequest serviceAccountRequest = CreateServiceAccountRequest.builder()
                .accessTokenTtl(ACCESS_TOKEN_TTL)
                .componentType(authComponentType)
                .clientName(clientName)
                .componentId(componentId)
                .role(ADMIN_ROLE_NAME)
                .saveToKubernetes(saveToKubernetes)
                .build();

        // Debug logging includes the whole request object, not only its id and type.
        log.debug("Trying to create VSP component service account for component (id: {}, type: {}) at {}: {}", componentId, componentType, vspEndpoint.getAddress(), serviceAccountRequest);

        VspConnection vspConnection;
        // An IMDS token is used when either value is blank. A username with a blank password
        // therefore still uses the token, not a password login.
        if (StringUtils.isBlank(vspEndpoint.getUsername()) || StringUtils.isBlank(vspEndpoint.getPassword())) {
            try {
                final String accessToken = imdsClient.getAccessToken();
                vspConnection = VspConnection.withToken(vspEndpoint.getAddress(), accessToken);
            } catch (IMDSClientException e) {
                // Rethrows the checked IMDS failure as an unchecked exception with the original
                // cause kept, so no account is created.
                throw new RuntimeException(e);
            }
        } else {
            vspConnection = VspConnection.of(vspEndpoint.getAddress(), vspEndpoint.getUsername(), vspEndpoint.getPassword());
        }
        // The returned account supplies the client id that is logged. Failures from the service
        // propagate to the caller.
        final ServiceAccount account = authznTrustService.createServiceAccount(vspConnection, serviceAccountRequest);

        log.info("Successfully created VSP account: {}", account.getClientId());
        return account;
    }

}
