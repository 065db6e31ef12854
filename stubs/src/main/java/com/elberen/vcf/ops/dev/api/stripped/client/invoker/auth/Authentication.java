// Stand-in for the generated auth interface of the Ops developer API client (not available).
package com.elberen.vcf.ops.dev.api.stripped.client.invoker.auth;

import java.util.Map;

public interface Authentication {
    void applyToParams(Map<String, String> headerParams);
}
