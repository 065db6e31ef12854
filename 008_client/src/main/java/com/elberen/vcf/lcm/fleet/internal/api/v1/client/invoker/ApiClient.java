package com.elberen.vcf.lcm.fleet.internal.api.v1.client.invoker;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Invoker of the Fleet Upgrade internal API: holds the base URL and the HTTP client, and sends JSON
 * requests with them.
 */
public class ApiClient {
    private static final MediaType JSON = MediaType.get("application/json");
    /**
     * Null fields are left out of request bodies. Unknown fields in answers are ignored, so the
     * server can add fields without breaking reads.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * Used until setBasePath replaces it.
     */
    private String basePath = "http://localhost:9133/fleet-lcm";
    private OkHttpClient httpClient = new OkHttpClient();

    public String getBasePath() {
        return basePath;
    }

    public ApiClient setBasePath(String basePath) {
        this.basePath = basePath;
        return this;
    }

    public ApiClient setHttpClient(OkHttpClient httpClient) {
        this.httpClient = httpClient;
        return this;
    }

    /**
     * Sends one request to basePath + path (query values that are null are left out) and reads the
     * JSON answer as returnType. A non-2xx answer or an I/O failure throws ApiException.
     */
    public <T> T invokeAPI(String method, String path, Map<String, Object> query, Object body, Class<T> returnType) {
        // Plain string concatenation, so a trailing slash on basePath gives a double slash. A
        // malformed URL throws IllegalArgumentException here, outside the try, not ApiException.
        HttpUrl.Builder url = HttpUrl.get(basePath + path).newBuilder();
        if (query != null) {
            query.forEach((k, v) -> { if (v != null) { url.addQueryParameter(k, v.toString()); } });
        }
        try {
            RequestBody requestBody = body == null ? null : RequestBody.create(MAPPER.writeValueAsBytes(body), JSON);
            Request request = new Request.Builder().url(url.build()).header("Accept", "application/json")
                    .method(method, requestBody).build();
            try (Response response = httpClient.newCall(request).execute()) {
                // Read before the status check so the error message can carry the server's text.
                String text = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()) {
                    throw new ApiException(method + " " + path + " failed with HTTP " + response.code() + ": " + text);
                }
                // An empty body yields null instead of a parse failure.
                return text.isEmpty() ? null : MAPPER.readValue(text, returnType);
            }
        } catch (IOException e) {
            throw new ApiException(method + " " + path + " failed: " + e.getMessage(), e);
        }
    }
}
