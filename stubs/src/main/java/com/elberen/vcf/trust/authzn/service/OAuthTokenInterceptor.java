// Stand-in for the maker's trust and authorization library (not available): gets an OAuth access token (and a new one before it expires) and
// sends it as a bearer token.
package com.elberen.vcf.trust.authzn.service;

import com.elberen.vcf.trust.authzn.model.AuthComponentType;
import com.elberen.vcf.trust.authzn.model.AuthorizationGrantType;
import com.elberen.vcf.trust.authzn.model.IdentityProvider;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.time.Instant;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class OAuthTokenInterceptor implements Interceptor {
   private static final ObjectMapper MAPPER = new ObjectMapper();

   private final OkHttpClient tokenClient;
   private final IdentityProvider identityProvider;
   private final AuthorizationGrantType grantType;
   private final String tokenUrl;
   private final String username;
   private final String password;
   private final AuthComponentType componentType;
   private String token;
   private Instant expiresAt = Instant.MIN;

   OAuthTokenInterceptor(OkHttpClient tokenClient, IdentityProvider identityProvider, AuthorizationGrantType grantType,
         String tokenUrl, String username, String password, AuthComponentType componentType) {
      this.tokenClient = tokenClient;
      this.identityProvider = identityProvider;
      this.grantType = grantType;
      this.tokenUrl = tokenUrl;
      this.username = username;
      this.password = password;
      this.componentType = componentType;
   }

   @Override
   public Response intercept(Chain chain) throws IOException {
      return chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer " + token()).build());
   }

   private synchronized String token() throws IOException {
      if (token != null && Instant.now().isBefore(expiresAt)) {
         return token;
      }
      FormBody.Builder form = new FormBody.Builder().add("grant_type", grantType.getValue());
      if (grantType == AuthorizationGrantType.CLIENT_CREDENTIALS) {
         addIfSet(form, "client_id", username);
         addIfSet(form, "client_secret", password);
      } else {
         addIfSet(form, "username", username);
         addIfSet(form, "password", password);
      }
      if (componentType != null) {
         form.add("component_type", componentType.name());
      }
      Request request = new Request.Builder().url(tokenUrl).post(form.build()).build();
      try (Response response = tokenClient.newCall(request).execute()) {
         if (!response.isSuccessful() || response.body() == null) {
            throw new IOException(identityProvider + " token request to " + tokenUrl + " failed with status " + response.code());
         }
         JsonNode body = MAPPER.readTree(response.body().string());
         token = body.path("access_token").asText(null);
         if (token == null) {
            throw new IOException(identityProvider + " token response has no access_token");
         }
         long ttl = body.path("expires_in").asLong(300);
         expiresAt = Instant.now().plusSeconds(Math.max(0, ttl - 30));
         return token;
      }
   }

   private static void addIfSet(FormBody.Builder form, String name, String value) {
      if (value != null) {
         form.add(name, value);
      }
   }
}
