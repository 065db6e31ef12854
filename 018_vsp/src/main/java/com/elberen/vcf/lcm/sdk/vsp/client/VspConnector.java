/*
 * Builds VspClient instances for a remote endpoint and picks the authentication scheme from the
 * endpoint's credentials. Each path gets a new OkHttpClient from OkHttpClientFactory and passes it
 * to HttpClientConfigurator, which attaches an identity provider and grant type, or in one case
 * only SSL settings. The configured client is then wrapped in a VspClient together with the target
 * address and port. The second method always uses the client-credentials grant on port 443.
 */
package com.elberen.vcf.lcm.sdk.vsp.client;

import com.elberen.vcf.lcm.build.common.model.RemoteEndpoint;
import com.elberen.vcf.lcm.sdk.common.OkHttpClientFactory;
import com.elberen.vcf.trust.authzn.model.AuthComponentType;
import com.elberen.vcf.trust.authzn.model.AuthorizationGrantType;
import com.elberen.vcf.trust.authzn.model.IdentityProvider;
import com.elberen.vcf.trust.authzn.service.HttpClientConfigurator;
import com.elberen.vcf.vsp.client.VspClient;

import okhttp3.OkHttpClient;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class VspConnector {
    @Autowired
    private HttpClientConfigurator httpClientConfigurator;
    @Autowired
    private OkHttpClientFactory okHttpClientFactory;

    /**
     * Protocol and address of the IMDS identity source, used only when the endpoint has no
     * username and no password.
     */
    @Value("${vsp.identity.idms.protocolt:http}")
    private String idmsProtocol;

    @Value("${vsp.identity.idms.endpoint:169.254.100.200}")
    private String idmsAddress;

    public VspClient createVspClient(RemoteEndpoint endpoint) {
        OkHttpClient okHttpClient;
        // This path is taken only when both values are blank. If just one is blank, the username
        // checks below run instead.
        if (StringUtils.isBlank(endpoint.getUsername()) && StringUtils.isBlank(endpoint.getPassword())) {
            // The token comes from the configured IMDS source rather than the endpoint, so the
            // user, password and component are null. The VspClient itself still targets the
            // endpoint address.
            okHttpClient = httpClientConfigurator.configure(okHttpClientFactory.createOkHttpClient(),
                    IdentityProvider.VSP_IMDS,
                    AuthorizationGrantType.PASSWORD,
                    idmsProtocol,
                    idmsAddress,
                    null,
                    null,
                    null
            );

            return new VspClient(endpoint.getAddress(), 443, okHttpClient);
        } else {
            // The fixed legacy user name is matched case-insensitively and goes to port 5480. The
            // token issuer is the endpoint address with ":5480" appended, so "host" becomes
            // "host:5480".
            if ("vmware-system-user".equalsIgnoreCase(endpoint.getUsername())) {
                okHttpClient = httpClientConfigurator.configure(okHttpClientFactory.createOkHttpClient(),
                        IdentityProvider.VSP_LEGACY,
                        AuthorizationGrantType.PASSWORD,
                        "https",
                        endpoint.getAddress() + ":" + 5480,
                        endpoint.getUsername(),
                        endpoint.getPassword(),
                        null);

                return new VspClient(endpoint.getAddress(), 5480, okHttpClient);
            } else if (endpoint.getUsername().startsWith("vsp/")) {
                okHttpClient = httpClientConfigurator.configure(okHttpClientFactory.createOkHttpClient(),
                        IdentityProvider.VSP_IS,
                        AuthorizationGrantType.CLIENT_CREDENTIALS,
                        "https",
                        endpoint.getAddress(),
                        endpoint.getUsername(),
                        endpoint.getPassword(),
                        AuthComponentType.VSP);
                return new VspClient(endpoint.getAddress(), 443, okHttpClient);
            } else {
                // Any other username gets no token configuration, only SSL settings. The raw
                // credentials go to VspClient itself, in a constructor that takes the port last.
                okHttpClient = httpClientConfigurator.configureSsl(okHttpClientFactory.createOkHttpClient());

                return new VspClient(endpoint.getAddress(), endpoint.getUsername(), endpoint.getPassword(), okHttpClient, 443);

            }

        }

    }

    /**
     * Uses the caller's client id, secret and component type. The domain FQDN serves as both the
     * token issuer host and the API host on port 443.
     */
    public VspClient createVspClient(String domainFqdn, String clientId, String clientSecret, AuthComponentType componentType) {
        OkHttpClient okHttpClient = httpClientConfigurator.configure(okHttpClientFactory.createOkHttpClient(),
                IdentityProvider.VSP_IS,
                AuthorizationGrantType.CLIENT_CREDENTIALS,
                "https",
                domainFqdn,
                clientId,
                clientSecret,
                componentType);
        return new VspClient(domainFqdn, 443, okHttpClient);
    }

}
