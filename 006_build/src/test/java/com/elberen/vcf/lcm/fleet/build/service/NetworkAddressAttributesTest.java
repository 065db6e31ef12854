/*
 * Tests NetworkServiceImpl.getAddressAttributes with its SSH and SSL helpers mocked. Bad input as
 * a whole throws InvalidInputException. A failure for one server becomes an error on that server's
 * entry, and the other servers still get values. The IP cases resolve real addresses through the
 * JVM.
 */
package com.elberen.vcf.lcm.fleet.build.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.elberen.vcf.lcm.build.common.exception.InvalidInputException;
import com.elberen.vcf.lcm.fleet.build.api.model.AddressAttribute;
import com.elberen.vcf.lcm.fleet.build.api.model.ServerAddress;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.CertUtil;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.SshKeyUtil;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.SshKeyUtilFactory;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.SslUtil;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The address attribute rules behind the network job: types, default ports, per-server errors. */
class NetworkAddressAttributesTest {
    private final SshKeyUtilFactory sshKeyUtilFactory = mock(SshKeyUtilFactory.class);
    private final SslUtil sslUtil = mock(SslUtil.class);
    /**
     * By default JUnit builds a new test instance for each test method, so each test gets fresh
     * mocks and a fresh service.
     */
    private final NetworkServiceImpl service = new NetworkServiceImpl(sshKeyUtilFactory, sslUtil, mock(CertUtil.class));

    private static ServerAddress server(String address, Integer port) {
        return ServerAddress.builder().address(address).port(port).build();
    }

    @Test
    void missingServersAndUnknownTypesAreRejected() {
        // An empty server list, an unknown type and a null type each fail the whole call.
        assertThatThrownBy(() -> service.getAddressAttributes("IPV4", List.of()))
                .isInstanceOf(InvalidInputException.class);
        assertThatThrownBy(() -> service.getAddressAttributes("MAC", List.of(server("a.test", 1))))
                .isInstanceOf(InvalidInputException.class);
        assertThatThrownBy(() -> service.getAddressAttributes(null, List.of(server("a.test", 1))))
                .isInstanceOf(InvalidInputException.class);
    }

    @Test
    void sshThumbprintDefaultsThePortTo22AndNeedsAnRsaKey() throws Exception {
        SshKeyUtil rsaHost = mock(SshKeyUtil.class);
        when(rsaHost.getSshThumbprints()).thenReturn(Map.of("RSA", "SHA256:rsa"));
        SshKeyUtil ecdsaOnlyHost = mock(SshKeyUtil.class);
        when(ecdsaOnlyHost.getSshThumbprints()).thenReturn(Map.of("ECDSA", "SHA256:ec"));
        // The factory is stubbed per host and port, so the a.test entry finds its mock only if a
        // null port becomes 22.
        when(sshKeyUtilFactory.createSshKeyUtil("a.test", 22)).thenReturn(rsaHost);
        when(sshKeyUtilFactory.createSshKeyUtil("b.test", 2222)).thenReturn(ecdsaOnlyHost);

        List<AddressAttribute> result = service.getAddressAttributes("SSH_THUMBPRINT",
                List.of(server("a.test", null), server("b.test", 2222)));

        // The default port is written back into the result.
        assertThat(result.get(0).getPort()).isEqualTo(22);
        assertThat(result.get(0).getValue()).isEqualTo("SHA256:rsa");
        assertThat(result.get(0).getError()).isNull();
        // The ECDSA-only host gives no value and an error, so only the RSA entry of the thumbprint
        // map counts.
        assertThat(result.get(1).getValue()).isNull();
        assertThat(result.get(1).getError().getCode()).isEqualTo("VCF_LCM_FETCH_SSH_THUMBPRINT");
    }

    @Test
    void sslThumbprintKeepsThePortAndReportsFailuresPerServer() throws Exception {
        when(sslUtil.getCertificateThumbprint(eq("a.test"), any(SslUtil.FingerprintAlgorithm.class), anyBoolean()))
                .thenReturn("AA:BB");
        // The port is joined into the address: b.test with 443 is looked up as b.test:443, and
        // a.test with no port is passed as it is.
        when(sslUtil.getCertificateThumbprint(eq("b.test:443"), any(SslUtil.FingerprintAlgorithm.class), anyBoolean()))
                .thenThrow(new IllegalStateException("handshake failed"));

        List<AddressAttribute> result = service.getAddressAttributes("SSL_THUMBPRINT",
                List.of(server("a.test", null), server("b.test", 443)));

        // SSL applies no default port, so a null port stays null.
        assertThat(result.get(0).getPort()).isNull();
        assertThat(result.get(0).getValue()).isEqualTo("AA:BB");
        // The helper's exception is turned into this entry's error code instead of failing the
        // call.
        assertThat(result.get(1).getError().getCode()).isEqualTo("VCF_LCM_FETCH_SSL_THUMBPRINT");
    }

    @Test
    void addressesAreResolvedPerFamilyAndUnresolvableHostsGiveAnError() {
        assertThat(service.getAddressAttributes("IPV4", List.of(server("127.0.0.1", null))).getFirst().getValue())
                .isEqualTo("127.0.0.1");
        // Asking for IPv6 of an IPv4 literal gives an empty string, not null and not an error.
        assertThat(service.getAddressAttributes("IPV6", List.of(server("127.0.0.1", null))).getFirst().getValue())
                .isEmpty();
        AddressAttribute unresolved = service.getAddressAttributes("IPV4", List.of(server("no-such-host.invalid", null)))
                .getFirst();
        assertThat(unresolved.getValue()).isNull();
        assertThat(unresolved.getError().getCode()).isEqualTo("VCF_LCM_DNS_RESOLVE_TO_IP");
    }
}
