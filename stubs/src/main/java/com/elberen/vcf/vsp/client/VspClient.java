// Stand-in for the maker's VSP client library (not available): binds the HTTP client to one VSP host.
package com.elberen.vcf.vsp.client;

import com.elberen.vcf.vsp.api.client.InventoryApi;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;

public class VspClient {
    private final String basePath;
    private final OkHttpClient httpClient;

    /** Auth, if any, is already set up on the given HTTP client. A port in the address wins over the given one. */
    public VspClient(String address, int port, OkHttpClient httpClient) {
        this.basePath = "https://" + (address.contains(":") ? address : address + ":" + port);
        this.httpClient = httpClient;
    }

    /** Sends the given credentials as basic auth on every request. */
    public VspClient(String address, String username, String password, OkHttpClient httpClient, int port) {
        this(address, port, httpClient.newBuilder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .header("Authorization", Credentials.basic(username, password)).build())).build());
    }

    public InventoryApi inventoryApi() {
        return new InventoryApi(basePath, httpClient);
    }
}
