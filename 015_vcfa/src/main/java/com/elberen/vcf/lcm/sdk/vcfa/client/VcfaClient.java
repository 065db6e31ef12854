/*
 * Thin client for one VCFA host: passes the https protocol, port 443 and base path "/" with the
 * given RestTemplate to RestClient.
 */
package com.elberen.vcf.lcm.sdk.vcfa.client;

import com.elberen.vcf.lcm.sdk.common.RestClient;

import org.springframework.web.client.RestTemplate;

public class VcfaClient extends RestClient {

    private static final String PROTOCOL = "https";
    private static final int DEFAULT_PORT = 443;

    public VcfaClient(String hostname, RestTemplate restTemplate) {
        super(PROTOCOL, hostname, DEFAULT_PORT, "/", restTemplate);
    }

}
