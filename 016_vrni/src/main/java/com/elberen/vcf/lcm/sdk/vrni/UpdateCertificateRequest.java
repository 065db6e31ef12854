/*
 * Request body carrying a certificate, its private key and chain, creatable empty, with all
 * fields, or by builder.
 */
package com.elberen.vcf.lcm.sdk.vrni;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@AllArgsConstructor
@Data
@Builder
public class UpdateCertificateRequest {
    private String certificate;
    /**
     * In JSON this field is named private_key rather than privateKey.
     */
    @JsonProperty("private_key")
    private String privateKey;
    private String chain;

}
