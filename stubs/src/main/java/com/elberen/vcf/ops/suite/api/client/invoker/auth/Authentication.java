// Stand-in for the generated auth interface of the Ops suite API client (not available).
package com.elberen.vcf.ops.suite.api.client.invoker.auth;

import java.util.Map;

public interface Authentication {
    void applyToParams(Map<String, String> headerParams);
}
