/*
 * Jackson data holder for a certificate list: the outer object wraps certificates, each with its
 * metadata, encoded text and the nodes it belongs to; Lombok supplies the accessors and the
 * no-argument constructor.
 */
package com.elberen.vcf.lcm.sdk.vrni;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/** Representation of vRNI certificates. */
@Data
@NoArgsConstructor
public class VrniCertificates {

    /**
     * Null until set or deserialized, since no initial value is given.
     */
    private List<Certificate> certificates;

    /** Representation of a vRNI certificate. */
    @Data
    @NoArgsConstructor
    public static class Certificate {

        private String id;
        private String name;
        private String purpose;
        private String subject;
        private String issuer;
        private String fingerprint;

        /**
         * Maps the snake_case JSON key; when the key is absent, this primitive stays 0 rather than
         * null.
         */
        @JsonProperty("valid_from")
        private long validFrom;
        @JsonProperty("valid_to")
        private long validTo;
        private int version;
        @JsonProperty("signature_algorithm")
        private String signatureAlgorithm;
        @JsonProperty("public_key_algorithm")
        private String publicKeyAlgorithm;
        private String certificate;

        /** Representation of the node information of a certificate. */
        @Data
        @NoArgsConstructor
        public static class NodeInfo {

            /**
             * Each entry pairs a node type with that node's address.
             */
            @JsonProperty("node_type")
            private String nodeType;

            @JsonProperty("ip_address")
            private String ipAddress;
        }

        /**
         * Like the certificate list, null when the key is absent.
         */
        @JsonProperty("node_info")
        private List<NodeInfo> nodeInfo;
    }
}
