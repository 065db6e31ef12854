package com.elberen.vcf.lcm.sddc.build.plugins.common.util;

import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.common.config.SecurityConfigurationService;

import io.netty.handler.ssl.SslContextBuilder;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import lombok.extern.slf4j.Slf4j;

/**
 * Factory to create SSL context/builder using the supplied trust manager
 * and FIPS security configuration.
 */
@Slf4j
public class SSLContextFactory {

    /**
     * Trust manager used by createSslContext and by the Netty builder.
     */
    private final TrustManager trustManager;
    /**
     * May be null, in which case no cipher suite list is read or applied.
     */
    private final SecurityConfigurationService securityConfigurationService;

    public SSLContextFactory(TrustManager trustManager, SecurityConfigurationService securityConfigurationService) {
        this.trustManager = trustManager;
        this.securityConfigurationService = securityConfigurationService;
    }

    /**
     * Creates an SSL context
     *
     * @return the SslContext
     */
    public SSLContext createSslContext() {
        return createSslContextWithCustomTrustManager(trustManager);
    }

    /**
     * Creates an SSL context with custom trust setting
     *
     * @param customTrustManager the trust manager to initialize the context with
     * @return the SslContext
     */
    public SSLContext createSslContextWithCustomTrustManager(final TrustManager customTrustManager) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");

            // Passing null key managers means no client certificate is configured. Only the trust
            // side is set.
            sslContext.init(null, new TrustManager[]{customTrustManager}, new SecureRandom());

            // Report the cipher suites available from the security configuration
            if (securityConfigurationService != null) {
                // When the service is present, its result must not be null, because its length is
                // read for the log.
                String[] cipherSuites = securityConfigurationService.getCipherSuites();
                log.trace("FIPS-compliant cipher suites are available for SSL context ({} suites)", cipherSuites.length);
                // Note: SSLContext uses engine's default cipher suites. To enforce specific suites,
                // they should be configured on the SSLEngine after retrieving it from the context.
            }

            return sslContext;
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            log.error("Unable to initialize SSL context: ", e);
            // Both checked exceptions are wrapped in a GenericServerException.
            throw new GenericServerException(e);
        }
    }

    /**
     * Creates an SslContextBuilder with FIPS-compliant cipher suites
     *
     * @return the SslContextBuilder
     */
    public SslContextBuilder createSslContextBuilder() {
        SslContextBuilder builder = SslContextBuilder.forClient()
                .trustManager(trustManager);

        // Apply FIPS-compliant cipher suites if security configuration is available
        if (securityConfigurationService != null) {
            // Unlike the SSLContext path, this restricts the Netty builder to the configured
            // suites. The builder is returned unbuilt so that callers can add more settings.
            builder.ciphers(Arrays.asList(securityConfigurationService.getCipherSuites()));
            log.debug("Applied FIPS-compliant cipher suites to Netty SslContextBuilder");
        }

        return builder;
    }

}
