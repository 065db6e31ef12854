// Stand-in for the maker's trust and authorization library (not available): keeps the components' service accounts in memory and creates
// accounts on a VSP identity service with POST https://<address>/oauth2/clients.
package com.elberen.vcf.trust.authzn.service;

import com.elberen.vcf.trust.authzn.exception.AuthznTrustServiceException;
import com.elberen.vcf.trust.authzn.model.AuthComponentType;
import com.elberen.vcf.trust.authzn.model.CreateServiceAccountRequest;
import com.elberen.vcf.trust.authzn.model.SaveServiceAccountRequest;
import com.elberen.vcf.trust.authzn.model.ServiceAccount;
import com.elberen.vcf.trust.authzn.model.VspConnection;
import com.elberen.vcf.trust.authzn.service.spi.AuthznTrustService;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.springframework.stereotype.Service;

@Service
public class InMemoryAuthznTrustService implements AuthznTrustService {
   private static final ObjectMapper MAPPER = new ObjectMapper();

   private final List<ServiceAccount> accounts = new CopyOnWriteArrayList<>();
   private final HttpClientConfigurator httpClientConfigurator;

   public InMemoryAuthznTrustService(HttpClientConfigurator httpClientConfigurator) {
      this.httpClientConfigurator = httpClientConfigurator;
   }

   @Override
   public List<ServiceAccount> fetchServiceAccount(AuthComponentType componentType, String componentId) {
      return accounts.stream()
            .filter(a -> a.getComponentType() == componentType)
            .filter(a -> componentId == null || componentId.equals(a.getComponentId()))
            .toList();
   }

   @Override
   public synchronized void saveServiceAccountInSecret(SaveServiceAccountRequest request) {
      accounts.removeIf(a -> a.getComponentType() == request.getComponentType()
            && Objects.equals(a.getComponentId(), request.getComponentId())
            && Objects.equals(a.getClientName(), request.getClientName()));
      accounts.add(ServiceAccount.builder()
            .clientId(request.getClientId())
            .clientSecret(request.getClientSecret())
            .clientName(request.getClientName())
            .componentType(request.getComponentType())
            .componentId(request.getComponentId())
            .createdAt(Instant.now())
            .build());
   }

   @Override
   public synchronized List<ServiceAccount> deleteServiceAccountSecret(AuthComponentType componentType, String componentId,
         String clientId) {
      List<ServiceAccount> deleted = fetchServiceAccount(componentType, componentId).stream()
            .filter(a -> clientId == null || clientId.equals(a.getClientId()))
            .toList();
      accounts.removeAll(deleted);
      return deleted;
   }

   @Override
   public ServiceAccount createServiceAccount(VspConnection connection, CreateServiceAccountRequest request) {
      OkHttpClient client = httpClientConfigurator.configureSsl(new OkHttpClient());
      String authorization = connection.getToken() != null ? "Bearer " + connection.getToken()
            : Credentials.basic(connection.getUsername(), connection.getPassword());
      try {
         String json = MAPPER.writeValueAsString(Map.of(
               "clientName", request.getClientName(),
               "role", request.getRole(),
               "accessTokenTtl", request.getAccessTokenTtl()));
         Request httpRequest = new Request.Builder()
               .url("https://" + connection.getAddress() + "/oauth2/clients")
               .header("Authorization", authorization)
               .post(RequestBody.create(json, MediaType.get("application/json")))
               .build();
         try (Response response = client.newCall(httpRequest).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
               throw new AuthznTrustServiceException("Creating service account " + request.getClientName() + " on "
                     + connection.getAddress() + " failed with status " + response.code(), null);
            }
            JsonNode body = MAPPER.readTree(response.body().string());
            SaveServiceAccountRequest created = SaveServiceAccountRequest.builder()
                  .clientId(body.path("clientId").asText())
                  .clientSecret(body.path("clientSecret").asText())
                  .clientName(request.getClientName())
                  .componentType(request.getComponentType())
                  .componentId(request.getComponentId())
                  .build();
            if (request.isSaveToKubernetes()) {
               saveServiceAccountInSecret(created);
            }
            return ServiceAccount.builder()
                  .clientId(created.getClientId())
                  .clientSecret(created.getClientSecret())
                  .clientName(created.getClientName())
                  .componentType(created.getComponentType())
                  .componentId(created.getComponentId())
                  .createdAt(Instant.now())
                  .build();
         }
      } catch (IOException e) {
         throw new AuthznTrustServiceException("Creating service account " + request.getClientName() + " failed", e);
      }
   }
}
