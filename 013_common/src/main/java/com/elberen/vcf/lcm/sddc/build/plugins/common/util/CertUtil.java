package com.elberen.vcf.lcm.sddc.build.plugins.common.util;

import com.elberen.vcf.lcm.build.common.exception.GenericServerException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemWriter;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class CertUtil {

    private static final String CERT_HEADER = "-----BEGIN CERTIFICATE-----";
    private static final String CERT_HEADER_NEW_LINE_SUFFIX = CERT_HEADER + "\n";
    private static final String CERT_FOOTER = "-----END CERTIFICATE-----";
    private static final String CERT_FOOTER_NEW_LINE_PREFIX = "\n" + CERT_FOOTER;
    private static final String CERT_FOOTER_NEW_LINE = CERT_FOOTER + "\n";
    private static final String PEM_CERT_TYPE = "CERTIFICATE";

    /**
     * Null entries are skipped, and an empty array gives an empty string. Each certificate is
     * joined with the platform line separator.
     */
    public String appendCertsAndReturnPemString(Certificate[] chain) {
        return Arrays.stream(chain)
                .filter(Objects::nonNull)
                .map(this::pemEncode)
                .collect(Collectors.joining(System.lineSeparator()));
    }

    public String pemEncode(Certificate cert) {
        try {
            return pemEncode(CertUtil.PEM_CERT_TYPE, cert.getEncoded());
        } catch (CertificateEncodingException e) {
            throw new GenericServerException(e);
        }
    }

    private String pemEncode(String header, byte[] data) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        PemWriter pemWriter = new PemWriter(new OutputStreamWriter(bos));
        try {
            pemWriter.writeObject(new PemObject(header, data));
            // Closing flushes the writer into bos. Without it the buffered writer could leave bos
            // empty or partial when toString runs.
            pemWriter.close();
        } catch (IOException e) {
            throw new GenericServerException(e);
        }
        // Decodes with the platform default charset, which is the same one the OutputStreamWriter
        // encoded with. PEM output is ASCII either way.
        return bos.toString();
    }

    /**
     * This will take a certificate chain and split it into each certificate in an ArrayList
     *
     * @param certificateChain certificate chain
     * @return return individual certificates or certificate chain
     */
    public List<String> splitPemCertificateChain(String certificateChain) {
        if (certificateChain == null || certificateChain.isEmpty()) {
            return Collections.emptyList();
        } else {
            List<String> certificates = new ArrayList<>();

            // The lookahead keeps the header at the start of each part. Only a header followed
            // directly by "\n" starts a new part, so "\r\n" input stays in one piece.
            String[] certificateParts = certificateChain.split("(?=" + CERT_HEADER_NEW_LINE_SUFFIX + ")");
            if (certificateParts.length <= 0) {
                return Collections.emptyList();
            }
            for (String certificate : certificateParts) {
                // Parts without a "\n" before the footer are dropped, such as text before the
                // first header.
                if (certificate != null && !certificate.isEmpty() && certificate.contains(CERT_FOOTER_NEW_LINE_PREFIX)) {
                    certificates.add(certificate.trim());
                }
            }

            return certificates;
        }

    }


    /**
     * Fixes Formatting of a certificate chain, these certificates would be in PEM format usually interpreted as String
     * <p>
     * We will split the chain into individual certificate, then going through each of the certificate, replace the CERT_HEADER with
     * "" remove all spaces, newlines and lastly prefix it again with the CERT_HEADER_NEW_LINE with new lines
     * <p>
     * We could potentially return a certificate not in PEM format if the input is invalid
     *
     * @param certificateChain certificate chain
     * @return a certificate chain in a newly formatted PEM certificate
     */
    public String fixCertPemFormatting(String certificateChain) {
        if (StringUtils.isBlank(certificateChain)) {
            return "";
        }
        String parsedCert = "";

        // Newlines become spaces so that header, body and footer sit on one line and the split on
        // the footer sees whole blocks.
        if (certificateChain.contains("\n")) {
            certificateChain = certificateChain.replace("\n", " ");
        }
        String[] arr = certificateChain.split(CERT_FOOTER);

        // Any non-blank piece becomes a block, including a trailing fragment with no footer. Text
        // outside the header stays in its body because only the header text is removed.
        for (String s : arr) {
            if (StringUtils.isNotBlank(s)) {
                s =
                        s.trim().replace(CERT_HEADER, "")
                                .replaceAll("\\s", "");
                StringBuilder pem = new StringBuilder();
                pem.append(CERT_HEADER_NEW_LINE_SUFFIX);
                int ll = 64;//PEM DEFAULT -> LINE_LEN, cert will be broken into rows with this number of chars(64 by default) at most
                // A 1000-char body gives 15 rows of 64 (960 chars) and a last row of 40.
                for (int i = 0; i < s.length(); i += ll) {
                    int end = Math.min(i + ll, s.length());
                    pem.append(s, i, end)
                            .append("\n");
                }
                pem.append(CERT_FOOTER_NEW_LINE);
                parsedCert = parsedCert.concat(pem.toString());
            }
        }
        // Trimming drops the final newline after the last footer.
        return parsedCert.trim();
    }

    public X509Certificate getLeafX509CertificateFromPem(String certificateChain) {
        if (StringUtils.isBlank(certificateChain)) {
            return null;
        }
        String fixedFormattingCert = fixCertPemFormatting(certificateChain);
        try {
            return getLeafX509Certificate(fixedFormattingCert);
        } catch (Exception e) {
            // The original input is logged, not the reformatted text.
            log.debug("Failed to extract leaf certificate from PEM certificate chain: {}", certificateChain);
            throw new RuntimeException(e);
        }
    }

    private X509Certificate getLeafX509Certificate(String pemString) throws CertificateException {
        InputStream targetStream = new ByteArrayInputStream(pemString.getBytes());
        //Returns a X.509 certificate object
        return (X509Certificate) CertificateFactory.getInstance("X509").generateCertificates(targetStream).iterator().next();
    }

}
