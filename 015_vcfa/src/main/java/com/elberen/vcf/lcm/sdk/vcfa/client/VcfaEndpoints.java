/*
 * Holds VCFA REST paths as constants; those containing %s are templates meant for String.format.
 */
package com.elberen.vcf.lcm.sdk.vcfa.client;

public class VcfaEndpoints {

    /**
     * Unlike the other constants, these two paths have no leading slash.
     */
    public static final String SESSIONS_PROVIDER_PATH = "tm/cloudapi/1.0.0/sessions/provider";
    public static final String CHANGE_USER_PASSWORD_PATH = "tm/cloudapi/1.0.0/users/%s/changePassword";

    public static final String TM_CLOUD_API = "/tm/cloudapi/1.0.0";
    public static final String SERVICE_ACCOUNTS = "/tm/cloudapi/1.0.0/serviceAccounts";
    /**
     * SERVICE_ACCOUNT_ID takes a bare id and adds the URN prefix, so "abc" gives
     * .../serviceAccounts/urn:vcloud:serviceAccount:abc; SERVICE_ACCOUNT_URN expects the full
     * value.
     */
    public static final String SERVICE_ACCOUNT_ID = "/tm/cloudapi/1.0.0/serviceAccounts/urn:vcloud:serviceAccount:%s";
    public static final String SERVICE_ACCOUNT_URN = "/tm/cloudapi/1.0.0/serviceAccounts/%s";
    public static final String GRANT_DEVICE = "/tm/cloudapi/1.0.0/deviceLookup/grant";

    public static final String OAUTH_BASE = "/tm/oauth/provider";
    public static final String OAUTH_REGISTER = "/tm/oauth/provider/register";
    public static final String OAUTH_DEVICE_REGISTER = "/tm/oauth/provider/device_authorization";
    public static final String OAUTH_GRANT_TOKEN = "/tm/oauth/provider/token";
    public static final String SDDC_MANAGER_ENDPOINTS_PATH = "/tm/cloudapi/1.0.0/vcfInfraEndpoints/";

    /**
     * These entity paths sit under /cloudapi rather than /tm/cloudapi.
     */
    public static final String FDS_PROPAGATION_PATH = "/cloudapi/1.0.0/entityTypes/urn:vcloud:type:vmware:fdsServiceCapability:1.0.0";
    public static final String FDS_ENTITIES = "/cloudapi/1.0.0/entities/types/vmware/fdsServiceCapability/1.0.0";
    public static final String ENTITIES_BASE_PATH = "/cloudapi/1.0.0/entities/";

}
