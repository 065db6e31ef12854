/*
 * Wraps a REST client around a VRNI host given as "host" or "host:port": it splits off an optional
 * port (443 when absent) and fills the inherited connection fields with https, the "/api" base
 * path and the supplied RestTemplate.
 */
package com.elberen.vcf.lcm.sdk.vrni.client;

import com.elberen.vcf.lcm.sdk.common.RestClient;

import org.springframework.web.client.RestTemplate;

public class VrniClient extends RestClient {

    private static final String PROTOCOL = "https";
    private static final int DEFAULT_PORT = 443;
    private static final String API_PATH = "/api";

    public VrniClient(String fqdn, RestTemplate restTemplate) {
        String hostname;
        int port;
        // Only the first two pieces of the split are read, so "vrni.local:8443" gives hostname
        // "vrni.local" and port 8443, while a non-numeric port makes Integer.parseInt throw
        // NumberFormatException.
        if (fqdn.contains(":")) {
            String[] split = fqdn.split(":");
            hostname = split[0];
            port = Integer.parseInt(split[1]);
        } else {
            hostname = fqdn;
            port = DEFAULT_PORT;
        }

        super.fqdn = hostname;
        super.port = port;
        super.apiPath = API_PATH;
        super.protocol = PROTOCOL;
        super.restTemplate = restTemplate        ;
    }
}
