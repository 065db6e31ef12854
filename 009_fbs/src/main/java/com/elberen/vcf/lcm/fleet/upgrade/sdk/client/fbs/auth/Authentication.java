package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.auth;

import org.springframework.http.HttpHeaders;
import org.springframework.util.MultiValueMap;

/**
 * Implementations may add credentials to any of the three maps; all three are passed in and
 * changed in place.
 */
public interface Authentication {
    /**
     * Apply authentication settings to header and query params.
     *
     * @param queryParams Query parameters
     * @param headerParams Header parameters
     * @param cookieParams Cookie parameters
     */
    void applyToParams(MultiValueMap<String, String> queryParams, HttpHeaders headerParams,
            MultiValueMap<String, String> cookieParams);
}
