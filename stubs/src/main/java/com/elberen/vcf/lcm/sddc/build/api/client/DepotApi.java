// Stand-in for the generated depot API of the SDDC LCM build API client (not available); the project
// only creates it, its operations reach the SDDC LCM through the task orchestrator instead.
package com.elberen.vcf.lcm.sddc.build.api.client;

import com.elberen.vcf.lcm.sddc.build.api.client.invoker.ApiClient;

public class DepotApi {
  private final ApiClient apiClient;

  public DepotApi(ApiClient apiClient) {
    this.apiClient = apiClient;
  }
}
