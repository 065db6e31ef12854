package com.elberen.vcf.lcm.sddc.build.plugins.common.util;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;

import java.security.SecureRandom;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds and parses service account names of the form svc-{clientType}-{targetType}-{hex}.
 */
@Slf4j
public class ServiceAccountNameGenerator {

  private static final String SVC_ACCOUNT_PREFIX = "svc-";

  /**
   * Generate a service account name based on client type and target
   * Format: svc-{clientType}-{targetType}-{randomHex}
   * 
   * @param clientType the client making the request (e.g., ClientType.VCF_SDDC_LCM)
   * @param targetType the target system or component name
   * @return generated service account name following the pattern
   */
  public static String generateServiceAccountName(String clientType, String targetType) {
    StringBuilder sb = new StringBuilder();
    // For clientType "opssr" and target "x", the name is "svc-opssr-x-" plus 3 lowercase hex
    // characters, such as "svc-opssr-x-1c0".
    sb.append(SVC_ACCOUNT_PREFIX ).append(clientType)
        .append("-").append(targetType)
                .append("-").append(getRandomHexString(3));
    log.info("Service account name to be created :: {}", sb);
    return sb.toString();
  }

  /**
   * Check if a service account name matches a specific client type
   * 
   * @param serviceAccountName the service account name to check
   * @param clientType the client type to match
   * @return true if the service account name starts with the service account prefix followed by the client type
   */
  public static boolean isServiceAccountOfClientType(String serviceAccountName, String clientType) {
    // This is a plain prefix test, so a client type matches any name whose client part begins with
    // it.
    return serviceAccountName.startsWith(SVC_ACCOUNT_PREFIX + clientType);
  }

  /**
   * Extract the service account prefix from a full username
   * This removes the random hex suffix to create a reusable prefix pattern
   * 
   * @param fullUsername the complete service account username
   * @return the prefix pattern without random hex suffix
   */
  public static String extractServiceAccountPrefix(String fullUsername) {
    if (StringUtils.isEmpty(fullUsername)) {
      log.error("Full username is null or empty");
      throw new GenericServerException(LocalizableMessageKey.VCF_LCM_INVALID_SERVICE_ACCOUNT_USERNAME_FORMAT, fullUsername);
    }

    // Client types with hyphens, such as "vcf-sddc-lcm", split into several parts, so only the
    // last part is dropped. For example, "svc-vcf-sddc-lcm-x-1c0" becomes "svc-vcf-sddc-lcm-x".
    String[] parts = fullUsername.split("-");

    // split drops trailing empty strings, so "svc-a-b-" gives 3 parts and is rejected here.
    if (parts.length < 4 || !"svc".equals(parts[0]) || parts[parts.length - 1].isEmpty()) {
      log.error("Invalid service account username format {}", fullUsername);
      throw new GenericServerException(LocalizableMessageKey.VCF_LCM_INVALID_SERVICE_ACCOUNT_USERNAME_FORMAT, fullUsername);
    }

    // Exclude the last part (random hex) and reconstruct the prefix
    StringBuilder prefixBuilder = new StringBuilder();
    for (int i = 0; i < parts.length - 1; i++) {
      if (i > 0) {
        prefixBuilder.append("-");
      }
      prefixBuilder.append(parts[i]);
    }

    String prefix = prefixBuilder.toString();
    log.debug("Extracted service account prefix: {} from username: {}", prefix, fullUsername);
    return prefix;
  }

  /**
   * toHexString yields 1 to 8 characters without leading zeros. The loop appends until there are
   * enough characters, then the result is cut to exactly numchars.
   */
  private static String getRandomHexString(int numchars){
    SecureRandom rand = new SecureRandom();
    StringBuffer sb = new StringBuffer();
    while(sb.length() < numchars){
      sb.append(Integer.toHexString(rand.nextInt()));
    }

    return sb.toString().substring(0, numchars);
  }


  public static class ClientType {
    public static final String VCF_SDDC_LCM = "vcf-sddc-lcm";
    public static final String OPS_SR = "opssr";
  }

}
