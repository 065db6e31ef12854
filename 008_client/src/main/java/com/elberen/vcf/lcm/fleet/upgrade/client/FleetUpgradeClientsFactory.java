/*
 * Supplies BinaryApi and ReleaseVersionApi stubs for the fleet upgrade service. Each call builds a
 * new FleetUpgradeInternalClient, set up with the configured base path and an OkHttpClient
 * requested from the injected factory at that moment. As a result, no FleetUpgradeInternalClient
 * is shared between returned stubs.
 */
package com.elberen.vcf.lcm.fleet.upgrade.client;

import com.elberen.vcf.lcm.fleet.internal.api.v1.client.BinaryApi;
import com.elberen.vcf.lcm.fleet.internal.api.v1.client.ReleaseVersionApi;
import com.elberen.vcf.lcm.sdk.common.OkHttpClientFactory;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import okhttp3.OkHttpClient;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@RequiredArgsConstructor
@Slf4j
@Component
public class FleetUpgradeClientsFactory {
    private final OkHttpClientFactory okHttpClientFactory;

    /**
     * Falls back to the in-cluster service URL when the property is not set.
     */
    @Value("${fleet-upgrade-service.path:http://vcf-fleet-upgrade-service-fleetupgrade:9133/fleet-lcm}")
    private String fusBasePath;


    /**
     * Both public creators go through here, so the base path and HTTP client setup stays in one
     * place.
     */
    private FleetUpgradeInternalClient createFleetUpgradeInternalClient() {
        log.debug("Creating FleetUpgradeInternalClient with host={}", fusBasePath);
        final FleetUpgradeInternalClient client = new FleetUpgradeInternalClient(fusBasePath, okHttpClientFactory.createOkHttpClient());
        return client;
    }

    public BinaryApi createBinaryApi() {
        return createFleetUpgradeInternalClient().binaryApi();
    }

    public ReleaseVersionApi createReleaseVersionApi() {
        return createFleetUpgradeInternalClient().releaseVersionApi();
    }

    protected OkHttpClient okHttpClient() {
        return okHttpClientFactory.createOkHttpClient();
    }
}
