/*
 * Points every request at HTTPS on port 443 of the given host, authenticated either with basic
 * credentials or with a VspToken API key. Each constructor rewrites the base path, installs the
 * supplied HTTP client and fills in the matching authentication entries. The accessor methods then
 * hand out new API objects that all share this configured client.
 */
package com.elberen.vcf.lcm.sddc.build.client;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.sddc.build.api.client.ComponentsApi;
import com.elberen.vcf.lcm.sddc.build.api.client.ConfigApi;
import com.elberen.vcf.lcm.sddc.build.api.client.DepotApi;
import com.elberen.vcf.lcm.sddc.build.api.client.HealthApi;
import com.elberen.vcf.lcm.sddc.build.api.client.SupportBundlesApi;
import com.elberen.vcf.lcm.sddc.build.api.client.invoker.ApiClient;
import com.elberen.vcf.lcm.sddc.build.api.client.invoker.auth.ApiKeyAuth;
import com.elberen.vcf.lcm.sddc.build.api.client.invoker.auth.HttpBasicAuth;
import com.elberen.vcf.lcm.sddc.build.client.exception.SddcBuildServiceClientException;

import java.net.MalformedURLException;
import java.net.URL;

import lombok.extern.slf4j.Slf4j;

import okhttp3.OkHttpClient;

/**
 * Client for the Sddc manager LCM API.
 * 
 */
@Slf4j
public class SddcLcmClient extends ApiClient {
   private static final String PROTOCOL = "https";
   private static final int DEFAULT_PORT = 443;
   private static final String VSP_TOKEN = "VspToken";

   SddcLcmClient(String fqdn, String username, String password, OkHttpClient okHttpClient) {
      // The URL must be built before setBasePath replaces the default, because buildUrl reads the
      // current base path to keep its path part.
      this.setBasePath(this.buildUrl(fqdn).toString());
      this.setHttpClient(okHttpClient);
      // Only HttpBasicAuth entries receive the credentials; if the client defines none, the
      // username and password go unused without error.
      this.getAuthentications().forEach((key, auth) -> {
         if (auth instanceof HttpBasicAuth) {
            var basicAuth = (HttpBasicAuth) auth;
            log.info("Using basic auth for user: {}", username);
            basicAuth.setUsername(username);
            basicAuth.setPassword(password);
         }
      });
   }

   SddcLcmClient(String fqdn, String vspToken, OkHttpClient okHttpClient) {
      this.setBasePath(this.buildUrl(fqdn).toString());
      this.setHttpClient(okHttpClient);
      this.getAuthentications().forEach((key, auth) -> {
         if (auth instanceof ApiKeyAuth) {
            var apiKeyAuth = (ApiKeyAuth) auth;
            log.trace("Using VSP token");
            // The key value carries the scheme prefix, so a token abc is sent as VspToken abc.
            apiKeyAuth.setApiKey(VSP_TOKEN + ' ' + vspToken);
         }
      });
   }

   public HealthApi healthApi() {
      return new HealthApi(this);
   }

   public ComponentsApi componentsApi() {
      return new ComponentsApi(this);
   }

   public ConfigApi configApi() {
      return new ConfigApi(this);
   }

   public DepotApi depotApi() {
      return new DepotApi(this);
   }

   public SupportBundlesApi supportBundlesApi() {
      return new SupportBundlesApi(this);
   }

   private URL buildUrl(String fqdn) {
      try {
         final var baseUrl = new URL(this.getBasePath());
         return new URL(PROTOCOL, fqdn, DEFAULT_PORT, baseUrl.getPath());
      } catch (MalformedURLException e) {
         // A host that cannot form a URL is reported as an invalid-FQDN error that carries the
         // fqdn as a message argument.
         throw new SddcBuildServiceClientException(LocalizableMessageKey.VCF_INVALID_FQDN,
               LocalizableMessageKey.VCF_LCM_500_GENERIC_SERVER_ERROR_RESOLUTION,
               GenericServerException.buildArgsMap("fqdn", fqdn), e);
      }
   }
}
