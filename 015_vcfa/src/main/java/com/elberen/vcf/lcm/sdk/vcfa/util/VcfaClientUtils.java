package com.elberen.vcf.lcm.sdk.vcfa.util;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Base64;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@Component
public class VcfaClientUtils {

  /**
   * Version 40.0 is sent by the request-entity builders below, while the rotation flow requests
   * 40.1 explicitly for service-account reads and writes.
   */
  public static final String API_VERSION_HEADER = "application/json;version=40.0";
  public static final String API_VERSION_HEADER_40_1 = "application/json;version=40.1";
  public static final String BEARER_TOKEN_HEADER = "x-vmware-vcloud-access-token";
  public static final String VCFA_TASK_LOCATION_HEADER = "x-vmware-vcloud-task-location";
  public static final String CURRENT_PASSWORD_KEY = "currentPassword";
  public static final String NEW_PASSWORD_KEY = "newPassword";

  /**
   * Compared without regard to case to choose the username/password flow over the service-account
   * flow.
   */
  public static final String SYSTEM_ADMIN_USERNAME = "admin@System";
  public static final String SVC_ACCOUNT_SCOPE = "urn:vcloud:role:System%20Administrator";
  public static final String SVC_ACCOUNT_CLIENT_URI = "https://www.vmware.com";
  public static final String SOFTWARE_VERSION = "1.0";
  public static final String CLIENT_ID = "client_id";
  public static final String DEVICE_CODE = "device_code";
  public static final String GRANT_TYPE = "grant_type";
  public static final String USER_CODE = "user_code";
  public static final String GRANT_TYPE_VALUE = "urn:ietf:params:oauth:grant-type:device_code";

  // OAuth / token rotation related constants.
  public static final String REFRESH_TOKEN = "refresh_token";
  /**
   * Server-side rotation policy values. ONCE_ON_NEXT_LOGIN is expected to revert to NEVER after
   * one token exchange.
   */
  public static final String TOKEN_ROTATION_ONCE_ON_NEXT_LOGIN = "ONCE_ON_NEXT_LOGIN";
  public static final String TOKEN_ROTATION_NEVER = "NEVER";

  /**
   * Constructs an HTTP entity with Basic Authentication for VCFA client. The method sets the
   * necessary headers for API version, content type, and encodes the provided username and password
   * for basic authentication.
   *
   * @param username the username for authentication
   * @param password the password for authentication
   * @return an HTTP entity containing the constructed headers for the request
   */
  public HttpEntity<Void> getBasicAuthRequestEntity(String username, String password) {
    HttpHeaders headers = new HttpHeaders();
    headers.set(HttpHeaders.ACCEPT, API_VERSION_HEADER);
    headers.setContentType(MediaType.APPLICATION_JSON);

    // Example: user "a", password "b" gives "a:b", which encodes to "YWI6Yg==". A colon in the
    // username would split the pair in the wrong place.
    final byte[] encodedAuth =
        Base64.encodeBase64((username + ":" + password).getBytes(StandardCharsets.UTF_8));
    String authHeader = new String(encodedAuth, StandardCharsets.UTF_8);
    headers.set(HttpHeaders.AUTHORIZATION, "Basic " + authHeader);

    return new HttpEntity<>(headers);
  }

  /**
   * Constructs an HTTP entity with refresh token information for VCFA client. The method sets the
   * necessary headers for API version, content type, and includes the provided refresh token in the
   * body for token-based authentication.
   *
   * @param refreshToken the refresh token for authentication
   * @return an HTTP entity containing the constructed headers and body for the request
   */
  public HttpEntity<?> getRefreshTokenRequestEntity(String refreshToken) {
    HttpHeaders headers = new HttpHeaders();
    headers.set(HttpHeaders.ACCEPT, API_VERSION_HEADER);
    // The form body needs the url-encoded content type. JSON would not match the form fields.
    headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

    MultiValueMap<String, String> formData = new LinkedMultiValueMap<>();
    formData.add(REFRESH_TOKEN, refreshToken);
    // REFRESH_TOKEN is used as both a field name and the grant_type value, which both equal
    // "refresh_token".
    formData.add(GRANT_TYPE, REFRESH_TOKEN);

    return new HttpEntity<>(formData, headers);
  }
}
