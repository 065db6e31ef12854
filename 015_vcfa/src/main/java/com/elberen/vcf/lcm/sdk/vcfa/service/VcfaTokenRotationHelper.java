package com.elberen.vcf.lcm.sdk.vcfa.service;

import com.elberen.vcf.lcm.sdk.vcfa.client.VcfaClient;
import com.elberen.vcf.lcm.sdk.vcfa.client.VcfaClientFactory;
import com.elberen.vcf.lcm.sdk.vcfa.exception.VcfaClientException;
import com.elberen.vcf.lcm.sdk.vcfa.model.VcfaServiceAccount;
import com.elberen.vcf.lcm.sdk.vcfa.util.VcfaClientUtils;

import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Utility class for rotating VCFA service account refresh tokens. Enables one-time token
 * rotation, exchanges the old refresh token to trigger rotation, returns the new refresh token,
 * and verifies successful rotation.
 */
@Slf4j
public class VcfaTokenRotationHelper {

  private VcfaTokenRotationHelper() {
    // Utility class
  }

  /**
   * Rotate refresh token for a VCFA service account.
   *
   * <p>
   * This method performs the following steps:
   * <ol>
   * <li>Set tokenRotation to "ONCE_ON_NEXT_LOGIN"</li>
   * <li>Exchange the current refresh token for a new one</li>
   * <li>Verify tokenRotation was reset to "NEVER"</li>
   * </ol>
   *
   * <p>
   * Side effect: the tokenRotation policy of the service account on the VCFA server is changed as
   * part of this flow.
   *
   * @param vcfaHostname the VCFA hostname
   * @param serviceAccountId the service account ID. The account must be associated with an
   *        organization.
   * @param refreshToken the current refresh token to rotate
   * @param vcfaServiceFactory the VCFA service factory
   * @param vcfaClientFactory the VCFA client factory
   * @return the new refresh token
   * @throws VcfaClientException if any step of the rotation process fails
   */
  public static String rotateRefreshToken(String vcfaHostname, String serviceAccountId,
      String refreshToken, VcfaServiceFactory vcfaServiceFactory,
      VcfaClientFactory vcfaClientFactory) {

    log.info("Starting VCFA token rotation for {} on {}", serviceAccountId, vcfaHostname);

    // Initialize VCFA service for admin operations
    VcfaService vcfaService =
        vcfaServiceFactory.createVcfaService(vcfaHostname, serviceAccountId, refreshToken);

    // Step 1: Get current service account configuration
    VcfaServiceAccount vcfaServiceAccount = vcfaService.getServiceAccountWithApiVersion(
        serviceAccountId, VcfaClientUtils.API_VERSION_HEADER_40_1);

    // Step 2: Set tokenRotation to ONCE_ON_NEXT_LOGIN
    log.info("Enabling one-time token rotation for {}", serviceAccountId);
    // The flag is set on the copy just fetched, so all other fields are written back as read. It
    // must reach the server before the exchange, or the exchange would not rotate.
    vcfaServiceAccount.setTokenRotation(VcfaClientUtils.TOKEN_ROTATION_ONCE_ON_NEXT_LOGIN);
    vcfaService.updateServiceAccountWithApiVersion(serviceAccountId, vcfaServiceAccount,
        VcfaClientUtils.API_VERSION_HEADER_40_1);

    // Step 3: Extract org name from service account
    String orgName = getOrgName(vcfaServiceAccount);
    log.info("Exchanging refresh token for {} in org {}", serviceAccountId, orgName);

    // Step 4: Use refresh token to get new token (triggers rotation)
    String newRefreshToken = exchangeRefreshToken(vcfaHostname, refreshToken, vcfaClientFactory);

    // Step 5: Verify tokenRotation was reset to NEVER
    verifyRotation(vcfaService, serviceAccountId);

    log.info("Successfully rotated token for {} on {}", serviceAccountId, vcfaHostname);
    return newRefreshToken;
  }

  /**
   * Extract organization name from VCFA service account object.
   *
   * @param vcfaServiceAccount the service account
   * @return the organization name
   * @throws VcfaClientException if organization cannot be determined
   */
  private static String getOrgName(VcfaServiceAccount vcfaServiceAccount) {
    // Org with a null name is treated the same as a missing org.
    if (vcfaServiceAccount.getOrg() != null && vcfaServiceAccount.getOrg().name != null) {
      return vcfaServiceAccount.getOrg().name;
    }

    throw new VcfaClientException(
        new IllegalStateException("Cannot determine organization name from VCFA service account."
            + " Organization information is missing."));
  }

  /**
   * Exchange refresh token for new tokens. This API call triggers token rotation and returns a new
   * refresh token.
   *
   * @param vcfaHostname the VCFA hostname
   * @param refreshToken the current refresh token
   * @param vcfaClientFactory the VCFA client factory
   * @return the new refresh token
   * @throws VcfaClientException if token exchange fails
   */
  private static String exchangeRefreshToken(String vcfaHostname, String refreshToken,
      VcfaClientFactory vcfaClientFactory) {
    try {
      // The client is created with the token being exchanged. The exchange call itself carries
      // that token again in the form body.
      VcfaClient vcfaClient = vcfaClientFactory.create(vcfaHostname, refreshToken);

      // Use VCF Automation's tokens endpoint
      MultiValueMap<String, String> formData = new LinkedMultiValueMap<>();
      formData.add("refresh_token", refreshToken);
      formData.add("grant_type", "refresh_token");

      HttpHeaders headers = new HttpHeaders();
      headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

      HttpEntity<MultiValueMap<String, String>> requestEntity =
          new HttpEntity<>(formData, headers);

      // Call /tm/oauth/provider/token
      ResponseEntity<Map<String, String>> response = vcfaClient.postForEntityWithHttpEntity(
          "/tm/oauth/provider/token", requestEntity,
          new ParameterizedTypeReference<Map<String, String>>() {});

      Map<String, String> tokenResponse = response.getBody();
      // A key present with a null value passes this check and yields a null token.
      if (tokenResponse == null || !tokenResponse.containsKey("refresh_token")) {
        // The response map is kept out of the message, since it may include other tokens it carried.
        throw new VcfaClientException(new IllegalStateException(
            "Token exchange response does not contain refresh_token."));
      }

      String newRefreshToken = tokenResponse.get("refresh_token");
      log.info("Successfully exchanged refresh token");
      return newRefreshToken;

    } catch (VcfaClientException e) {
      // Rethrown as is so it is not wrapped twice by the generic handler below.
      throw e;
    } catch (Exception e) {
      log.error("Failed to exchange refresh token", e);
      throw new VcfaClientException(e);
    }
  }

  /**
   * Verify token rotation completed and tokenRotation was reset to NEVER.
   *
   * @param vcfaService the VCFA service
   * @param serviceAccountId the service account ID
   * @throws VcfaClientException if verification fails
   */
  private static void verifyRotation(VcfaService vcfaService, String serviceAccountId) {
    log.info("Verifying token rotation completed for {}", serviceAccountId);

    VcfaServiceAccount verifiedAccount = vcfaService.getServiceAccountWithApiVersion(
        serviceAccountId, VcfaClientUtils.API_VERSION_HEADER_40_1);

    String tokenRotation = verifiedAccount.getTokenRotation();
    // Null counts as success, since the server may omit the field once rotation is done. Any other
    // value, including ONCE_ON_NEXT_LOGIN still set, means the exchange did not consume the flag.
    boolean isNever = tokenRotation == null
        || VcfaClientUtils.TOKEN_ROTATION_NEVER.equals(tokenRotation);

    if (!isNever) {
      log.warn(
          "Token rotation verification failed for {}. Expected tokenRotation: {} (or null)."
              + " Actual tokenRotation: {}",
          serviceAccountId, VcfaClientUtils.TOKEN_ROTATION_NEVER, tokenRotation);
      throw new VcfaClientException(
          new IllegalStateException("Token rotation verification failed. Service account did not "
              + "revert to expected state after rotation. Expected tokenRotation: "
              + VcfaClientUtils.TOKEN_ROTATION_NEVER + " (or null), actual: " + tokenRotation));
    }

  }
}
