// Stand-in for the generated invoker of the SDDC LCM build API client (not available).
package com.elberen.vcf.lcm.sddc.build.api.client.invoker.auth;

import okhttp3.Request;

public interface Authentication {
  /** Adds this scheme's credentials to the request, when it has any. */
  void applyToRequest(Request.Builder request);
}
