/*
 * Shared constants: the Authorization header prefixes the filters check, and the support-bundle
 * download path pattern whose bundleId variable the cookie filter reads.
 */
package com.elberen.vcf.lcm.fleet.build.authentication;

public class Constants {

    public static final String BASIC = "Basic";
    public static final String BEARER = "Bearer";
    public static final String VSP_TOKEN = "VspToken";
    public static final String VCF_OPS_TOKEN = "OpsToken";
    public static final String VROPS_TOKEN = "vRealizeOpsToken";
    public static final String BUNDLE_DOWNLOAD_PATH = "/v1/components/{componentId}/support-bundles/{bundleId}";


}
