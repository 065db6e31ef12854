package com.elberen.vcf.lcm.sdk.vrni;

import lombok.Builder;
import lombok.Data;

/**
 * Request body of the network insight token API.
 */
@Data
@Builder
public class NiAuthTokenRequest {
    private String username;
    private String password;
    private Domain domain;

    @Data
    public static class Domain {
        /**
         * The underscore is kept, so the JSON key is domain_type.
         */
        private String domain_type;
        private String value;
    }
}
