package com.elberen.vcf.lcm.fleet.upgrade.client;

import com.elberen.vcf.lcm.common.util.HttpUtils;
import com.elberen.vcf.trust.authzn.model.IdentityProvider;
import com.elberen.vcf.trust.authzn.service.HttpClientConfigurator;
import com.elberen.vcf.trust.authzn.service.interceptor.InterceptorFactory;
import com.elberen.vcf.trust.certstore.interceptor.SpringCertificateRetrustInterceptor;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;
import org.springframework.web.client.RestClient;

/**
 * Factory for creating Fleet Depot REST clients (Spring RestClient).
 * Determines whether SSL is needed based on protocol configuration and
 * configures the RestClient with SSL settings and certificate retrust
 * interceptor if needed for HTTPS connections.
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class FleetDepotClientFactory {

    /**
     * Applies SSL settings to the client for HTTPS connections.
     */
    private final HttpClientConfigurator httpClientConfigurator;
    private final InterceptorFactory interceptorFactory;

    /**
     * Creates and configures a Spring RestClient for Fleet Depot communication.
     * The RestClient is configured with SSL settings and certificate retrust
     * interceptor if the protocol is HTTPS.
     * 
     * @param protocol                  The protocol to use ("http" or "https")
     * @param connectionTimeoutSeconds  Connection timeout in seconds
     * @param readTimeoutSeconds        Read timeout in seconds
     * @return Configured RestClient instance
     */
    public RestClient createRestClient(String protocol, long connectionTimeoutSeconds, long readTimeoutSeconds) {
        log.debug("Creating Fleet Depot RestClient with protocol={}, connectionTimeout={}s, readTimeout={}s",
                protocol, connectionTimeoutSeconds, readTimeoutSeconds);

        // Create base RestClient with timeouts
        RestClient baseClient = HttpUtils.createRestClient(connectionTimeoutSeconds, readTimeoutSeconds);

        // Configure SSL and interceptor only if HTTPS
        if ("https".equalsIgnoreCase(protocol)) {
            log.debug("Configuring Fleet Depot RestClient with SSL and certificate retrust interceptor for HTTPS");
            RestClient sslConfiguredClient = httpClientConfigurator.configureSsl(baseClient);
            
            SpringCertificateRetrustInterceptor retrustInterceptor = 
                interceptorFactory.createSpringRetrustInterceptor(IdentityProvider.VSP_IS);
            
            // A null interceptor is allowed; the client then keeps its SSL setup but has no
            // retrust interceptor.
            if (retrustInterceptor != null) {
                // mutate() builds a new client and leaves the SSL-configured one unchanged.
                RestClient fullyConfiguredClient = sslConfiguredClient.mutate()
                        .requestInterceptor(retrustInterceptor)
                        .build();
                
                log.info("Fleet Depot RestClient configured successfully with SSL and certificate retrust interceptor");
                return fullyConfiguredClient;
            } else {
                log.warn("Certificate retrust interceptor not available (reactive retrust may be disabled). " +
                        "Returning Fleet Depot RestClient with SSL configuration only.");
                return sslConfiguredClient;
            }
        } else {
            // Any protocol other than "https", in any letter case, including null or an unknown
            // value, takes this plain path without SSL.
            log.info("Fleet Depot RestClient configured for HTTP (no SSL configuration needed)");
            return baseClient;
        }
    }
}
