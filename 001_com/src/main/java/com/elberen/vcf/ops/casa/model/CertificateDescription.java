/*
 * Jackson-mapped holder for one certificate's details, with accessors, equals, builder and
 * constructors generated by Lombok. The JsonProperty names map the camelCase fields to snake_case
 * JSON keys, and JsonPropertyOrder fixes the order in which they are written.
 */
package com.elberen.vcf.ops.casa.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Description for a certificate used by vROPs.
 * Note that the field names are mapped to the right API request attributes.
 */
@JsonPropertyOrder({"thumbprint", "issuer_email", "issuer_distinguished_name", "subject_email",
        "subject_distinguished_name", "subject_alternate_name", "public_key_algorithm",
        "valid_from", "valid_to", "encoded_certificate", "error"})
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class CertificateDescription {
    @JsonProperty(value = "thumbprint")
    private String thumbprint;
    @JsonProperty(value = "issuer_email")
    private String issuerEmail;
    // The JSON key comes from the annotation, so renaming the Java field does not change the wire
    // name.
    @JsonProperty(value = "issuer_distinguished_name")
    private String issuerDN;
    @JsonProperty(value = "subject_email")
    private String subjectEmail;
    @JsonProperty(value = "subject_distinguished_name")
    private String subjectDN;
    @JsonProperty(value = "subject_alternate_name")
    private String subjectAlternateName;
    @JsonProperty(value = "public_key_algorithm")
    private String publicKeyAlgorithm;
    @JsonProperty(value = "valid_from")
    private String validFrom;
    @JsonProperty(value = "valid_to")
    private String validTo;
    // Jackson writes a byte array as a Base64 string and reads it back from one.
    @JsonProperty(value = "encoded_certificate")
    private byte[] encodedCertificate;

    @JsonProperty(value = "error")
    private String error;
}
