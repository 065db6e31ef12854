/*
 * Holds the VRNI REST paths as string constants for clients to reference. The factory uses
 * AUTH_LOGIN for session login and NI_AUTH_TOKEN for NI token requests. Every path starts with
 * "/api", and one contains a format placeholder.
 */
package com.elberen.vcf.lcm.sdk.vrni.client;

public class VrniEndpoints {
    /**
     * Session login endpoint; its response supplies the CSRF token and Set-Cookie values.
     */
    public static final String AUTH_LOGIN = "/api/auth/login";
    /**
     * The query string is part of the constant, so callers must not append another "?" to it.
     */
    public static final String AUTH_USER_POLICIES = "/api/auth/user?includePolicies=true";
    public static final String VRNI_TELEMETRY_PATH = "/api/auth/policies/system/uiPolicy/telemetryStatus";
    public static final String LICENSE_PROVISIONED_PATH = "/api/management/license/provisioned";
    public static final String LICENSE_ACTIVATE_INTERNAL_PATH = "/api/management/license/activate-internal";
    public static final String LICENSING_ACTIVATE_PATH = "/api/management/licensing/activate";
    public static final String NODES_PATH = "/api/management/nodes";
    public static final String CLUSTERING_VERIFY_PATH = "/api/management/clustering/verify";
    public static final String CLUSTERING_PATH = "/api/management/clustering";
    public static final String CLUSTERING_EXPAND_PATH = "/api/management/clustering/expand";
    public static final String PROXY_SECRETS_PATH = "/api/management/proxy/secrets";
    public static final String APPLIANCE_STATUS_PATH = "/api/management/appliance/status";
    public static final String SUPPORT_BUNDLE_PATH = "/api/management/support-bundle";
    /**
     * Ends with a slash so that a name can be appended directly to form the download URL.
     */
    public static final String SUPPORT_BUNDLE_DOWNLOAD_PATH = "/api/management/download/";
    public static final String NODE_STATUS_PATH = "/api/management/node-status";
    public static final String SYSTEM_INFO_PATH = "/api/management/system-info";
    public static final String HEALTH_SERVICES_PATH = "/api/management/health/services";

    // Network Insight (NI) REST API Endpoints
    public static final String NI_AUTH_TOKEN = "/api/ni/auth/token";
    /**
     * Collection path; the next constant addresses a single entry under it.
     */
    public static final String NI_SETTINGS_SERVICE_ACCOUNTS_PATH = "/api/ni/settings/service-accounts";
    /**
     * Fill in with String.format; for example, String.format(NI_SETTINGS_SERVICE_ACCOUNT_PATH,
     * "abc") gives "/api/ni/settings/service-accounts/abc".
     */
    public static final String NI_SETTINGS_SERVICE_ACCOUNT_PATH = "/api/ni/settings/service-accounts/%s";
    public static final String NI_CERTIFICATES_PATH = "/api/ni/settings/certificates";
    public static final String NI_STOP_SERVICES_PATH = "/api/ni/infra/stop-services";
}
