package com.elberen.vcf.lcm.fleet.build.service;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.build.common.exception.InvalidInputException;
import com.elberen.vcf.lcm.fleet.build.api.model.AddressAttribute;
import com.elberen.vcf.lcm.fleet.build.api.model.ErrorResponse;
import com.elberen.vcf.lcm.fleet.build.api.model.LocalizableMessage;
import com.elberen.vcf.lcm.fleet.build.api.model.ServerAddress;
import com.elberen.vcf.lcm.fleet.build.exception.RsaThumbprintNotFoundException;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.CertUtil;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.SshKeyUtilFactory;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.SslUtil;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import static java.util.Objects.isNull;
import static java.util.Objects.nonNull;

/**
 * This class is used to provide network services.
 * The methods in this class are used to fetch various network related details for a generic type such from the server addresses provided.
 */
@Slf4j
@Component
public class NetworkServiceImpl implements NetworkService {

    private static final String THUMBPRINT_ALGORITHM = "RSA";

    /**
     * Only types listed here get a default port; a type missing from this map keeps whatever port
     * the caller sent, including null.
     */
    private static final Map<String, Integer> DEFAULT_PORTS = Map.of(
            "SSH_THUMBPRINT", 22
    );

    // This executor service is used to handle the concurrent tasks for getting the certificates, thumbprints and addresses.
    private final ExecutorService executorService = Executors.newFixedThreadPool(5);

    private final SshKeyUtilFactory sshKeyUtilFactory;
    private final SslUtil sslUtil;
    private final CertUtil certUtil;

    @Autowired
    public NetworkServiceImpl(SshKeyUtilFactory sshKeyUtilFactory, SslUtil sslUtil, CertUtil certUtil) {
        this.sshKeyUtilFactory = sshKeyUtilFactory;
        this.sslUtil = sslUtil;
        this.certUtil = certUtil;
    }

    @Override
    public List<AddressAttribute> getAddressAttributes(String type, List<ServerAddress> servers) {

        if (servers == null || servers.isEmpty()) {
            throw new InvalidInputException("servers", servers);
        }

        // The type is checked before any work is scheduled, so an unknown or null type fails fast.
        // IPV4 and IPV6 share one resolver that filters by the type string it captures.
        Function<ServerAddress, AddressAttribute> action = switch (type) {
            case "SSH_THUMBPRINT" -> this::getSshThumbprint;
            case "SSL_THUMBPRINT" -> this::getSslThumbprint;
            case "CERTIFICATE" -> this::getCertificate;
            case "IPV4", "IPV6" -> server -> resolve(server, type);
            case null, default -> throw new InvalidInputException("type", type);
        };

        // Only SSH_THUMBPRINT has a default port, so this fills a null port with 22 for that type
        // and leaves every other type's ports as given. It mutates the caller's ServerAddress
        // objects in place, and must run before tasks are submitted so each task reads the
        // defaulted port.
        setDefaultPorts(type, servers);

        // Each server runs as its own task on the shared pool, but join() is called inside the
        // same stream pipeline, so a sequential stream waits on each future before the next map
        // step pulls another server. Results keep input order, one entry per server including
        // duplicates. A task exceeding 30 seconds makes join() throw a CompletionException instead
        // of returning an error entry.
        return servers.stream()
                .map(server -> CompletableFuture.supplyAsync(() -> action.apply(server), executorService))
                .map(future -> future.orTimeout(30, TimeUnit.SECONDS).join())
                .toList();
    }

    /**
     * Fetches certificates for a given server in pem format.
     *
     * @param server the server details
     * @return the certificate address attribute
     */
    private AddressAttribute getCertificate(ServerAddress server) {
        log.info("Getting certificate chain for server {} in pem format", server);
        var result = AddressAttribute.builder()
                .address(server.getAddress())
                .port(server.getPort())
                .build();

        try {
            var certificateChain = sslUtil.getCertificateChain(addressWithPort(server), false);
            var pem = certUtil.appendCertsAndReturnPemString(certificateChain);
            return result.toBuilder()
                    .value(pem)
                    .build();
        } catch (Exception e) {
            log.error("Certificate for {} could not be fetched", server.getAddress(), e);
            var errorResponse = getErrorResponse(server,
                    LocalizableMessageKey.VCF_LCM_FETCH_CERTIFICATE,
                    LocalizableMessageKey.VCF_LCM_FETCH_CERTIFICATE_RESOLUTION);
            return result.toBuilder()
                    .error(errorResponse)
                    .build();
        }
    }

    /**
     * Fetches the SSL thumbprint for a given server.
     *
     * @param server the server details
     * @return the SSL thumbprint address attribute
     */
    private AddressAttribute getSslThumbprint(ServerAddress server) {
        log.info("Getting SSL thumbprint for server {}", server);
        var result = AddressAttribute.builder()
                .address(server.getAddress())
                .port(server.getPort())
                .build();

        try {
            var sslThumbprint = sslUtil.getCertificateThumbprint(addressWithPort(server), SslUtil.FingerprintAlgorithm.SHA_256, false);

            return result.toBuilder()
                    .value(sslThumbprint)
                    .build();
        } catch (Exception e) {
            log.error("SSL thumbprint for {} could not be fetched", server.getAddress(), e);
            var errorResponse = getErrorResponse(server,
                    LocalizableMessageKey.VCF_LCM_FETCH_SSL_THUMBPRINT,
                    LocalizableMessageKey.VCF_LCM_FETCH_SSL_THUMBPRINT_RESOLUTION);
            return result.toBuilder()
                    .error(errorResponse)
                    .build();
        }
    }

    /**
     * The server's address with its port, when one is given, for the TLS connection; without one
     * the address is used as given.
     */
    private static String addressWithPort(ServerAddress server) {
        return isNull(server.getPort()) ? server.getAddress() : server.getAddress() + ":" + server.getPort();
    }

    /**
     * Sets the default port values in the server list if the input of port field is left blank by the user.
     *
     * @param type    the associated attribute type.
     * @param servers server list where default port values need to be set.
     */
    private void setDefaultPorts(String type, List<ServerAddress> servers) {
        var defaultPort = DEFAULT_PORTS.get(type);
        if (nonNull(defaultPort)) {
            servers.forEach(server -> {
                if (isNull(server.getPort())) {
                    server.setPort(defaultPort);
                }
            });
        }
    }

    /**
     * Fetches the SSH thumbprint for a given server.
     *
     * @param server the server details
     * @return the SSH thumbprint address attribute
     */
    private AddressAttribute getSshThumbprint(ServerAddress server) {
        log.info("Getting SSH thumbprint for server {}", server);
        var result = AddressAttribute.builder()
                .address(server.getAddress())
                .port(server.getPort())
                .build();

        try {
            // Create a new SSH key utility instance specific to the requested server
            var sshKeyUtil = sshKeyUtilFactory.createSshKeyUtil(server.getAddress(), server.getPort());
            var sshThumbprints = sshKeyUtil.getSshThumbprints();
            // Only the RSA entry of the returned map is used. A host offering only other key types
            // is reported as a per-server error, because the exception thrown here is caught
            // below.
            if (!sshThumbprints.containsKey(THUMBPRINT_ALGORITHM)) {
                log.error("RSA thumbprint not found for server {}", server);
                throw new RsaThumbprintNotFoundException(server.getAddress(), server.getPort());
            }
            return result.toBuilder()
                    .value(sshThumbprints.get(THUMBPRINT_ALGORITHM))
                    .build();
        } catch (Exception e) {
            log.error("Thumbprint request could not be created", e);
            var errorResponse = getErrorResponse(server,
                    LocalizableMessageKey.VCF_LCM_FETCH_SSH_THUMBPRINT,
                    LocalizableMessageKey.VCF_LCM_FETCH_SSH_THUMBPRINT_RESOLUTION);
            return result.toBuilder()
                    .error(errorResponse)
                    .build();
        }
    }

    /**
     * Builds message and resolution from their keys, each filled with the server address. The code
     * field carries the message key's name.
     */
    private static ErrorResponse getErrorResponse(ServerAddress server,
                                                  LocalizableMessageKey messageKey,
                                                  LocalizableMessageKey remedyKey) {
        var messageDetail = messageKey.withArguments(
                GenericServerException.buildArgsMap("address", server.getAddress())
        ).buildMessageDetail();

        var remedyMessage = remedyKey.withArguments(
                GenericServerException.buildArgsMap("address", server.getAddress())
        ).buildMessageDetail();

        return ErrorResponse.builder()
                .code(messageKey.name())
                .message(LocalizableMessage.builder()
                        .id(messageDetail.getMessageId())
                        .defaultMessage(messageDetail.getDefaultMessage())
                        .localizedMessage(messageDetail.getLocalizedMessage())
                        .build())
                .resolution(LocalizableMessage.builder()
                        .defaultMessage(remedyMessage.getDefaultMessage())
                        .localizedMessage(remedyMessage.getLocalizedMessage())
                        .id(remedyMessage.getMessageId())
                        .build())
                .build();
    }

    /**
     * Resolves the IP address for the given server.
     *
     * @param server the server details
     * @param type   the type of address (IPv4 or IPv6)
     * @return the resolved address attribute
     */
    private AddressAttribute resolve(ServerAddress server, String type) {
        var result = AddressAttribute.builder()
                .address(server.getAddress())
                .port(server.getPort())
                .build();

        try {
            InetAddress[] addresses = InetAddress.getAllByName(server.getAddress());
            return result.toBuilder()
                    .value(Arrays.stream(addresses)
                            .filter(address -> "IPV4".equals(type) ? address instanceof Inet4Address : address instanceof Inet6Address)
                            .map(InetAddress::getHostAddress)
                            .collect(Collectors.joining(",")))
                    .build();
        } catch (UnknownHostException e) {
            log.error("Host {} cannot be resolved", server.getAddress(), e);
            var errorResponse = getErrorResponse(server,
                    LocalizableMessageKey.VCF_LCM_DNS_RESOLVE_TO_IP,
                    LocalizableMessageKey.VCF_LCM_DNS_RESOLVE_TO_IP_RESOLUTION);
            return result.toBuilder()
                    .error(errorResponse)
                    .build();
        }
    }

}
