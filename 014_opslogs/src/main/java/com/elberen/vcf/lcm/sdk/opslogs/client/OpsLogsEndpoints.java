/*
 * Relative request paths for Ops Logs calls, such as the session login used by the client factory.
 */
package com.elberen.vcf.lcm.sdk.opslogs.client;

public class OpsLogsEndpoints {
    public static final String SESSIONS_PATH = "/v1/sessions";
    public static final String VERSION_PATH = "/v1/version";
    public static final String CLUSTER_NODES_PATH = "/v1/cluster/nodes";
}
