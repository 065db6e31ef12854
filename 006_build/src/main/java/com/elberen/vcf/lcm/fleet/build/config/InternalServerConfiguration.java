/*
 * Declares the Tomcat web server factory so that, alongside its usual connector, the server also
 * listens on a second internal port. The connector speaks plain HTTP by default. When internal SSL
 * is switched on, it reuses the main server.ssl certificate, key, password and protocol settings,
 * and it refuses to start if the certificate or key path is absent.
 */
package com.elberen.vcf.lcm.fleet.build.config;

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
 * Configuration for an additional Tomcat connector on a separate internal port.
 * 
 * Without SSL, the connector uses HTTP.
 * With SSL enabled, the connector uses HTTPS.
 */
@Configuration
public class InternalServerConfiguration {

    @Value("${internal.server.port:9133}")
    private int internalPort;

    /**
     * Separate from the main server's SSL switch; only this flag decides whether the internal
     * connector uses TLS, and it defaults to off.
     */
    @Value("${internal.server.ssl.enabled:false}")
    private boolean sslEnabled;

    /**
     * The #{null} default leaves these paths null when unset, which the checks in
     * createInternalConnector turn into a startup failure once SSL is on.
     */
    @Value("${server.ssl.certificate:#{null}}")
    private String certificatePath;

    @Value("${server.ssl.certificate-private-key:#{null}}")
    private String certificateKeyPath;

    /**
     * Passed to Tomcat as the private key's password, and only when it is set.
     */
    @Value("${server.ssl.key-store-password:#{null}}")
    private String keyStorePassword;

    @Value("${server.ssl.protocol:TLS}")
    private String protocol;

    @Value("${server.ssl.enabled-protocols:TLSv1.2,TLSv1.3}")
    private String enabledProtocols;

    @Bean
    public ServletWebServerFactory servletContainer() {
        TomcatServletWebServerFactory tomcat = new TomcatServletWebServerFactory();
        tomcat.addAdditionalTomcatConnectors(createInternalConnector());
        return tomcat;
    }

    private Connector createInternalConnector() {
        // Naming the NIO protocol class is what makes the later cast of the protocol handler to
        // Http11NioProtocol valid.
        Connector connector = new Connector("org.apache.coyote.http11.Http11NioProtocol");
        connector.setPort(internalPort);
        connector.setScheme(sslEnabled ? "https" : "http");
        connector.setSecure(sslEnabled);

        // An empty string counts as missing too; either gap throws IllegalStateException while the
        // factory bean is being built, so the application fails to start.
        if (sslEnabled) {
            // Validate required SSL configuration
            if (certificatePath == null || certificatePath.isEmpty()) {
                throw new IllegalStateException(
                    "SSL is enabled for internal port but server.ssl.certificate is not configured");
            }
            if (certificateKeyPath == null || certificateKeyPath.isEmpty()) {
                throw new IllegalStateException(
                    "SSL is enabled for internal port but server.ssl.certificate-private-key is not configured");
            }

            Http11NioProtocol protocolHandler = (Http11NioProtocol) connector.getProtocolHandler();

            // Create SSL host configuration
            SSLHostConfig sslHostConfig = new SSLHostConfig();
            sslHostConfig.setSslProtocol(protocol);
            // enabledProtocols is a comma-separated list such as TLSv1.2,TLSv1.3, handed to Tomcat
            // unchanged.
            sslHostConfig.setProtocols(enabledProtocols);

            // Configure certificate
            SSLHostConfigCertificate certificate = new SSLHostConfigCertificate(
                sslHostConfig, SSLHostConfigCertificate.Type.UNDEFINED);
            certificate.setCertificateFile(certificatePath);
            certificate.setCertificateKeyFile(certificateKeyPath);
            
            if (keyStorePassword != null) {
                certificate.setCertificateKeyPassword(keyStorePassword);
            }

            sslHostConfig.addCertificate(certificate);
            protocolHandler.addSslHostConfig(sslHostConfig);
            protocolHandler.setSSLEnabled(true);
        }

        return connector;
    }
}
