package com.elberen.vcf.lcm.fleet.build.service;

/**
 * Service for creating and validation support bundle token.
 */
public interface SupportBundleTokenService {

    /**
     * Callers and implementations must agree on this cookie name.
     */
    String COOKIE_NAME = "dwSupportBundleToken";
    /**
     * Token lifetime. The unit is set by implementations.
     */
    int TOKEN_LIFETIME = 1800;

    /**
     * Generates and returns new token.
     *
     * @param sddcLcmId uuid, not null
     * @return a new token
     */
    String newToken(String sddcLcmId);

    /**
     * Validates token.
     *
     * @param token     token to validate, not null
     * @param sddcLcmId a UUID the token is associated with, not null
     * @return true if token is valid
     */
    boolean isValid(String token, String sddcLcmId);
}
