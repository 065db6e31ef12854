// Stand-in for the generated inventory API of the VSP API client (not available).
package com.elberen.vcf.vsp.api.client;

import com.elberen.vcf.vsp.api.client.model.ComponentsResponse;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class InventoryApi {
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final String basePath;
    private final OkHttpClient httpClient;

    public InventoryApi(String basePath, OkHttpClient httpClient) {
        this.basePath = basePath;
        this.httpClient = httpClient;
    }

    /** Lists the inventory components, only those of the given type when one is given. */
    public ComponentsResponse listComponents(String componentType) throws IOException {
        HttpUrl.Builder url = HttpUrl.get(basePath + "/api/inventory/v1/components").newBuilder();
        if (componentType != null) {
            url.addQueryParameter("componentType", componentType);
        }
        Request request = new Request.Builder().url(url.build()).header("Accept", "application/json").get().build();
        try (Response response = httpClient.newCall(request).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new IOException("VSP inventory request failed: HTTP " + response.code() + " " + body);
            }
            return MAPPER.readValue(body, ComponentsResponse.class);
        }
    }
}
