package com.elberen.vcf.lcm.fleet.upgrade.config;

import org.apache.catalina.connector.Connector;
import org.apache.coyote.http11.Http11NioProtocol;
import org.apache.tomcat.util.net.SSLHostConfig;
import org.apache.tomcat.util.net.SSLHostConfigCertificate;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.embedded.tomcat.TomcatServletWebServerFactory;
import org.springframework.boot.web.servlet.server.ServletWebServerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Configures an additional internal port for internal service
 * communication.
 *
 * <p>
 * This creates a secondary Tomcat connector on the internal port, which serves
 * plain HTTP by default and can optionally be configured with SSL.
 */
@Configuration
public class InternalServerConfiguration {

    /**
     * Internal port for the additional connector. Override via property
     * internal.server.port.
     */
    @Value("${internal.server.port:9133}")
    private int internalPort;

    /**
     * Whether to enable SSL on the internal port. Default is false (plain HTTP).
     */
    @Value("${internal.server.ssl.enabled:false}")
    private boolean sslEnabled;

    /**
     * The #{null} default leaves the field null when the property is missing; the SSL check below
     * rejects a null or empty value.
     */
    @Value("${server.ssl.certificate:#{null}}")
    private String certificatePath;

    @Value("${server.ssl.certificate-private-key:#{null}}")
    private String certificateKeyPath;

    /**
     * Stays null when unset, and then no key password is set on the certificate.
     */
    @Value("${server.ssl.key-store-password:#{null}}")
    private String keyStorePassword;

    /**
     * The internal connector reuses the main server's SSL properties, so both ports serve the same
     * certificate.
     */
    @Value("${server.ssl.protocol:TLS}")
    private String protocol;

    /**
     * Comma-separated list passed as-is to Tomcat, for example "TLSv1.2,TLSv1.3".
     */
    @Value("${server.ssl.enabled-protocols:TLSv1.2,TLSv1.3}")
    private String enabledProtocols;

    /**
     * Registers the customized servlet container factory with an additional
     * Connector.
     *
     * @return ServletWebServerFactory
     */
    @Bean
    public ServletWebServerFactory servletContainer() {
        // Replaces the auto-configured factory, so settings made on it for the main port apply
        // only through this bean.
        TomcatServletWebServerFactory tomcat = new TomcatServletWebServerFactory();
        tomcat.addAdditionalTomcatConnectors(createInternalConnector());
        return tomcat;
    }

    /**
     * Creates the additional connector bound to the internal port.
     * Configured with optional SSL support based on configuration.
     */
    private Connector createInternalConnector() {
        Connector connector = new Connector("org.apache.coyote.http11.Http11NioProtocol");
        connector.setPort(internalPort);
        // Setting scheme and secure together keeps the URLs and redirects the container builds
        // consistent with the transport.
        connector.setScheme(sslEnabled ? "https" : "http");
        connector.setSecure(sslEnabled);

        // When SSL is disabled, the certificate properties are never read.
        if (sslEnabled) {
            // Validate required SSL configuration
            if (certificatePath == null || certificatePath.isEmpty()) {
                // Fails while the container factory bean is created, so the application does not
                // start with a half-configured TLS port.
                throw new IllegalStateException(
                        "SSL is enabled for internal port but server.ssl.certificate is not configured");
            }
            if (certificateKeyPath == null || certificateKeyPath.isEmpty()) {
                throw new IllegalStateException(
                        "SSL is enabled for internal port but server.ssl.certificate-private-key is not configured");
            }

            // Configure SSL on the protocol handler
            Http11NioProtocol protocolHandler = (Http11NioProtocol) connector.getProtocolHandler();

            // A fresh host config acts as the connector's default SSL host.
            SSLHostConfig sslHostConfig = new SSLHostConfig();
            sslHostConfig.setSslProtocol(protocol);
            sslHostConfig.setProtocols(enabledProtocols);

            // Type UNDEFINED leaves Tomcat to work out the key type from the PEM files.
            SSLHostConfigCertificate certificate = new SSLHostConfigCertificate(sslHostConfig,
                    SSLHostConfigCertificate.Type.UNDEFINED);
            certificate.setCertificateFile(certificatePath);
            certificate.setCertificateKeyFile(certificateKeyPath);

            // Set key store password if provided
            if (keyStorePassword != null) {
                certificate.setCertificateKeyPassword(keyStorePassword);
            }

            sslHostConfig.addCertificate(certificate);
            protocolHandler.addSslHostConfig(sslHostConfig);
            // TLS is switched on last, after the host config and certificate are attached.
            protocolHandler.setSSLEnabled(true);
        }

        return connector;
    }
}
