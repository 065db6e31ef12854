// Stand-in for the maker's trust and authorization library (not available): gets this instance's access token from the instance metadata
// service (GET on the setting trust.imds.token-url, answer {"access_token": ...}).
package com.elberen.vcf.trust.authzn.jwt;

import com.elberen.vcf.trust.authzn.exception.IMDSClientException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class IMDSClient {
   private static final ObjectMapper MAPPER = new ObjectMapper();

   private final OkHttpClient client = new OkHttpClient();

   @Value("${trust.imds.token-url:}")
   private String tokenUrl;

   public String getAccessToken() throws IMDSClientException {
      if (tokenUrl == null || tokenUrl.isBlank()) {
         throw new IMDSClientException("The setting trust.imds.token-url is not set", null);
      }
      try (Response response = client.newCall(new Request.Builder().url(tokenUrl).get().build()).execute()) {
         if (!response.isSuccessful() || response.body() == null) {
            throw new IMDSClientException("Token request failed with status " + response.code(), null);
         }
         String token = MAPPER.readTree(response.body().string()).path("access_token").asText(null);
         if (token == null) {
            throw new IMDSClientException("The token response has no access_token", null);
         }
         return token;
      } catch (IOException e) {
         throw new IMDSClientException("Token request to " + tokenUrl + " failed", e);
      }
   }
}
