/*
 * Builds a new OkHttp client on each call, with connect, read and write timeouts taken from Spring
 * properties and the TLS settings of TlsRequestFactory; the read timeout also serves as the write
 * timeout.
 */
package com.elberen.vcf.lcm.sdk.common;

import com.elberen.vcf.trust.authzn.service.TlsRequestFactory;

import java.time.Duration;

import okhttp3.OkHttpClient;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Creates OkHttp clients. Like {@link RestTemplateFactory} they do not verify the server's certificate until
 * HttpClientConfigurator.configureSsl is applied.
 */
@Component
public class OkHttpClientFactory {

    /**
     * The property default and the field initializer agree at 180 seconds, so an instance made
     * with new outside Spring gets the same value.
     */
    @Value("${http-client.connect-timeout-seconds:180}")
    private long connectTimeoutSeconds = 180;

    @Value("${http-client.read-timeout-seconds:600}")
    private long readTimeoutSeconds = 600;

    public OkHttpClient createOkHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(Duration.ofSeconds(connectTimeoutSeconds))
                .readTimeout(Duration.ofSeconds(readTimeoutSeconds))
                .writeTimeout(Duration.ofSeconds(readTimeoutSeconds))
                .sslSocketFactory(TlsRequestFactory.trustAllContext().getSocketFactory(), TlsRequestFactory.trustAllManager())
                .hostnameVerifier((host, session) -> true)
                .build();
    }
}
