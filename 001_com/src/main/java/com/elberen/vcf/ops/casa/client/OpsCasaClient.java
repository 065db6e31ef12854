package com.elberen.vcf.ops.casa.client;

import com.elberen.vcf.lcm.sdk.common.RestClient;

import org.springframework.web.client.RestTemplate;

/**
 * Specific REST client for VCF Ops Casa.
 */
public class OpsCasaClient extends RestClient {

    private static final String PROTOCOL = "https";
    private static final int DEFAULT_PORT = 443;
    private static final String API_PATH = "/casa";

    /**
     * Structure :
     * <ul>
     * <li>FQDN - the Fully Qualified Domain Name or IP of the server (may include the port after :)</li>
     * <li>RestTemplate - the configured Rest Template to use (set user auth/headers)</li>
     * </ul>
     *
     * @param fqdn
     * @param restTemplate
     */
    public OpsCasaClient(String fqdn, RestTemplate restTemplate) {
        super();

        String hostname;
        int port;

        // A "host:port" value is split on the first colon only, so "ops.example:8443" gives port
        // 8443. A non-numeric port makes parseInt throw, and extra colons beyond the second field
        // are dropped.
        if (fqdn.contains(":")) {
            String[] split = fqdn.split(":");
            hostname = split[0];
            port = Integer.parseInt(split[1]);
        } else {
            hostname = fqdn;
            port = DEFAULT_PORT;
        }

        // These fields are only assigned after parsing, so a bad port fails construction before
        // any base-class state is set.
        super.fqdn = hostname;
        super.port = port;
        super.apiPath = API_PATH;
        super.protocol = PROTOCOL;
        super.restTemplate = restTemplate;
    }

}
