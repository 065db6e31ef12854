// Stand-in for the telemetry client library (not available): builds a client that POSTs each payload as JSON to the
// environment's collector URL with ?_c=<collector id>&_i=<collector instance id>.
package com.vmware.ph.client.api.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.ph.client.api.PhClient;
import com.vmware.ph.client.api.commondataformat.Payload;
import com.vmware.ph.client.api.commondataformat.dimensions.Collector;
import com.vmware.ph.client.api.commondataformat.types.Resource;
import com.vmware.ph.upload.service.UploadServiceBuilder;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public final class PhClientBuilder {
   private static final ObjectMapper MAPPER = new ObjectMapper();

   private final UploadServiceBuilder.Environment environment;

   private PhClientBuilder(UploadServiceBuilder.Environment environment) {
      this.environment = environment;
   }

   public static PhClientBuilder create(UploadServiceBuilder.Environment environment, Collector collector) {
      return new PhClientBuilder(environment);
   }

   public PhClient build() {
      String url = UploadServiceBuilder.getUrl(environment);
      HttpClient http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(30)).build();
      return new PhClient() {
         @Override
         public Future<?> sendPayload(Payload payload, Collector collector) {
            HttpRequest request;
            try {
               request = HttpRequest.newBuilder(URI.create(url + (url.contains("?") ? "&" : "?")
                           + "_c=" + URLEncoder.encode(collector.collectorId(), StandardCharsets.UTF_8)
                           + "&_i=" + URLEncoder.encode(collector.collectorInstanceId(), StandardCharsets.UTF_8)))
                     .header("Content-Type", "application/json")
                     .POST(HttpRequest.BodyPublishers.ofString(MAPPER.writeValueAsString(json(payload))))
                     .build();
            } catch (Exception e) {
               return CompletableFuture.failedFuture(e);
            }
            return http.sendAsync(request, HttpResponse.BodyHandlers.ofString()).thenApply(response -> {
               if (response.statusCode() / 100 != 2) {
                  throw new IllegalStateException("Telemetry upload failed with status " + response.statusCode());
               }
               return response.statusCode();
            });
         }

         @Override
         public void close() {
            http.close();
         }
      };
   }

   private static Map<String, Object> json(Payload payload) {
      return Map.of("resources", payload.resources().stream().map(PhClientBuilder::json).toList());
   }

   private static Map<String, Object> json(Resource resource) {
      Map<String, Object> attributes = new LinkedHashMap<>();
      if (resource.attributes() != null) {
         for (Resource.KeyValue kv : resource.attributes()) {
            attributes.put(kv.key(), kv.value().getValue());
         }
      }
      Map<String, Object> out = new LinkedHashMap<>();
      out.put("type", resource.type());
      out.put("id", resource.id());
      out.put("attributes", attributes);
      List<Resource> children = resource.children();
      if (children != null) {
         out.put("children", children.stream().map(PhClientBuilder::json).toList());
      }
      return out;
   }
}
