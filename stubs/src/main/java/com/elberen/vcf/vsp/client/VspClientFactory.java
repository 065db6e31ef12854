// Stand-in for the maker's VSP client library (not available): builds clients and checks, with one
// inventory call, that the VSP host accepts the given token or credentials.
package com.elberen.vcf.vsp.client;

import java.io.IOException;

import okhttp3.OkHttpClient;

import org.springframework.stereotype.Component;

@Component
public class VspClientFactory {
    private static final int PORT = 443;

    public VspClient createVspClient(String fqdn, String token) throws IOException {
        OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder().header("Authorization", "Bearer " + token).build())).build();
        return checked(new VspClient(fqdn, PORT, httpClient));
    }

    public VspClient createVspClient(String fqdn, String username, String password) throws IOException {
        return checked(new VspClient(fqdn, username, password, new OkHttpClient(), PORT));
    }

    private static VspClient checked(VspClient client) throws IOException {
        client.inventoryApi().listComponents(null);
        return client;
    }
}
