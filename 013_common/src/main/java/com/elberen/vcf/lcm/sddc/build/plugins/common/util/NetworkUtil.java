package com.elberen.vcf.lcm.sddc.build.plugins.common.util;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.build.common.exception.InvalidInputException;
import com.elberen.vcf.lcm.sddc.build.plugins.common.model.IPAddress;
import com.elberen.vcf.lcm.sddc.build.plugins.common.model.IPAddressVersion;
import com.google.common.net.InetAddresses;
import com.googlecode.ipv6.IPv6Address;
import com.googlecode.ipv6.IPv6Network;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.apache.commons.net.util.SubnetUtils;
import org.apache.commons.validator.routines.InetAddressValidator;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class NetworkUtil {
    public static final String CIDR_DELIMITER = "/";
    private static final String AUTO_CONFIG_IPV4_PREFIX = "169.254.";
    private static final int[] PORTS_TO_SCAN = new int[]{7, 22, 80, 443, 8443};
    public static final int MAX_IPV4_PREFIX = 32;
    public static final int MAX_IPV6_PREFIX = 128;

    /**
     * Both retry settings are held as strings and parsed on every call, so a non-numeric value
     * shows up as a NumberFormatException at the first resolution, not at startup.
     */
    @Value("${network.util.retry.retriesCount:3}")
    private String retriesCount;

    @Value("${network.util.retry.retryInterval:100}") // value in ms
    private String retryInterval;

    @Value("${network.util.checkIpInUse.timeoutMs:1000}")
    private int checkIpInUseTimeoutMs;

    public List<IPAddress> resolveAllAddressesWithRetry(String fqdn) {
        try {
            return new RetriableCallable<>(
                    () -> {
                        List<IPAddress> addresses = resolveAllAddressesForFqdn(fqdn);
                        if (addresses.isEmpty()) {
                            throw new GenericServerException(LocalizableMessageKey.VCF_LCM_CANNOT_RESOLVE_IP_ADDRESS, fqdn);
                        }
                        return addresses;
                    },
                    "Resolve FQDN " + fqdn,
                    TimeUnit.MILLISECONDS,
                    Integer.parseInt(retryInterval),
                    Integer.parseInt(retriesCount)
            ).call();
        } catch (GenericServerException e) {
            // A name that still does not resolve after the retries has no addresses.
            return Collections.emptyList();
        }
    }

    public List<IPAddress> resolveAllAddressesForFqdn(String fqdn) {
        // A literal IP is returned without any DNS lookup. Because the validators reject 169.254.,
        // fe80:: and fc00:: prefixes, such literals fall through to getAllByName and are then
        // filtered out.
        if (isValidIpv4(fqdn)) {
            log.debug("Input {} is already a valid IP address, returning as-is.", fqdn);
            return List.of(IPAddress.builder().fqdn(fqdn).ipAddress(fqdn).ipAddressVersion(IPAddressVersion.IPv4)
                    .build());
        }
        if (isValidIpv6(fqdn)) {
            log.debug("Input {} is already a valid IP address, returning as-is.", fqdn);
            return List.of(IPAddress.builder().fqdn(fqdn).ipAddress(fqdn).ipAddressVersion(IPAddressVersion.IPv6)
                    .build());
        }
        try {
            InetAddress[] addresses = InetAddress.getAllByName(fqdn);
            log.debug("Size of addresses {} for fqdn {}", addresses == null ? 0 : addresses.length, fqdn);
            // Any failure, unknown host included, becomes an empty list.
            return addresses == null ? Collections.emptyList() : toIPAddresses(fqdn, addresses);
        } catch (Exception e) {
            log.error("Error {} while resolving FQDN {}", e.getMessage(), fqdn);
            return Collections.emptyList();
        }
    }

    private List<IPAddress> toIPAddresses(String fqdn, InetAddress... addresses) {
        List<IPAddress> resolvedAddresses = new ArrayList<>();
        for (InetAddress address : addresses) {
            String ip = address.getHostAddress();
            log.debug("Value of resolved IP address {} for fqdn {}", ip, fqdn);
            // Each resolved address is tried as IPv4 first and then as IPv6. An address that fails
            // both checks, such as link-local, unique-local or 169.254.x.x, is dropped silently,
            // so the list can be shorter than what DNS returned.
            Optional<IPAddress> resolvedIPAddress = getIPAddressFromInetAddress(fqdn, address, IPAddressVersion.IPv4);
            if (resolvedIPAddress.isPresent()) {
                log.debug("Adding a IP4 address to collection");
                resolvedAddresses.add(resolvedIPAddress.get());
            } else {
                resolvedIPAddress = getIPAddressFromInetAddress(fqdn, address, IPAddressVersion.IPv6);
                if (resolvedIPAddress.isPresent()) {
                    log.debug("Adding a IP6 address to collection");
                    resolvedAddresses.add(resolvedIPAddress.get());
                }
            }
        }
        log.debug("Size of resolvedAddresses {} for fqdn {}", resolvedAddresses.size(), fqdn);
        return resolvedAddresses;
    }

    private Optional<IPAddress> getIPAddressFromInetAddress(String fqdn, InetAddress inetAddress,
                                                            IPAddressVersion ipAddressVersion) {

        if (inetAddress == null) {
            throw new InvalidInputException("inetAddress", null);
        }
        String ip = inetAddress.getHostAddress();
        if (IPAddressVersion.IPv4.equals(ipAddressVersion)) {
            // An address whose text equals the input name is rejected. This keeps an input that
            // merely echoes back as an address from counting as a resolved FQDN.
            if (ip.equals(fqdn) || !isValidIpv4(ip)) {
                String additionalErrorMessage = String.format("Invalid IPv4 address %s found while resolving FQDN %s", ip, fqdn);
                log.error(additionalErrorMessage);
                return Optional.empty();
            }
        } else if (IPAddressVersion.IPv6.equals(ipAddressVersion)) {
            if (ip.equals(fqdn) || !isValidIpv6(ip)) {
                String additionalErrorMessage = String.format("Invalid IPv6 address %s found while resolving FQDN %s", ip, fqdn);
                log.error(additionalErrorMessage);
                return Optional.empty();
            }
        }

        log.info("Resolved FQDN {} to an IP {}.", fqdn, ip);
        return Optional.of(IPAddress.builder().fqdn(fqdn).ipAddress(ip)
                .ipAddressVersion(ipAddressVersion).build());
    }

    /**
     * @param ipAddress IP address to validate
     * @return true if ipAddress is a valid IPv6 address
     */
    public boolean isValidIpv6(String ipAddress) {
        // The prefix checks are plain text matches. An uppercase or expanded form like "FE80:0::1"
        // passes them and still validates.
        return StringUtils.isNotBlank(ipAddress)
                && !ipAddress.startsWith("fe80::") // not an auto-configured IP
                && !ipAddress.startsWith("fc00::") // not a unique local IP
                && InetAddressValidator.getInstance().isValidInet6Address(ipAddress);
    }

    /**
     * Validate IP address of the specified version
     * @param ip to validate
     * @param ipVersion IPv4 or IPv6
     * @return true if IP is valid for the specified version
     */
    public boolean isValidIp(String ip, IPAddressVersion ipVersion) {
        return ipVersion == IPAddressVersion.IPv4 ? isValidIpv4(ip) : isValidIpv6(ip);
    }

    /**
     * Checks validity of CIDR in {@code ip/prefixLength} format
     *
     * @param cidr to check
     * @param ipVersion IP version (IPv4 or IPv6)
     * @return true for valid CIDR
     */
    public boolean isValidCidr(String cidr, IPAddressVersion ipVersion) {
        if (StringUtils.isBlank(cidr) || !cidr.contains(CIDR_DELIMITER)) { // no CIDR is present
            return false;
        }

        String[] parts = cidr.split(CIDR_DELIMITER);
        if (parts.length != 2) { // multiple CIDR delimiters
            return false;
        }

        String ip = parts[0].trim();
        String prefixStr = parts[1].trim();

        if (!isValidIp(ip, ipVersion)) { // invalid IP
            return false;
        }

        int prefix;
        try {
            // Integer.parseInt accepts a sign, so "+24" passes; "-1" is parsed and then rejected
            // by the range check below.
            prefix = Integer.parseInt(prefixStr);
        } catch (NumberFormatException e) {
            return false;
        }

        // validating prefix length
        int maxPrefix = ipVersion == IPAddressVersion.IPv4 ? MAX_IPV4_PREFIX : MAX_IPV6_PREFIX;
        return prefix >= 0 && prefix <= maxPrefix;
    }

    /**
     * @param ip1 First IP address
     * @param ip2 Second IP address
     * @param ipVersion IP version (IPv4 or IPv6)
     * @return a negative value, zero, or a positive value if ip1 is respectively less than, equal to, or greater than ip2
     * @throws IllegalArgumentException if ipVersion is unsupported
     */
    public int compareIps(String ip1, String ip2, IPAddressVersion ipVersion) {
        if (ipVersion == IPAddressVersion.IPv4) {
            // will throw IllegalArgumentException if IPs are invalid
            int int1 = InetAddresses.coerceToInteger(InetAddresses.forString(ip1));
            int int2 = InetAddresses.coerceToInteger(InetAddresses.forString(ip2));
            return Integer.compareUnsigned(int1, int2);
        } else if (ipVersion == IPAddressVersion.IPv6) {
            // will throw IllegalArgumentException if IPs are invalid
            IPv6Address addr1 = IPv6Address.fromString(ip1);
            IPv6Address addr2 = IPv6Address.fromString(ip2);
            return addr1.compareTo(addr2);
        } else {
            throw new IllegalArgumentException("Unsupported IP version: " + ipVersion);
        }
    }

    public String resolveFqdnAddress(String fqdn) {
        Validate.notBlank(fqdn, "FQDN cannot be blank");
        if (isValidIpv4(fqdn) || isValidIpv6(fqdn)) {
            log.debug("Input {} is already a valid IP address, returning as-is.", fqdn);
            // if already an IP address, just return that
            return fqdn;
        }
        log.debug("Trying to resolve fqdn {} to an IPs.", fqdn);
        String errorMessage = "Cannot determine ip address for fqdn " + fqdn;

        try {
            InetAddress address = InetAddress.getByName(fqdn);
            String ip = address.getHostAddress();
            // Only IPv4 results are accepted here, so a name that resolves first to an IPv6
            // address fails with the localized error, not a fallback.
            if (ip.equals(fqdn) || !isValidIpv4(ip)) {
                throw new GenericServerException(LocalizableMessageKey.VCF_LCM_CANNOT_RESOLVE_IP_ADDRESS, fqdn);
            }
            log.debug("Trying to resolve FQDN {} to an ip.", fqdn);
            return ip;
        } catch (UnknownHostException e) {
            throw new GenericServerException(LocalizableMessageKey.VCF_LCM_CANNOT_RESOLVE_IP_ADDRESS, fqdn, e);
        }
    }

    public String resolveFqdnAddressNullable(String fqdn) {
        if (StringUtils.isBlank(fqdn)) {
            return null;
        }
        if (isValidIpv4(fqdn) || isValidIpv6(fqdn)) {
            log.debug("Input {} is already a valid IP address, returning as-is.", fqdn);
            // if already an IP address, just return that
            return fqdn;
        }
        try {
            InetAddress address = InetAddress.getByName(fqdn);
            // Unlike resolveFqdnAddress, this returns whatever address comes first, IPv6 or
            // link-local included, with no validity filter.
            return address.getHostAddress();
        } catch (UnknownHostException e) {
            log.error("Error while resolving FQDN to IP Address", e);
            return null;
        }
    }

    public String resolveIpAddress(String ipAddress) {
        try {
            InetAddress address = InetAddress.getByName(ipAddress);
            // getHostName() may return the host name if it is already cached or a reverse DNS lookup is successful.
            // Otherwise, it returns the textual representation of the IP address. This means it may return the same
            // IP address string if no name can be resolved.
            String hostname = address.getHostName();
            // A textual match means reverse lookup gave nothing, so null is returned; null input
            // resolves to the loopback address.
            if (hostname.equals(ipAddress)) {
                return null; // No hostname could be resolved, return null to indicate failure or inability to resolve
            }
            return hostname;
        } catch (UnknownHostException e) {
            log.error("Could not resolve IP Address {} to FQDN", ipAddress, e);
            return null;
        }
    }

    /**
     * @param ipAddress IP address to validate
     * @return true if ipAddress is a valid IPv4 address
     */
    public boolean isValidIpv4(String ipAddress) {
        return StringUtils.isNotBlank(ipAddress)
                && !ipAddress.startsWith(AUTO_CONFIG_IPV4_PREFIX) // not an auto-configured IP
                && InetAddressValidator
                .getInstance()
                .isValidInet4Address(ipAddress);
    }

    public boolean isIpInSubnet(final String ipAddress, final String gateway, final String prefix, final IPAddressVersion ipAddressVersion) {
        if (ipAddressVersion == IPAddressVersion.IPv4) {
            return isIpv4InSubnet(ipAddress, gateway, prefix);
        } else if (ipAddressVersion == IPAddressVersion.IPv6) {
            return isIpv6InSubnet(ipAddress, gateway, prefix);
        } else {
            throw new IllegalArgumentException("Unsupported IP version: " + ipAddressVersion);
        }
    }
    
    public boolean isIpv4InSubnet(String ipAddress, String gateway, String prefix) {
        if (StringUtils.isBlank(ipAddress) || 
            StringUtils.isBlank(gateway) || 
            StringUtils.isBlank(prefix)) {
            log.warn("Cannot validate subnet: ipAddress={}, gateway={}, prefix={}", 
            ipAddress, gateway, prefix);
            return false;
        }
        
        if (!isValidIpv4(ipAddress) || !isValidIpv4(gateway)) {
            log.warn("Invalid IPv4 address format: ipAddress={}, gateway={}", ipAddress, gateway);
            return false;
        }
        
        try {
            // Create subnet using gateway and prefix
            SubnetUtils subnetUtils = new SubnetUtils(gateway + "/" + prefix);
            // With inclusive counting, the network and broadcast addresses themselves count as in
            // range. For /31 and /32 subnets the range is exactly those addresses.
            subnetUtils.setInclusiveHostCount(true); // Include network and broadcast addresses
            
            // Check if IP is in range
            boolean isInRange = subnetUtils.getInfo().isInRange(ipAddress);
            if (!isInRange) {
                log.warn("IP address {} is not in subnet {}/{} (range: {} - {})", ipAddress, gateway, prefix,
                        subnetUtils.getInfo().getLowAddress(),
                        subnetUtils.getInfo().getHighAddress());
            }
            return isInRange;
        } catch (IllegalArgumentException e) {
            log.error("Invalid subnet configuration: gateway={}, prefix={}", gateway, prefix, e);
            return false;
        }
    }

    /**
     * Validates if an IPv6 address is within the specified subnet.
     *
     * @param ipAddress The IPv6 address to validate
     * @param gateway   The IPv6 network address
     * @param prefix    The prefix length (0-128)
     * @return true if the IP is within the subnet, false otherwise
     */
    public boolean isIpv6InSubnet(String ipAddress, String gateway, String prefix) {
        if (StringUtils.isBlank(ipAddress)
                || StringUtils.isBlank(gateway)
                || StringUtils.isBlank(prefix)) {
            log.warn("Cannot validate IPv6 subnet: ipAddress={}, gateway={}, prefix={}",
                    ipAddress, gateway, prefix);
            return false;
        }

        if (!isValidIpv6(ipAddress) || !isValidIpv6(gateway)) {
            log.warn("Invalid IPv6 address format: ipAddress={}, gateway={}", ipAddress, gateway);
            return false;
        }

        try {
            int prefixLength = Integer.parseInt(prefix);

            // Validate prefix
            if (prefixLength < 0 || prefixLength > 128) {
                log.warn("Invalid IPv6 prefix length: {}", prefix);
                return false;
            }

            // Create subnet using gateway and prefix
            IPv6Network network = IPv6Network.fromString(gateway + "/" + prefixLength);
            IPv6Address address = IPv6Address.fromString(ipAddress);

            boolean isInSubnet = network.contains(address);

            if (!isInSubnet) {
                log.warn("IPv6 address {} is not in subnet {}/{}",
                        ipAddress, gateway, prefix);
            } else {
                log.debug("IPv6 address {} is within subnet {}/{}", ipAddress, gateway, prefix);
            }

            return isInSubnet;

        } catch (NumberFormatException e) {
            log.error("Invalid prefix format: {}", prefix, e);
            return false;
        } catch (IllegalArgumentException e) {
            log.error("Failed to parse IPv6 network or address: gateway={}, prefix={}, ip={}",
                    gateway, prefix, ipAddress, e);
            return false;
        }
    }
    
    /**
     * Calculates CIDR prefix length from netmask
     * @param netmask The subnet mask (e.g., 255.255.255.0)
     * @return CIDR prefix length (e.g., 24)
     */
    public String getCidrPrefixFromNetmask(String netmask) {
        if (StringUtils.isBlank(netmask)) {
            return null;
        }
        
        try {
            SubnetUtils subnetUtils = new SubnetUtils("0.0.0.0", netmask);
            String cidrSignature = subnetUtils.getInfo().getCidrSignature();
            String prefix = cidrSignature.substring(cidrSignature.indexOf('/') + 1);
            return prefix;
        } catch (IllegalArgumentException e) {
            log.error("Invalid netmask format: {}", netmask, e);
            return null;
        }
    }
    
    public boolean isIpAddressInUse(String ipAddress) {
        if (StringUtils.isBlank(ipAddress)) {
            return false;
        }

        try {
            if (InetAddress.getByName(ipAddress).isReachable(checkIpInUseTimeoutMs)) {
                return true;
            }
        } catch (Exception e) {
            log.error("Failed to check if IP address is reachable", e);
        }

        // The port probe only runs when the ICMP/echo check fails or throws. A ConnectException
        // counts as "in use", because a refused connection still means some host answered at that
        // address.
        try (ExecutorService executor = Executors.newVirtualThreadPerTaskExecutor()) { // Java 21 feature
            CompletionService<Boolean> service = new ExecutorCompletionService<>(executor);
            for (int port : PORTS_TO_SCAN) {
                service.submit(() -> {
                    try (Socket socket = new Socket()) {
                        socket.connect(new InetSocketAddress(ipAddress, port), checkIpInUseTimeoutMs);
                        log.debug("For IP address {} found port {} to be in use", ipAddress, port);
                        return true;
                    } catch (ConnectException e) {
                        log.debug("For IP {} connection to port {} refused connection - IP is in use", ipAddress, port);
                        return true;
                    } catch (Exception e) {
                        // Do nothing
                    }
                    return false;
                });
            }
            try {
                // Results are taken in the order they complete, so the first port that reports
                // true ends the scan. With five ports and a 1000 ms timeout, the worst case is
                // about one second, not five, because the probes run in parallel.
                for (int i = 0; i < PORTS_TO_SCAN.length; i++) {
                    if (Boolean.TRUE.equals(service.take().get())) {
                        return true;
                    }
                }
            } catch (Exception e) {
                // An interruption or task failure here is only logged, and the method reports the
                // address as not in use.
                log.error("Failed to get result for scanning port", e);
            } finally {
                // shutdownNow interrupts probes still waiting to connect once an answer is known.
                // The try-with-resources close that follows then has nothing left to wait for.
                executor.shutdownNow();
            }
        }
        return false;
    }

    /**
     * Attempts to resolve a given FQDN to an IPv4 address. If the FQDN resolves to an IPv4 address, the method returns
     * that address. Otherwise, returns an empty Optional.
     *
     * @param fqdn The FQDN to resolve to an IPv4 address.
     * @return An Optional containing the IPv4 address if resolution is successful and the address is IPv4; otherwise,
     * an empty Optional.
     * @see #resolveFqdnToIp for further details.
     */
    public Optional<String> resolveFqdnToIpv4(final String fqdn) {
        return resolveFqdnToIp(fqdn, IPAddressVersion.IPv4);
    }

    /**
     * Attempts to resolve a given FQDN to an IPv6 address. If the FQDN resolves to an IPv6 address, the method returns
     * that address. Otherwise, returns an empty Optional.
     *
     * @param fqdn The FQDN to resolve to an IPv6 address.
     * @return An Optional containing the IPv6 address if resolution is successful and the address is IPv6; otherwise,
     * an empty Optional.
     * @see #resolveFqdnToIp for further details.
     */
    public Optional<String> resolveFqdnToIpv6(final String fqdn) {
        return resolveFqdnToIp(fqdn, IPAddressVersion.IPv6);
    }

    /**
     * Attempts to resolve a given FQDN to an IP address of the specified version (IPv4 or IPv6). The method tries to
     * resolve the FQDN to all possible addresses and returns the first address that matches the specified IP version.
     * If no address of the specified version is found, an empty Optional is returned.
     *
     * @param fqdn      The FQDN to resolve to an IP address.
     * @param ipVersion The desired IP version (IPv4 or IPv6) of the resolved IP address.
     * @return An Optional containing the resolved IP address if resolution is successful and the address matches the
     * specified version; otherwise, an empty Optional.
     */
    public Optional<String> resolveFqdnToIp(final String fqdn, final IPAddressVersion ipVersion) {
        Validate.notBlank(fqdn, "FQDN cannot be blank");
        return resolveAllAddressesForFqdn(fqdn).stream()
                .filter(ipAddress -> ipVersion.equals(ipAddress.getIpAddressVersion()))
                .map(IPAddress::getIpAddress)
                .filter(Objects::nonNull)
                .findFirst();
    }
}
