// Stand-in for the generated invoker of the Ops suite API client (not available): holds the base URL,
// the HTTP client and the auth settings, and sends JSON requests with them.
package com.elberen.vcf.ops.suite.api.client.invoker;

import com.elberen.vcf.ops.suite.api.client.invoker.auth.ApiKeyAuth;
import com.elberen.vcf.ops.suite.api.client.invoker.auth.Authentication;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ApiClient {
    private static final MediaType JSON = MediaType.get("application/json");
    private static final ObjectMapper MAPPER = new ObjectMapper().registerModule(new JavaTimeModule())
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private String basePath = "https://localhost/suite-api";
    private OkHttpClient httpClient = new OkHttpClient();
    private final Map<String, Authentication> authentications = new LinkedHashMap<>();

    public ApiClient() {
        authentications.put("api_key", new ApiKeyAuth("Authorization"));
    }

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

    public Map<String, Authentication> getAuthentications() {
        return authentications;
    }

    /**
     * Sends one request to basePath + path, with the auth headers and the given ones, and reads the
     * JSON answer as returnType (null: no body read). Null query and header values are left out.
     */
    public <T> T invokeAPI(String method, String path, Map<String, String> query, Map<String, String> headerParams,
            Object body, Class<T> returnType) throws ApiException {
        HttpUrl.Builder url = HttpUrl.get(basePath + path).newBuilder();
        if (query != null) {
            query.forEach((k, v) -> { if (v != null) { url.addQueryParameter(k, v); } });
        }
        Map<String, String> headers = new LinkedHashMap<>();
        if (headerParams != null) {
            headerParams.forEach((k, v) -> { if (v != null) { headers.put(k, v); } });
        }
        authentications.values().forEach(auth -> auth.applyToParams(headers));
        Request.Builder request = new Request.Builder().url(url.build()).header("Accept", "application/json");
        headers.forEach(request::header);
        try {
            RequestBody requestBody = body == null ? (method.equals("GET") || method.equals("DELETE") ? null
                    : RequestBody.create(new byte[0], JSON)) : RequestBody.create(MAPPER.writeValueAsBytes(body), JSON);
            request.method(method, requestBody);
            try (Response response = httpClient.newCall(request.build()).execute()) {
                String text = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()) {
                    throw new ApiException(response.code(), response.message(), text);
                }
                return returnType == null || text.isEmpty() ? null : MAPPER.readValue(text, returnType);
            }
        } catch (IOException e) {
            throw new ApiException(e);
        }
    }
}
