/*
 * Sends a multipart POST built from an HttpRequest's body. Each string value starting with the
 * file-path marker becomes a binary part streamed from that local file with percentage progress
 * logging, and every other value becomes a text part. The constructor fixes the JSON naming
 * strategy and picks an HTTP client from the request's SSL flag, and execute reuses both. A
 * non-2xx reply raises StepExecutionException with a masked body, while a 2xx body is parsed into
 * a JsonNode and returned with its status.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.http;

import com.elberen.vcf.common.util.ObjectMapperUtils;
import com.elberen.vcf.common.util.PasswordMasker;
import com.elberen.vcf.lcm.common.util.HttpUtils;
import com.elberen.vcf.lcm.sdk.common.SensitiveDataMasker;
import com.elberen.vcf.lcm.task.orchestrator.sdk.exception.StepExecutionException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.apache.hc.client5.http.classic.HttpClient;
import org.apache.hc.client5.http.classic.methods.HttpPost;
import org.apache.hc.client5.http.entity.mime.FileBody;
import org.apache.hc.client5.http.entity.mime.MultipartEntityBuilder;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.io.entity.EntityUtils;
import org.apache.hc.core5.util.Timeout;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatusCode;

@Slf4j
public class HttpFileUploadClient {
   private final HttpRequest request;
   private final ObjectMapper objectMapper;
   private final HttpClient httpClient;
   private static final String FILEPATH_PLACEHOLDER = "@filepath@";

   public HttpFileUploadClient(HttpRequest httpRequest) throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
      this.request = httpRequest;
      // The strategy shapes both the body-to-map conversion, and so the form field names when the
      // body is a bean, and the parsing of the response.
      this.objectMapper = ObjectMapperUtils.createObjectMapper(
         this.request.isUseSnakeCase() ? PropertyNamingStrategies.SnakeCaseStrategy.INSTANCE : PropertyNamingStrategies.LowerCamelCaseStrategy.INSTANCE
      );
      
      // Both branches apply the request's read timeout in seconds; only the factory differs.
      if (request.isIgnoreSslValidation()) {
         this.httpClient = HttpUtils.createTrustAllHttpClients(Timeout.ofSeconds(request.getReadTimeoutInSeconds()));
      } else {
         this.httpClient = HttpUtils.createHttpClients(Timeout.ofSeconds(request.getReadTimeoutInSeconds()));
      }
   }

   public HttpRequest.Response execute() throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
      // Ensure the request method is POST
      if (!request.getMethod().equalsIgnoreCase(HttpMethod.POST.name())) {
         // The check is case-insensitive, so "post" passes; any other method fails before any part
         // or file is touched.
         throw new StepExecutionException("Unsupported HTTP method for file upload: " + request.getMethod());
      }

      MultipartEntityBuilder requestBodyMap = createMultipartBuilder(request, objectMapper);

      HttpPost httpPost = new HttpPost(request.getUrl());

      // Add auth headers if configured
      if (request.getAuth() != null) {
         Map<String, String> authHeaders = request.getAuth().getAuthHeaders();
         log.debug("Adding {} auth headers to request", authHeaders.size());
         authHeaders.forEach(httpPost::addHeader);
      }

      // Build the MultipartEntityBuilder into HttpEntity and set it to the request
      httpPost.setEntity(requestBodyMap.build());

      // The handler runs while the response is open, and its return value becomes execute's
      // result; a StepExecutionException it throws propagates out of execute.
      return httpClient.execute(httpPost, classicHttpResponse -> {
         try {
            HttpStatusCode statusCode = HttpStatusCode.valueOf(classicHttpResponse.getCode());
            // Reads the whole body into memory before the status is checked, so error bodies can
            // be reported.
            String jsonString = EntityUtils.toString(classicHttpResponse.getEntity());

            // Example: a 404 throws with the sanitized URL, the status and the masked body in its
            // message.
            if (!statusCode.is2xxSuccessful()) {
               String msg = String.format("REST call to %s %s returned non-success response: %s %s",
                     request.getMethod(), SensitiveDataMasker.sanitizeUrl(request.getUrl()), statusCode, PasswordMasker.maskJsonSensitiveData(jsonString));
               throw new StepExecutionException(msg);
            }
            if (log.isDebugEnabled()) {
               log.debug("Response body {}", PasswordMasker.maskJsonSensitiveData(jsonString));
            }
            JsonNode body = objectMapper.readTree(jsonString);
            return new HttpRequest.Response(body, statusCode);

         } catch (IOException e) {
            log.error("Failed to parse response body: {}", classicHttpResponse.getEntity(), e);
            throw new StepExecutionException("Failed to parse response body", e);
         }
      });
   }

   private MultipartEntityBuilder createMultipartBuilder(HttpRequest request, ObjectMapper objectMapper) {
      // Convert body to a Map
      Map<String, Object> requestBodyMap = objectMapper.convertValue(request.getBody(), Map.class);

      // Create a multipart entity builder
      MultipartEntityBuilder builder = MultipartEntityBuilder.create();

      for (Map.Entry<String, Object> entry : (requestBodyMap).entrySet()) {
         if (entry.getValue() instanceof String && entry.getValue().toString().startsWith(HttpFileUploadClient.FILEPATH_PLACEHOLDER))  {
            log.info("Adding filepath parameter: {}", entry.getKey());

            // Extract filepath from placeholder
            Path path = Paths.get(entry.getValue().toString().replace(HttpFileUploadClient.FILEPATH_PLACEHOLDER, ""));

            File file = path.toFile();
            // Size is read once here and used as the progress denominator.
            long fileSize = file.length();

            log.info("Reading file content from filepath: {}, with size {}", path, fileSize);
            // Progress reporting FileBody
            FileBody fileBody = new FileBody(path.toFile(), ContentType.DEFAULT_BINARY) {
               // Progress counters live in this anonymous FileBody instance.
               private long totalBytesRead = 0;
               private long lastProgressPercent = 0;

               @Override
               public void writeTo(OutputStream out) throws IOException {
                  // Streams the file in 4096-byte chunks instead of loading it whole.
                  try (InputStream in = new FileInputStream(getFile())) {
                     byte[] buffer = new byte[4096];
                     int bytesRead;
                     while ((bytesRead = in.read(buffer)) != -1) {
                        out.write(buffer, 0, bytesRead);
                        totalBytesRead += bytesRead;
                        // Integer percentage: for a 10000-byte file, reads of 4096 bytes give 40,
                        // then 81, then 100, each logged once.
                        long progressPercent = (totalBytesRead * 100) / fileSize;
                        // Logs only when the whole percent rises, so at most one line per percent.
                        if (progressPercent > lastProgressPercent) {
                           log.info("Uploading file {} in progress: {} %", getFile().getName(), progressPercent);
                           lastProgressPercent = progressPercent;
                        }
                     }
                     out.flush();
                  }
               }
            };

            builder.addPart(entry.getKey(), fileBody);

            log.info("Set binary content for file {} to request parameter: {}", file.getName(), entry.getKey());
         } else {
            // Non-marker values are sent via toString; an Integer 5 becomes the text "5".
            builder.addTextBody(entry.getKey(), entry.getValue().toString());
         }
      }
      return builder;
   }
}
