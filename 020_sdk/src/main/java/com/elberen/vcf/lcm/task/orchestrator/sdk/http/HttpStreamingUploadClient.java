/*
 * Streams a file from a source URL into a multipart POST to a destination URL, handing the source
 * stream to the multipart part rather than reading it fully first. The constructor builds one
 * destination HttpClient, either trust-all or built from the trust store's SSLContext, and execute
 * reuses it. execute opens the source HttpURLConnection with matching TLS handling, wraps its
 * stream in a progress counter, builds the multipart body from the request body map, adds auth
 * headers and parses the JSON reply. totalBytesTransferred is written by the progress wrapper and
 * read by getBytesTransferred and the success log. close releases the HttpClient.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.http;

import com.elberen.vcf.common.util.ObjectMapperUtils;
import com.elberen.vcf.common.util.PasswordMasker;
import com.elberen.vcf.lcm.common.config.SecurityConfigurationService;
import com.elberen.vcf.lcm.common.util.HttpUtils;
import com.elberen.vcf.lcm.common.util.RestrictedCipherSuiteSocketFactory;
import com.elberen.vcf.lcm.sdk.common.SensitiveDataMasker;
import com.elberen.vcf.lcm.task.orchestrator.sdk.exception.StepExecutionException;
import com.elberen.vcf.trust.certstore.config.TrustStoreConfiguration;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import lombok.extern.slf4j.Slf4j;

import org.apache.hc.client5.http.classic.HttpClient;
import org.apache.hc.client5.http.classic.methods.HttpPost;
import org.apache.hc.client5.http.entity.mime.InputStreamBody;
import org.apache.hc.client5.http.entity.mime.MultipartEntityBuilder;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManager;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManagerBuilder;
import org.apache.hc.client5.http.ssl.DefaultClientTlsStrategy;
import org.apache.hc.client5.http.ssl.NoopHostnameVerifier;
import org.apache.hc.client5.http.ssl.TrustAllStrategy;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.io.SocketConfig;
import org.apache.hc.core5.http.io.entity.EntityUtils;
import org.apache.hc.core5.ssl.SSLContextBuilder;
import org.apache.hc.core5.util.Timeout;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatusCode;

@Slf4j
public class HttpStreamingUploadClient implements AutoCloseable {

    /**
     * Supplies the HTTP method, destination URL, body, auth, read timeout, SSL-validation flag and
     * JSON naming style for both the source and destination sides.
     */
    private final HttpRequest request;
    private final String sourceUrl;
    /**
     * May be null; when non-null and non-empty these headers are used instead of the headers from
     * request.getAuth().
     */
    private final Map<String, String> authHeaders;
    private final ObjectMapper objectMapper;
    private final HttpClient httpClient;
    private final TrustStoreConfiguration trustStoreConfiguration;
    private final SecurityConfigurationService securityConfigurationService;
    /**
     * Volatile so a thread polling getBytesTransferred sees counts written by the thread reading
     * the source stream; each new upload's stream starts counting again from zero.
     */
    private volatile long totalBytesTransferred = 0;

    /**
     * Passes null trust store and security service, so construction succeeds only when the request
     * ignores SSL validation; otherwise the constructor throws IllegalStateException.
     */
    public HttpStreamingUploadClient(HttpRequest httpRequest, String sourceUrl) throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        this(httpRequest, sourceUrl, null);
    }

    /**
     * Same limitation as the two-argument form: without a trust store, only requests that ignore
     * SSL validation can be built.
     */
    public HttpStreamingUploadClient(HttpRequest httpRequest, String sourceUrl, Map<String, String> authHeaders) throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        this(httpRequest, sourceUrl, authHeaders, null, null);
    }

    public HttpStreamingUploadClient(HttpRequest httpRequest, String sourceUrl, Map<String, String> authHeaders,
                                     TrustStoreConfiguration trustStoreConfiguration,
                                     SecurityConfigurationService securityConfigurationService) throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        this.request = httpRequest;
        this.sourceUrl = sourceUrl;
        this.authHeaders = authHeaders;
        this.trustStoreConfiguration = trustStoreConfiguration;
        this.securityConfigurationService = securityConfigurationService;
        // The same mapper converts the request body into form fields and parses the response, so
        // snake case applies in both directions when the request asks for it.
        this.objectMapper = ObjectMapperUtils.createObjectMapper(request.isUseSnakeCase()
                ? PropertyNamingStrategies.SnakeCaseStrategy.INSTANCE
                : PropertyNamingStrategies.LowerCamelCaseStrategy.INSTANCE);

        // Trust-all branch needs neither the trust store nor the security service; the request's
        // read timeout is the only setting passed on.
        if (request.isIgnoreSslValidation()) {
            log.warn("SSL validation is DISABLED for streaming upload client. This is not suitable for production!");
            this.httpClient = HttpUtils.createTrustAllHttpClients(Timeout.ofSeconds(request.getReadTimeoutInSeconds()));
        } else {
            // Both dependencies are checked here so a misconfigured client fails at construction
            // rather than partway through an upload.
            if (trustStoreConfiguration == null) {
                log.error("TrustStoreConfiguration is required for SSL validation but is null for destination URL. " +
                         "Cannot create HttpClient without proper trust store.");
                throw new IllegalStateException("TrustStoreConfiguration is required when ignoreSslValidation is false");
            }
            if (securityConfigurationService == null) {
                log.error("SecurityConfigurationService is required for FIPS compliance but is null.");
                throw new IllegalStateException("SecurityConfigurationService is required for secure operation");
            }
            log.info("Configuring streaming upload client with FIPS-compliant merged trust store for destination URL");
            try {
                this.httpClient = createHttpClientWithTrustStore(Timeout.ofSeconds(request.getReadTimeoutInSeconds()));
            } catch (NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
                log.error("Failed to create HttpClient with merged trust store: {}", e.getMessage(), e);
                throw e;
            } catch (Exception e) {
                log.error("Failed to create HttpClient with merged trust store: {}", e.getMessage(), e);
                throw new KeyManagementException("Failed to configure SSL with merged trust store", e);
            }
        }
    }

    /**
     * Returns the parsed JSON body and status of a 2xx reply. A non-2xx status or unreadable body
     * raises StepExecutionException, and IOExceptions from the source or the upload are logged and
     * rethrown wrapped in StepExecutionException.
     */
    public HttpRequest.Response execute() throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        // Case-insensitive, so "post" and "POST" both pass; every other method is rejected before
        // any connection is opened.
        if (!request.getMethod().equalsIgnoreCase(HttpMethod.POST.name())) {
            throw new StepExecutionException("Unsupported HTTP method for streaming upload: " + request.getMethod());
        }

        log.info("Starting streaming upload from source: {} to destination: {}",
                SensitiveDataMasker.sanitizeUrl(sourceUrl), SensitiveDataMasker.sanitizeUrl(request.getUrl()));

        HttpRequest.Response response = null;
        HttpURLConnection sourceConnection = null;

        try {
            // Open connection to source URL
            sourceConnection = createSourceConnection();

            // Get content length if available
            long contentLength = getContentLength(sourceConnection);

            // Try-with-resources closes the source stream once the POST has finished, before the
            // finally block disconnects the connection.
            try (InputStream sourceInputStream = sourceConnection.getInputStream()) {
                // Wrap the input stream with a progress tracking stream
                ProgressTrackingInputStream progressInputStream = new ProgressTrackingInputStream(sourceInputStream, contentLength);

                // The builder receives the progress wrapper, so every byte the HTTP client pulls
                // for the file part is counted.
                MultipartEntityBuilder builder = createMultipartBuilder(progressInputStream);

                HttpPost httpPost = new HttpPost(request.getUrl());

                // Use auth headers from callback params if available, otherwise from request
                if (authHeaders != null && !authHeaders.isEmpty()) {
                    // Explicit auth headers win; request auth is consulted only when they are null
                    // or empty, and with neither no auth header is sent.
                    log.debug("Adding {} auth headers to streaming upload request", authHeaders.size());
                    authHeaders.forEach(httpPost::addHeader);
                } else if (request.getAuth() != null) {
                    Map<String, String> requestAuthHeaders = request.getAuth().getAuthHeaders();
                    log.debug("Adding {} auth headers from HttpRequestAuth to streaming upload request", requestAuthHeaders.size());
                    requestAuthHeaders.forEach(httpPost::addHeader);
                }

                // The entity is attached after the headers; the source stream is read only when
                // execute sends the request.
                httpPost.setEntity(builder.build());

                // The handler runs while the response connection is still open and reads the whole
                // body as a string first, so the error message below can include it.
                response = httpClient.execute(httpPost, classicHttpResponse -> {
                    try {
                        HttpStatusCode statusCode = HttpStatusCode.valueOf(classicHttpResponse.getCode());
                        String jsonString = EntityUtils.toString(classicHttpResponse.getEntity());

                        // Both URL and body are masked before being placed in the exception
                        // message.
                        if (!statusCode.is2xxSuccessful()) {
                            String msg = String.format("REST call to %s %s returned non-success response: %s %s",
                                    request.getMethod(), SensitiveDataMasker.sanitizeUrl(request.getUrl()), statusCode, PasswordMasker.maskJsonSensitiveData(jsonString));
                            throw new StepExecutionException(msg);
                        }

                        if (log.isDebugEnabled()) {
                            log.debug("Response body {}", PasswordMasker.maskJsonSensitiveData(jsonString));
                        }

                        log.info("Streaming upload completed successfully, transferred {} bytes", totalBytesTransferred);
                        JsonNode body = objectMapper.readTree(jsonString);
                        return new HttpRequest.Response(body, statusCode);

                    } catch (IOException parseException) {
                        log.error("Failed to parse response body: {}", classicHttpResponse.getEntity(), parseException);
                        throw new StepExecutionException("Failed to parse response body", parseException);
                    }
                });
            }

        } catch (IOException e) {
            // Covers failures while connecting to the source, opening its stream and sending the
            // upload.
            log.error("Failed to execute streaming upload: {}", e.getMessage(), e);
            throw new StepExecutionException("Failed to execute streaming upload", e);
        } finally {
            // Clean up connections
            if (sourceConnection != null) {
                // Runs on success and failure alike, so the source connection is released even
                // when the upload throws.
                sourceConnection.disconnect();
                log.debug("Disconnected source connection to: {}", SensitiveDataMasker.sanitizeUrl(sourceUrl));
            }
        }

        return response;
    }

    /**
     * Returns bytes read from the source stream of the most recent upload; zero before any read.
     */
    public long getBytesTransferred() {
        return totalBytesTransferred;
    }

    /**
     * TLS setup applies only when the source URL is https; plain http connections skip straight to
     * the timeouts.
     */
    private HttpURLConnection createSourceConnection() throws IOException {
        URL url = new URL(sourceUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        if (connection instanceof HttpsURLConnection httpsConnection) {
            if (request.isIgnoreSslValidation()) {
                configureSslBypass(httpsConnection);
            } else {
                if (trustStoreConfiguration == null) {
                    log.error("TrustStoreConfiguration is required for SSL validation but is null. Source URL: {}",
                            SensitiveDataMasker.sanitizeUrl(sourceUrl));
                    throw new IllegalStateException("TrustStoreConfiguration is required when ignoreSslValidation is false");
                }
                if (securityConfigurationService == null) {
                    log.error("SecurityConfigurationService is required for FIPS compliance but is null.");
                    throw new IllegalStateException("SecurityConfigurationService is required for secure operation");
                }

                // Wrapped as IOException so the catch in execute reports it as a failed streaming
                // upload.
                try {
                    configureSslContext(httpsConnection);
                } catch (Exception e) {
                    log.error("Failed to configure SSL context for source URL: {}", SensitiveDataMasker.sanitizeUrl(sourceUrl), e);
                    throw new IOException("Failed to configure SSL for source connection", e);
                }
            }
        }

        // Fixed timeouts for the source connection, with extra time for large file transfers
        connection.setConnectTimeout(30000); // 30 seconds
        // Fixed values, independent of the request's read timeout: 30,000 ms to connect and
        // 300,000 ms for each blocking read, not for the whole transfer.
        connection.setReadTimeout(300000);   // 5 minutes

        // Explicitly connect to establish SSL handshake
        connection.connect();

        return connection;
    }

    /**
     * Configures SSL context for HTTPS source connections using the trust store configuration.
     *
     * @param httpsConnection the HTTPS connection to configure
     * @throws Exception if SSL configuration fails
     */
    private void configureSslContext(HttpsURLConnection httpsConnection) throws Exception {
        // Uses the same trust-store SSLContext as the destination client, so source and
        // destination are validated against the same certificates; a null context is raised as
        // IllegalStateException and every failure is logged and rethrown.
        try {
            log.debug("Configuring SSL context for source URL: {}", SensitiveDataMasker.sanitizeUrl(sourceUrl));

            // Get SSLContext from TrustStoreConfiguration (same as main HttpClient)
            SSLContext sslContext = trustStoreConfiguration.getSSLContext();

            if (sslContext == null) {
                log.error("SSLContext is NULL from TrustStoreConfiguration!");
                throw new IllegalStateException("SSLContext is null");
            }

            // Set the SSL socket factory on the connection
            httpsConnection.setSSLSocketFactory(sslContext.getSocketFactory());

            log.info("Successfully configured FIPS-compliant SSL context for source URL: {}",
                    SensitiveDataMasker.sanitizeUrl(sourceUrl));
        } catch (Exception e) {
            log.error("Failed to configure SSL context for source URL: {}. Error: {}",
                     SensitiveDataMasker.sanitizeUrl(sourceUrl), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Configures SSL to bypass certificate validation for source URL when ignoreSslValidation is true.
     * This should only be used in development/testing environments.
     *
     * <p>Uses the cipher suites from SecurityConfigurationService when it is available.
     *
     * @param httpsConnection the HTTPS connection to configure
     */
    private void configureSslBypass(HttpsURLConnection httpsConnection) {
        // Builds a context that accepts any certificate and, when the security service exists,
        // restricts the socket factory to its cipher suites; hostname checks are switched off too.
        try {
            // Create SSL context that trusts all certificates
            SSLContext sslContext = SSLContextBuilder.create()
                    .loadTrustMaterial(TrustAllStrategy.INSTANCE)
                    .build();

            // Use FIPS-compliant cipher suites from SecurityConfigurationService
            if (securityConfigurationService != null) {
                String[] cipherSuites = securityConfigurationService.getCipherSuites();
                log.debug("Using {} FIPS-compliant cipher suites for SSL bypass", cipherSuites.length);
            }
            // The cipher-suite list is fetched again here; null is passed through when no security
            // service was given.
            SSLSocketFactory socketFactory = new RestrictedCipherSuiteSocketFactory(
                    sslContext.getSocketFactory(),
                    securityConfigurationService != null ? securityConfigurationService.getCipherSuites() : null
            );
            httpsConnection.setSSLSocketFactory(socketFactory);

            // Accept all hostnames
            httpsConnection.setHostnameVerifier(NoopHostnameVerifier.INSTANCE);

            log.warn("SSL certificate validation bypassed for source URL: {} (ignoreSsl=true). " +
                    "NOT SUITABLE FOR PRODUCTION!", SensitiveDataMasker.sanitizeUrl(sourceUrl));

        } catch (Exception e) {
            // A failure only logs a warning; the connection keeps whatever socket factory and
            // hostname verifier it had before this call.
            log.warn("Failed to configure SSL bypass for source URL: {}",  e.getMessage());
        }
    }

    /**
     * Creates an HttpClient configured with the merged trust store.
     * This is used when ignoreSslValidation is false to ensure proper certificate validation.
     *
     * @param readTimeout the read timeout
     * @return configured HttpClient with the trust store's SSL context
     * @throws Exception if HttpClient creation fails
     */
    private org.apache.hc.client5.http.classic.HttpClient createHttpClientWithTrustStore(Timeout readTimeout) throws Exception {
        // Builds a pooled client whose TLS strategy uses the trust-store SSLContext and whose
        // socket read timeout is the request's read timeout.
        try {
            // Get SSLContext from TrustStoreConfiguration
            SSLContext sslContext = trustStoreConfiguration.getSSLContext();

            if (sslContext == null) {
                throw new IllegalStateException("SSLContext is null from TrustStoreConfiguration");
            }

            log.debug("Creating HttpClient with FIPS-compliant SSL context for destination URL");

            // Create TLS strategy with the SSL context
            DefaultClientTlsStrategy tlsStrategy = new DefaultClientTlsStrategy(sslContext);

            // Create connection manager with the SSL context
            PoolingHttpClientConnectionManager connectionManager = PoolingHttpClientConnectionManagerBuilder.create()
                    .setTlsSocketStrategy(tlsStrategy)
                    .setDefaultSocketConfig(SocketConfig.custom()
                            .setSoTimeout(readTimeout)
                            .build())
                    .build();

            // Build HttpClient with the configured connection manager
            org.apache.hc.client5.http.classic.HttpClient httpClient = HttpClients.custom()
                    .setConnectionManager(connectionManager)
                    .build();

            log.info("Successfully created HttpClient with FIPS-compliant merged trust store for destination URL");

            return httpClient;

        } catch (Exception e) {
            log.error("Failed to create HttpClient with merged trust store: {}", e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Returns the Content-Length or -1 when it is absent or zero; e.g. 5,242,880 bytes logs "5.00
     * MB (5242880 bytes)".
     */
    private long getContentLength(HttpURLConnection connection) {
        long contentLength = connection.getContentLengthLong();

        if (contentLength > 0) {
            double sizeMB = contentLength / (1024.0 * 1024.0);
            log.info("Source file size: {} MB ({} bytes)", String.format("%.2f", sizeMB), contentLength);
        } else {
            log.info("Source file size: unknown (Content-Length header not available)");
            contentLength = -1; // Indicate unknown size
        }

        return contentLength;
    }

    private MultipartEntityBuilder createMultipartBuilder(InputStream sourceInputStream) {
        // Body fields become text parts, except a key named "attachment" or a value starting with
        // "@", which become the streamed file part; e.g. {"name":"x","file":"@img.iso"} gives text
        // name=x and a file part "file" named img.iso.
        Map<String, Object> requestBodyMap = objectMapper.convertValue(request.getBody(), Map.class);
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();

        for (Map.Entry<String, Object> entry : requestBodyMap.entrySet()) {
            if (!"attachment".equals(entry.getKey()) && !entry.getValue().toString().startsWith("@")) {
                builder.addTextBody(entry.getKey(), entry.getValue().toString());
            } else {
                log.info("Adding streaming content for parameter: {}", entry.getKey());

                // Resolve the file name for the streamed part
                String filename = extractFilename(entry.getValue().toString());
                InputStreamBody streamingBody = new InputStreamBody(
                        sourceInputStream,
                        ContentType.DEFAULT_BINARY,
                        filename
                );
                builder.addPart(entry.getKey(), streamingBody);
                log.info("Set streaming content for file {} to request parameter: {}", filename, entry.getKey());
            }
        }

        return builder;
    }

    private String extractFilename(String value) {
        if (value.startsWith("@")) {
            return value.substring(1);
        }

        // Extract filename from URL
        try {
            URL url = new URL(sourceUrl);
            String path = url.getPath();
            if (path != null && !path.isEmpty()) {
                // Path "/files/bundle.tar.gz" yields "bundle.tar.gz"; "/files/latest" has no dot
                // and falls through to the exception.
                Path filePath = Paths.get(path);
                String filename = filePath.getFileName().toString();
                if (!filename.isEmpty() && filename.contains(".")) {
                    return filename;
                }
            }
        } catch (Exception e) {
            // A root path like "/" has no file name, so the resulting NullPointerException is
            // logged here and the method then throws.
            log.warn("Failed to parse filename from URL: {}", SensitiveDataMasker.sanitizeUrl(sourceUrl), e);
        }

        throw new StepExecutionException("Cannot determine filename from source URL: " + SensitiveDataMasker.sanitizeUrl(sourceUrl) +
                ". Please ensure the URL path contains a valid filename with extension.");
    }

    /**
     * InputStream wrapper that tracks progress during streaming
     */
    private class ProgressTrackingInputStream extends FilterInputStream {
        /**
         * Holds -1 when the source size is unknown, which selects the megabyte-based logging
         * branch.
         */
        private final long contentLength;
        private long bytesRead = 0;
        /**
         * Remembers the last whole percentage logged, so each percent step is logged at most once.
         */
        private long lastProgressPercent = 0;

        public ProgressTrackingInputStream(InputStream in, long contentLength) {
            super(in);
            this.contentLength = contentLength;
        }

        /**
         * Single-byte reads count one byte; the end-of-stream value -1 is not counted.
         */
        @Override
        public int read() throws IOException {
            int b = super.read();
            if (b != -1) {
                updateProgress(1);
            }
            return b;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            // Counts only positive results; -1 at end of stream and zero-length reads leave the
            // totals unchanged.
            int bytesRead = super.read(b, off, len);
            if (bytesRead > 0) {
                updateProgress(bytesRead);
            }
            return bytesRead;
        }

        /**
         * Updates the running count and publishes it to the outer field, then logs progress as
         * whole percentages with integer division.
         */
        private void updateProgress(int bytesReadIncrement) {
            bytesRead += bytesReadIncrement;
            totalBytesTransferred = bytesRead;

            if (contentLength > 0) {
                // E.g. 305 of 1,000 bytes gives 30%; further reads that still give 30% log nothing
                // until 31% is reached.
                long progressPercent = (bytesRead * 100) / contentLength;
                if (progressPercent > lastProgressPercent) {
                    log.info("Streaming upload progress: {}% ({} / {} bytes)",
                            progressPercent, bytesRead, contentLength);
                    lastProgressPercent = progressPercent;
                }
            } else {
                // Log progress every 1MB for unknown size streams
                if (bytesRead % (1024 * 1024) == 0) {
                    log.info("Streaming upload progress: {} MB transferred", bytesRead / (1024 * 1024));
                }
            }
        }
    }

    /**
     * Closes the HttpClient and releases all resources.
     * This method should be called when the client is no longer needed to prevent resource leaks.
     *
     * <p>This implements the {@link AutoCloseable} interface, allowing the client to be used
     * in a try-with-resources statement for automatic resource management.
     */
    @Override
    public void close() {
        // Closes the client only when it implements Closeable; an IOException on close is logged
        // rather than thrown.
        try {
            if (httpClient instanceof java.io.Closeable) {
                ((java.io.Closeable) httpClient).close();
                log.debug("Closed HttpClient resources");
            }
        } catch (IOException e) {
            log.warn("Failed to close HttpClient resources: {}", e.getMessage(), e);
        }
    }
}
