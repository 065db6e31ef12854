// Stand-in for the generated support bundles API of the SDDC LCM build API client (not available); the project
// only creates it, its operations reach the SDDC LCM through the task orchestrator instead.
package com.elberen.vcf.lcm.sddc.build.api.client;

import com.elberen.vcf.lcm.sddc.build.api.client.invoker.ApiClient;

public class SupportBundlesApi {
  private final ApiClient apiClient;

  public SupportBundlesApi(ApiClient apiClient) {
    this.apiClient = apiClient;
  }
}
