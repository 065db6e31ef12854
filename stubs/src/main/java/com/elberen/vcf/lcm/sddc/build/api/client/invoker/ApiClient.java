// Stand-in for the generated invoker of the SDDC LCM build API client (not available): holds the
// base path, the HTTP client and the authentication schemes, and sends the JSON requests of the
// *Api classes.
package com.elberen.vcf.lcm.sddc.build.api.client.invoker;

import com.elberen.vcf.lcm.sddc.build.api.client.invoker.auth.ApiKeyAuth;
import com.elberen.vcf.lcm.sddc.build.api.client.invoker.auth.Authentication;
import com.elberen.vcf.lcm.sddc.build.api.client.invoker.auth.HttpBasicAuth;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ApiClient {
  private static final MediaType JSON_TYPE = MediaType.get("application/json");

  private String basePath = "http://localhost";
  private OkHttpClient httpClient = new OkHttpClient();
  private final Map<String, Authentication> authentications = new LinkedHashMap<>();

  public ApiClient() {
    authentications.put("basicAuth", new HttpBasicAuth());
    authentications.put("vspToken", new ApiKeyAuth("Authorization"));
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
    return Collections.unmodifiableMap(authentications);
  }

  /**
   * Sends {@code method path} below the base path with the body as JSON, and reads a 2xx answer
   * as {@code returnType} (null for an empty answer or a Void type); any other status is an
   * ApiException carrying the status and the answer's body.
   */
  public <T> T invokeAPI(String method, String path, Object body, Class<T> returnType) throws ApiException {
    try {
      RequestBody requestBody = body == null ? null
          : RequestBody.create(JSON.getMapper().writeValueAsBytes(body), JSON_TYPE);
      Request.Builder request = new Request.Builder()
          .url(basePath.replaceAll("/+$", "") + path)
          .header("Accept", "application/json")
          .method(method, requestBody);
      authentications.values().forEach(auth -> auth.applyToRequest(request));
      try (Response response = httpClient.newCall(request.build()).execute()) {
        ResponseBody responseBody = response.body();
        String content = responseBody == null ? "" : responseBody.string();
        if (!response.isSuccessful()) {
          throw new ApiException(response.code(), method + " " + path + " failed: " + response.code(), content);
        }
        if (returnType == null || returnType == Void.class || content.isEmpty()) {
          return null;
        }
        return JSON.getMapper().readValue(content, returnType);
      }
    } catch (IOException e) {
      throw new ApiException(method + " " + path + " failed: " + e.getMessage(), e);
    }
  }
}
