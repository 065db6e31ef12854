/*
 * Binds the shared REST client to an Ops Logs host over https on port 9543, under the /api base
 * path.
 */
package com.elberen.vcf.lcm.sdk.opslogs.client;

import com.elberen.vcf.lcm.sdk.common.RestClient;

import org.springframework.web.client.RestTemplate;

public class OpsLogsClient extends RestClient {

    private static final String PROTOCOL = "https";
    private static final int DEFAULT_PORT = 9543;
    private static final String API_PATH = "/api";

    public OpsLogsClient(String fqdn, RestTemplate restTemplate) {
        super(PROTOCOL, fqdn, DEFAULT_PORT, API_PATH, restTemplate);
    }
}
