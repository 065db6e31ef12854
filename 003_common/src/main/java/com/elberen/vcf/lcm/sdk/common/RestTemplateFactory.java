package com.elberen.vcf.lcm.sdk.common;

import com.elberen.vcf.trust.authzn.service.TlsRequestFactory;

import javax.net.ssl.HttpsURLConnection;

import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/**
 * Creates RestTemplates with the given timeouts. They do not verify the server's certificate; the trust library's
 * HttpClientConfigurator.configureSsl turns verification on against the trust store.
 */
@Component
public class RestTemplateFactory {

    public RestTemplate createRestTemplate(int connectionTimeoutMs, int readTimeoutMs) {
        // Keeps hostname checking on.
        return createRestTemplate(connectionTimeoutMs, readTimeoutMs, false);
    }

    public RestTemplate createRestTemplate(int connectionTimeoutMs, int readTimeoutMs, boolean skipHostnameVerification) {
        // When skipHostnameVerification is false, host names are checked by the JDK's default
        // HostnameVerifier.
        TlsRequestFactory factory = new TlsRequestFactory(connectionTimeoutMs, readTimeoutMs,
                TlsRequestFactory.trustAllContext(), skipHostnameVerification
                        ? (host, session) -> true
                        : HttpsURLConnection.getDefaultHostnameVerifier()::verify);
        return TlsRequestFactory.remember(new RestTemplate(factory), factory);
    }
}
