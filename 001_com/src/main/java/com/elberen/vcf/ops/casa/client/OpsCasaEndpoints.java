/*
 * Holds the Ops Casa request paths as string constants. None of them includes the "/casa" prefix
 * that OpsCasaClient stores separately as its API path.
 */
package com.elberen.vcf.ops.casa.client;

public class OpsCasaEndpoints {
    public static final String DEPLOYMENT_CLUSTER_INFO_PATH = "/deployment/cluster/info";
    public static final String CLUSTER_WITH_CERT_PATH = "/cluster-with-cert";
    public static final String CLUSTER_PATH = "/cluster";
    public static final String CLUSTER_ADD_NODES_PATH = "/cluster/add/nodes";
    public static final String CLUSTER_STATUS_PATH = "/cluster/status";
    public static final String CLUSTER_CONFIGURATION_STATE_PATH = "/cluster/configuration/state";
    public static final String NODE_STATUS_PATH = "/node/status";
    public static final String NODE_FIRSTBOOT_STATUS_PATH = "/node/validate/firstboot";
    public static final String NODE_MASTER_PATH = "/node/master";
    public static final String NODE_REPLICA_PATH = "/node/replica";
    public static final String BUILD_INFO_PATH = "/sysadmin/slice/vmware/buildinfo";

    public static final String ONPREM_CLOUDPROXIES_PATH = "/onprem/v1/cloudproxies";

    public static final String ONPREM_GENERATE_ONE_TIME_KEY_PATH = "/onprem/v1/generate/otk";

    public static final String AUTH_USERS_PATH = "/auth/users";

    public static final String CLUSTER_NTP_PATH = "/sysadmin/cluster/ntp";

    public static final String SUPPORT_BUNDLES_PATH = "/sysadmin/cluster/support_bundle";

    /**
     * The %s placeholder takes one argument, so the constant must go through String.format before
     * use; for example, formatting with "b1" gives "/sysadmin/cluster/support_bundle/b1".
     */
    public static final String DOWNLOAD_SUPPORT_BUNDLE_PATH = "/sysadmin/cluster/support_bundle/%s";

    public static final String SUPPORT_BUNDLE_STATUS_PATH = "/sysadmin/cluster/support_bundle/%s/status";

    public static final String DELETE_SUPPORT_BUNDLE_PATH = "/sysadmin/cluster/support_bundle/%s/op/delete";

    /**
     * The query string is part of the constant, so any further parameter must be appended with
     * "&", not "?".
     */
    public static final String CLUSTER_STATE_UPDATE_PATH = "/public/cluster/online_state?async=true&force=true";

    public static final String CLUSTER_INFO_PATH = "/cluster/info";

    /**
     * The activate=true query is built into the path, so every upload made with this constant
     * carries it.
     */
    public static final String UPLOAD_CERT_PATH = "/cluster/security/postcert?activate=true";
}
