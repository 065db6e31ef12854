// Stand-in for the generated health API of the SDDC LCM build API client (not available).
package com.elberen.vcf.lcm.sddc.build.api.client;

import com.elberen.vcf.lcm.sddc.build.api.client.invoker.ApiClient;
import com.elberen.vcf.lcm.sddc.build.api.client.invoker.ApiException;
import com.elberen.vcf.lcm.sddc.build.api.client.model.Health;

public class HealthApi {
  private final ApiClient apiClient;

  public HealthApi(ApiClient apiClient) {
    this.apiClient = apiClient;
  }

  /** GET /v1/health */
  public Health getHealth() throws ApiException {
    return apiClient.invokeAPI("GET", "/v1/health", null, Health.class);
  }
}
