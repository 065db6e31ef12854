/*
 * Checks CertUtil's PEM round trip: a chain is written as PEM, its line breaks are flattened to
 * spaces, and fixCertPemFormatting must restore it, after which the leaf can be read and the chain
 * split. A helper makes certificates on the fly, so the test needs no certificate files.
 */
package com.elberen.vcf.lcm.sddc.build.plugins.common.util;

import static org.assertj.core.api.Assertions.assertThat;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;

/** The PEM handling that component certificates go through when they are read and stored. */
class CertUtilTest {
    private final CertUtil certUtil = new CertUtil();

    /**
     * Makes a fresh 2048-bit RSA certificate signed with its own key; issuer only sets the issuer
     * name, so no signature links leaf and CA. It is valid from one minute ago to one day ahead,
     * and the serial is the current time in milliseconds.
     */
    private static X509Certificate certificate(String subject, String issuer) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keyPair = generator.generateKeyPair();
        long now = System.currentTimeMillis();
        var builder = new JcaX509v3CertificateBuilder(new X500Name("CN=" + issuer), BigInteger.valueOf(now),
                new Date(now - 60_000), new Date(now + 86_400_000), new X500Name("CN=" + subject), keyPair.getPublic());
        return new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())));
    }

    @Test
    void flattenedChainIsRewrappedAndItsLeafRead() throws Exception {
        X509Certificate leaf = certificate("component.example.test", "ca");
        X509Certificate ca = certificate("ca", "ca");
        // The array has a null between leaf and CA, while the expected result below contains only
        // the leaf and CA PEM blocks.
        String chain = certUtil.appendCertsAndReturnPemString(new Certificate[] {leaf, null, ca});
        // Replacing every newline with a space gives the chain as one line of text.
        String flattened = chain.replace("\n", " ");

        String fixed = certUtil.fixCertPemFormatting(flattened);

        // Compared after trimming, so trailing whitespace of the concatenated blocks does not
        // count.
        assertThat(fixed).isEqualTo((certUtil.pemEncode(leaf) + certUtil.pemEncode(ca)).trim());
        // The leaf is the first certificate of the chain, and it can be read even from the
        // flattened text.
        assertThat(certUtil.getLeafX509CertificateFromPem(flattened)).isEqualTo(leaf);
        List<String> parts = certUtil.splitPemCertificateChain(fixed);
        // Splitting gives one trimmed block per certificate, in chain order.
        assertThat(parts).containsExactly(certUtil.pemEncode(leaf).trim(), certUtil.pemEncode(ca).trim());
    }

    @Test
    void blankInputGivesNoCertificate() {
        // Blank or null input yields an empty string, null or an empty list rather than an
        // exception.
        assertThat(certUtil.fixCertPemFormatting(" ")).isEmpty();
        assertThat(certUtil.getLeafX509CertificateFromPem(null)).isNull();
        assertThat(certUtil.splitPemCertificateChain("")).isEmpty();
    }
}
