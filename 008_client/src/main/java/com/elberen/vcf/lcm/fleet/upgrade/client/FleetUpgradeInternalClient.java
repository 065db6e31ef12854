/*
 * An ApiClient whose base path and HTTP client are fixed at construction, handing out API stubs
 * that send their requests through it.
 */
package com.elberen.vcf.lcm.fleet.upgrade.client;

import com.elberen.vcf.lcm.fleet.internal.api.v1.client.BinaryApi;
import com.elberen.vcf.lcm.fleet.internal.api.v1.client.ReleaseVersionApi;
import com.elberen.vcf.lcm.fleet.internal.api.v1.client.invoker.ApiClient;

import lombok.extern.slf4j.Slf4j;

import okhttp3.OkHttpClient;

@Slf4j
public class FleetUpgradeInternalClient extends ApiClient {
    /**
     * Package-private, so instances come only from within this package, such as from the factory.
     */
    FleetUpgradeInternalClient(final String basePath, OkHttpClient httpClient) {
        setBasePath(basePath);
        setHttpClient(httpClient);
    }

    public BinaryApi binaryApi() {
        return new BinaryApi(this);
    }

    public ReleaseVersionApi releaseVersionApi() {
        return new ReleaseVersionApi(this);
    }
}
