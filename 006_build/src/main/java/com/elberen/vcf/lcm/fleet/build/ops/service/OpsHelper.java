/*
 * Spring bean that builds the remote endpoint for the OPS component from two sources. The address
 * is the FQDN of the first OPS component from the component repository. The credentials are the
 * client id and secret of the first OPS service account from the authorization trust service. It
 * returns null when either source has nothing to offer.
 */
package com.elberen.vcf.lcm.fleet.build.ops.service;

import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.build.common.model.RemoteEndpoint;
import com.elberen.vcf.lcm.fleet.build.service.repo.ComponentRepoWrapper;
import com.elberen.vcf.trust.authzn.model.AuthComponentType;
import com.elberen.vcf.trust.authzn.model.ServiceAccount;
import com.elberen.vcf.trust.authzn.service.spi.AuthznTrustService;

import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@RequiredArgsConstructor
@Component
@Slf4j
public class OpsHelper {

    private final ComponentRepoWrapper componentRepoWrapper;

    private final AuthznTrustService authznTrustService;

    /**
     * Get the remote endpoint for the first OPS component, authenticated with the first OPS service account.
     * @return remote endpoint for OPS, or null if no OPS component or service account is found
     */
    public RemoteEndpoint getOpsEndpoint() {
        // Both lookups run before the check, so the trust service is queried even when no OPS
        // component exists.
        List<ServiceAccount> credentials = authznTrustService.fetchServiceAccount(AuthComponentType.OPS, null);
        Optional<com.elberen.vcf.lcm.fleet.build.api.model.Component> firstByComponentType = 
            componentRepoWrapper.findFirstByComponentType(ComponentType.OPS.name());

        // Both must be present; for example, a stored OPS component with an empty account list
        // still yields null, so callers must handle null.
        if (!firstByComponentType.isEmpty() && !credentials.isEmpty()) {
            // Only the first account is used and any further OPS accounts are ignored.
            ServiceAccount opsCredential = credentials.getFirst();
            return RemoteEndpoint.builder()
                    .address(firstByComponentType.get().getFqdn())
                    .username(opsCredential.getClientId())
                    .password(opsCredential.getClientSecret())
                    .build();
        }

        return null;
    }
}
