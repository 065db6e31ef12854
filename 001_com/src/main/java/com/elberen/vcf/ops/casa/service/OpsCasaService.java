/*
 * Wraps the REST API of one operations cluster node, addressed by FQDN, behind typed calls. The
 * constructor builds four clients from the factory. The credentialed client serves most reads and
 * admin calls, and the anonymous client serves node bootstrap calls (master, replica, cluster
 * creation and first-boot check). The streaming client serves bundle downloads, and a token-based
 * client is also built. Mutating calls follow one of two patterns: some return true only for a 2xx
 * status and log, then swallow, every error; the rest throw OpsCasaClientException. Support bundle
 * generation posts a spec, follows the returned status link and polls it until the bundle finishes
 * or the timeout expires.
 */
package com.elberen.vcf.ops.casa.service;

import com.elberen.vcf.lcm.sdk.common.CommonStreamingClient;
import com.elberen.vcf.ops.casa.client.OpsCasaClient;
import com.elberen.vcf.ops.casa.client.OpsCasaClientFactory;
import com.elberen.vcf.ops.casa.model.CreateResponseResource;
import com.elberen.vcf.ops.casa.model.NodeState;
import com.elberen.vcf.ops.casa.model.NtpConfigDocument;
import com.elberen.vcf.ops.casa.model.RootCertificateChainDescription;
import com.elberen.vcf.ops.casa.model.ServiceAccount;
import com.elberen.vcf.ops.casa.model.SupportBundleResource;
import com.elberen.vcf.ops.casa.model.SupportBundleSpec;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vmware.vcops.casarest.exception.OpsCasaClientException;
import com.vmware.vcops.casarest.model.ops.casa.api.ClusterDefinition;
import com.vmware.vcops.casarest.model.ops.casa.api.ClusterInfoResponse;
import com.vmware.vcops.casarest.model.ops.casa.api.ClusterStateUpdateRequest;
import com.vmware.vcops.casarest.model.ops.casa.api.ClusterStateUpdateResponse;
import com.vmware.vcops.casarest.model.ops.casa.api.ClusterStatusResource;
import com.vmware.vcops.casarest.model.ops.casa.api.MasterDefinition;
import com.vmware.vcops.casarest.model.ops.casa.api.NodeStatusResource;
import com.vmware.vcops.casarest.model.ops.casa.api.NodesDefinition;
import com.vmware.vcops.casarest.model.ops.casa.api.OpsSupportBundleSizes;
import com.vmware.vcops.casarest.model.ops.casa.api.SingleNodeDefinition;
import com.vmware.vcops.casarest.model.vcops.casa.appconfig.ContinuousAvailabilityState;
import com.vmware.vcops.casarest.model.vcops.casa.deployment.cluster.ClusterInfo;
import com.vmware.vcops.casarest.model.vcops.casa.saas.CloudProxiesResponseDTO;
import com.vmware.vcops.casarest.model.vcops.casa.support.HttpMapResponse;
import com.vmware.vcops.casarest.model.vcops.casa.sysadmin.buildinfo.BuildInfoResult;
import com.vmware.vcops.casarest.model.vcops.casa.sysadmin.status.SliceInstallInfo;

import jakarta.ws.rs.core.Response;

import java.net.URI;
import java.net.URL;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.core.io.Resource;
import org.springframework.http.ResponseEntity;

@Slf4j
public class OpsCasaService {
    /**
     * pollBundleStatus treats PROGRESS as still running; any other value ends polling, and only
     * SUCCESS ends it without an exception.
     */
    private static final String SUPPORT_BUNDLE_STATUS_PROGRESS = "STATUS_PROGRESS";
    private static final String SUPPORT_BUNDLE_STATUS_SUCCESS = "STATUS_SUCCESS";
    /**
     * These values are sent as the requested online state and compared case-insensitively against
     * the state the cluster reports.
     */
    private static final String CLUSTER_STATE_ONLINE = "ONLINE";
    private static final String CLUSTER_STATE_OFFLINE = "OFFLINE";
    private static final String UPDATE_CLUSTER_STATE_TO_ONLINE_REASON = "Bringing the cluster to online";
    private static final String UPDATE_CLUSTER_STATE_TO_OFFLINE_REASON = "Taking the cluster offline";

    /**
     * A ParameterizedTypeReference keeps the generic element type past erasure. The support bundle
     * endpoints answer with a JSON array of per-node entries, each holding an HTTP code and a
     * document string.
     */
    private static final ParameterizedTypeReference<List<HttpMapResponse>> LIST_OF_HTTP_RESPONSES =
            new ParameterizedTypeReference<List<HttpMapResponse>>() { };

    private final OpsCasaClient client;
    private final OpsCasaClient tokenClient;
    private final OpsCasaClient noAuthClient;
    private final CommonStreamingClient streamingClient;

    /**
     * All four clients use the same FQDN, and all but the anonymous one also get the same username
     * and password.
     */
    public OpsCasaService(String fqdn, String username, String password, OpsCasaClientFactory opsCasaClientFactory) {
        this.client = opsCasaClientFactory.createOpsClient(fqdn, username, password);
        this.noAuthClient = opsCasaClientFactory.createAnonymousOpsClient(fqdn);
        this.streamingClient = opsCasaClientFactory.createStreamingClient(fqdn, username, password);
        this.tokenClient = opsCasaClientFactory.createOpsClientTokenBased(fqdn, username, password);
    }

    /**
     * Posts with no body and returns the raw response body as a string; any failure is rethrown
     * wrapped in OpsCasaClientException.
     */
    public String generateOnpremOneTimeKey() {
        try {
            log.debug("Getting VCF Operations one time key");
            return client.postForResponseBody("/onprem/v1/generate/otk", null);
        } catch (Exception e) {
            log.error("Failed to get VCF Operations one time key", e);
            throw new OpsCasaClientException(e);
        }
    }

    public CloudProxiesResponseDTO getCloudProxies() {
        return client.getForObject("/onprem/v1/cloudproxies", CloudProxiesResponseDTO.class);
    }

    /**
     * A null definition throws at once, but every later failure returns false. If the node already
     * reports CONFIGURED or CONFIGURING, the method returns true without posting, so repeated
     * calls don't start configuration twice.
     */
    public boolean configureNodeAsMaster(MasterDefinition masterDefinition) {
        if (masterDefinition == null) {
            log.error("Empty master node definition");
            throw new OpsCasaClientException();
        }
        boolean configured = checkNodeConfigured();
        if (configured) {
            return true;
        }

        String errMsg = "Failed to set VCF Operations node as master";
        try {
            log.debug("Invoking API to set VCF Operations node as master: name={}, dryRun={}",
                    masterDefinition.getName(),
                    masterDefinition.getDryRun());

            // Sent through the anonymous client, unlike the node status check above, which uses
            // the credentialed one.
            int responseCode = noAuthClient.postForResponseCode("/node/master", masterDefinition);
            // The status family groups codes by their first digit, so 200 or 202 count as success,
            // while 409 (CLIENT_ERROR) or 500 (SERVER_ERROR) lead to false.
            if (Response.Status.Family.familyOf(responseCode) == Response.Status.Family.SUCCESSFUL) {
                return true;
            } else {
                log.error("The response code is {}. {}", responseCode, errMsg);
                return false;
            }
        } catch (Exception e) {
            log.error(errMsg, e);
            return false;
        }
    }

    public NodeStatusResource getNodeStatus() {
        try {
            log.debug("Invoking API for getting VCF Operations node status");
            NodeStatusResource result = client.getForObject("/node/status", NodeStatusResource.class);
            log.debug("Received VCF Operations node status: {}", result);
            return result;
        } catch (Exception e) {
            log.error("Failed to get VCF Operations node status", e);
            throw new OpsCasaClientException(e);
        }
    }

    /**
     * Uses the anonymous client, and wraps any error in OpsCasaClientException rather than
     * returning null.
     */
    public SliceInstallInfo getNodeFirstBootStatus() {
        try {
            SliceInstallInfo status = noAuthClient.getForObject("/node/validate/firstboot", SliceInstallInfo.class);
            return status;
        } catch (Exception e) {
            log.error("Failed to get VCF Operations node first boot status", e);
            throw new OpsCasaClientException(e);
        }
    }

    /**
     * Any exception, including the OpsCasaClientException thrown by getNodeStatus, is read as "not
     * configured" and gives false. That makes configureNodeAsMaster go ahead and post. States are
     * matched case-insensitively against the enum names, so "configuring" counts.
     */
    public boolean checkNodeConfigured() {
        try {
            NodeStatusResource nodeStatus = getNodeStatus();
            if (nodeStatus == null) {
                return false;
            }
            if (NodeState.CONFIGURED.name().equalsIgnoreCase(nodeStatus.getNodeState())) {
                log.debug("VCF Operations node already configured as master, skipping");
                return true;
            }
            if (NodeState.CONFIGURING.name().equalsIgnoreCase(nodeStatus.getNodeState())) {
                log.debug("VCF Operations node is configuring as master, skipping");
                return true;
            }
        }
        catch (Exception e) {
            log.debug("VCF Operations node not configured as master, proceeding with configuration");
        }
        return false;
    }

    /**
     * No try block here, so client errors reach the caller unwrapped.
     */
    public ClusterStatusResource getClusterStatus() {
        return client.getForObject("/cluster/status", ClusterStatusResource.class);
    }

    public ClusterInfo getClusterDeploymentInfo() {
        return client.getForObject("/deployment/cluster/info", ClusterInfo.class);
    }
    
    /**
     * Returns false when no deployment info comes back or when the continuous availability state
     * is anything other than ENABLED.
     */
    public boolean isCaEnabled() {
        ClusterInfo clusterInfo = getClusterDeploymentInfo();
        return (clusterInfo != null) && (clusterInfo.getCaState() == ContinuousAvailabilityState.ENABLED);
    }

    public BuildInfoResult getBuildInfo() {
        return client.getForObject("/sysadmin/slice/vmware/buildinfo", BuildInfoResult.class);
    }

    /**
     * Unlike configureNodeAsMaster, there is no pre-check and no null check. A null definition
     * throws NullPointerException at the log call inside the try, so the method returns false.
     */
    public boolean configureCluster(ClusterDefinition clusterDefinition) {
        String errMsg = "Failed to create VCF Operations cluster";
        try {
            log.debug("Invoking API for creating VCF Operations cluster, dry-run - {}", clusterDefinition.getDryRun());
            int responseCode = noAuthClient.postForResponseCode("/cluster", clusterDefinition);
            if (Response.Status.Family.familyOf(responseCode) == Response.Status.Family.SUCCESSFUL) {
                return true;
            } else {
                log.error("The response code is {}. {}", responseCode, errMsg);
                return false;
            }
        } catch (Exception e) {
            log.error(errMsg, e);
            return false;
        }
    }

    /**
     * This call goes through the credentialed client, while cluster creation and replica addition
     * use the anonymous one.
     */
    public boolean addNodes(NodesDefinition nodesDefinition) {
        String errMsg = "Failed to add nodes to VCF Operations cluster";
        try {
            log.debug("Invoking API for adding nodes to VCF Operations cluster, dry-run - {}",
                    nodesDefinition.getDryRun());
            int responseCode = client.postForResponseCode("/cluster/add/nodes", nodesDefinition);
            if (
                    Response.Status.Family.familyOf(responseCode) == Response.Status.Family.SUCCESSFUL
            ) {
                return true;
            } else {
                log.error("The response code is {}. {}", responseCode, errMsg);
                return false;
            }
        } catch (Exception e) {
            log.error(errMsg, e);
            return false;
        }
    }

    /**
     * The same 2xx-or-false pattern, posted anonymously to the replica endpoint.
     */
    public boolean addReplicaNode(SingleNodeDefinition nodeDefinition) {
        String errMsg = "Failed to add node single node to VCF Operations cluster";
        try {
            log.debug("Invoking API for adding replica node to VCF Operations cluster, dry-run - {}",
                    nodeDefinition.getDryRun());
            int responseCode = noAuthClient.postForResponseCode("/node/replica", nodeDefinition);
            if (
                    Response.Status.Family.familyOf(responseCode) == Response.Status.Family.SUCCESSFUL
            ) {
                return true;
            } else {
                log.error("The response code is {}. {}", responseCode, errMsg);
                return false;
            }
        } catch (Exception e) {
            log.error(errMsg, e);
            return false;
        }
    }

    /**
     * The error message is formatted before the try block, so a null account throws
     * NullPointerException to the caller instead of returning false.
     */
    public boolean createServiceAccount(ServiceAccount serviceAccount) {
        String errMsg = String.format("Failed to create service account %s for VCF Operations cluster",
                serviceAccount.getUsername());
        try {
            log.debug("Invoking API for creation service account {}", serviceAccount.getUsername());
            int responseCode = client.postForResponseCode("/auth/users", serviceAccount);
            if (
                    Response.Status.Family.familyOf(responseCode) == Response.Status.Family.SUCCESSFUL
            ) {
                return true;
            } else {
                log.error("The response code is {}. {}", responseCode, errMsg);
                return false;
            }
        } catch (Exception e) {
            log.error(errMsg, e);
            return false;
        }
    }

    public boolean deleteServiceAccount(ServiceAccount serviceAccount) {
        String errMsg = String.format("Failed to delete service account %s from VCF Operations cluster",
                serviceAccount.getUsername());
        try {
            log.debug("Invoking API for service account {} deletion", serviceAccount.getUsername());
            // The account is sent as the body of an HTTP DELETE on the same path used for
            // creation.
            int responseCode = client.deleteWithBodyForResponseCode("/auth/users", serviceAccount);
            if (
                Response.Status.Family.familyOf(responseCode) == Response.Status.Family.SUCCESSFUL
            ) {
                return true;
            } else {
                log.error("The response code is {}. {}", responseCode, errMsg);
                return false;
            }
        } catch (Exception e) {
            log.error(errMsg, e);
            return false;
        }
    }

    public boolean updateServiceAccountCredentials(ServiceAccount serviceAccount) {
        String errMsg = String.format("Failed to update service account %s credentials from VCF Operations cluster",
                serviceAccount.getUsername());
        try {
            log.debug("Invoking API for update service account {}", serviceAccount.getUsername());
            // Credentials are updated with a PUT carrying the full account on the same path.
            int responseCode = client.putWithBodyForResponseCode("/auth/users", serviceAccount);
            if (
                Response.Status.Family.familyOf(responseCode) == Response.Status.Family.SUCCESSFUL
            ) {
                return true;
            } else {
                log.error("The response code is {}. {}", responseCode, errMsg);
                return false;
            }
        } catch (Exception e) {
            log.error(errMsg, e);
            return false;
        }
    }

    /**
     * Only the first per-node entry of the response array is read, and an empty array makes
     * getFirst throw. A non-2xx code in that entry throws. Otherwise its document string is itself
     * JSON, which Gson parses into the bundle list.
     */
    public List<SupportBundleResource> getSupportBundles() {
        HttpMapResponse bundlesResponse = client
                .getForObject("/sysadmin/cluster/support_bundle", LIST_OF_HTTP_RESPONSES)
                .getFirst();

        if (isFailed(bundlesResponse)) {
            log.error("Failed to list support bundles");
            throw new OpsCasaClientException();
        }

        TypeToken<List<SupportBundleResource>> typeListOfBundles = new TypeToken<List<SupportBundleResource>>() {};
        return new Gson().fromJson(bundlesResponse.getDocument(), typeListOfBundles);
    }

    public Resource getSupportBundle(String bundleId) {
        // Returns the streaming client's Resource for the bundle path built from the given id.
        return streamingClient.stream(String.format("/sysadmin/cluster/support_bundle/%s", bundleId));
    }

    /**
     * Blocks the calling thread until the bundle is ready. It posts the spec built from the
     * timestamp and size, checks every per-node result and parses the first entry into a creation
     * response. It then polls that response's status link for up to timeoutMin minutes.
     */
    public void generateSupportBundle(String timestamp, OpsSupportBundleSizes size, long timeoutMin) {
        SupportBundleSpec bundleSpec = new SupportBundleSpec(timestamp, size.toString());
        ResponseEntity<List<HttpMapResponse>> generateResponse = client
                .postForEntity("/sysadmin/cluster/support_bundle", bundleSpec, LIST_OF_HTTP_RESPONSES);

        // The check fails if the overall status or any per-node entry is non-2xx, but only the
        // first entry's document is logged.
        if (isAnyFailed(generateResponse)) {
            log.error("Failed to generate support bundle. Details: {}",
                    generateResponse.getBody().getFirst().getDocument());
            throw new OpsCasaClientException();
        }

        CreateResponseResource createResponse = new Gson().fromJson(
                generateResponse.getBody().getFirst().getDocument(),
                CreateResponseResource.class);

        URL statusUrl = null;
        try {
            // Only the path of the status href is kept, so polling goes back through this
            // service's own client; the scheme, host, port and query of the link are dropped. A
            // missing link or href raises NullPointerException, which is wrapped like a malformed
            // URI.
            statusUrl = new URI(createResponse.getLink().getHref()).toURL();
        } catch (Exception e) {
            log.error("Unable to follow status link", e);
            throw new OpsCasaClientException(e);
        }

        pollBundleStatus(statusUrl.getPath(), timeoutMin);
    }

    /**
     * Loops fetch, check, then sleep. The deadline is tested before each fetch, so one more fetch
     * can run after the bundle's real completion time as long as the deadline has not yet passed.
     */
    private void pollBundleStatus(String bundleStatusPath, long timeoutMin) {
        long pollingStart = System.currentTimeMillis();
        boolean bundleComplete = false;
        while (!bundleComplete) {
            // With timeoutMin 10 and polling started at time t, the first check after t plus 10
            // minutes throws. Because polls are 5 seconds apart, the last fetch happens at most
            // about 5 seconds plus one request time before that.
            if (Instant
                    .ofEpochMilli(pollingStart)
                    .plus(timeoutMin, ChronoUnit.MINUTES)
                    .isBefore(Instant.now())) {
                log.error("Polling for support bundle creation timed out");
                throw new OpsCasaClientException();
            }

            SupportBundleResource supportBundle =
                    client.getForObject(bundleStatusPath, SupportBundleResource.class);
            // A null status also counts as complete, and since it is not SUCCESS it leads to the
            // failure branch below.
            bundleComplete = !SUPPORT_BUNDLE_STATUS_PROGRESS.equals(supportBundle.getStatus());

            if (!bundleComplete) {
                try {
                    // This is a fixed 5-second interval between polls, and an interrupt during the
                    // sleep ends polling with a wrapped exception.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    throw new OpsCasaClientException(e);
                }
            } else if (!SUPPORT_BUNDLE_STATUS_SUCCESS.equals(supportBundle.getStatus())) {
                log.error("Failed to generate support bundle. Details: ");
                throw new OpsCasaClientException();
            }
        }
    }

    public void deleteSupportBundle(String timestamp) {
        // Deletion is a POST to an op/delete sub-path, not an HTTP DELETE. It uses the same
        // per-node response array, so any non-2xx entry throws.
        ResponseEntity<List<HttpMapResponse>> deleteResponse = client
                .postForEntity(String.format("/sysadmin/cluster/support_bundle/%s/op/delete", timestamp), null, LIST_OF_HTTP_RESPONSES);

        if (isAnyFailed(deleteResponse)) {
            log.error("Failed to delete support bundle");
            throw new OpsCasaClientException();
        }
    }

    /**
     * Errors are logged and wrapped, never returned as null.
     */
    public NtpConfigDocument getClusterNtp() {
        try {
            log.debug("Invoking API for getting VCF Operations ntp servers");
            NtpConfigDocument result = client.getForObject("/sysadmin/cluster/ntp", NtpConfigDocument.class);
            log.debug("Received VCF Operations ntp servers: {}", result);
            return result;
        } catch (Exception e) {
            log.error("Failed to get VCF Operations ntp servers", e);
            throw new OpsCasaClientException(e);
        }
    }

    /**
     * Both state changes differ only in the state and reason they send. Each sets restarting to
     * false and makes the reason visible in the UI before delegating to updateClusterState.
     */
    public void bringClusterOnline() {
        log.debug("Bringing the cluster online");
        ClusterStateUpdateRequest clusterStateUpdateRequest =
                ClusterStateUpdateRequest.builder()
                        .isClusterRestarting(false)
                        .onlineStateReasonUiVisibility(true)
                        .onlineStateReason(UPDATE_CLUSTER_STATE_TO_ONLINE_REASON)
                        .onlineState(CLUSTER_STATE_ONLINE)
                        .build();
        updateClusterState(clusterStateUpdateRequest);
    }

    public void takeClusterOffline() {
        log.debug("Taking the cluster offline");
        ClusterStateUpdateRequest clusterStateUpdateRequest =
                ClusterStateUpdateRequest.builder()
                        .isClusterRestarting(false)
                        .onlineStateReasonUiVisibility(true)
                        .onlineStateReason(UPDATE_CLUSTER_STATE_TO_OFFLINE_REASON)
                        .onlineState(CLUSTER_STATE_OFFLINE)
                        .build();
        updateClusterState(clusterStateUpdateRequest);
    }

    /**
     * The request is posted with async=true, so a 2xx response only means the change was accepted.
     * Use isClusterOnline or isClusterOffline to confirm the result.
     */
    private void updateClusterState(ClusterStateUpdateRequest clusterStateUpdateRequest) {
        String stateToUpdate = clusterStateUpdateRequest.getOnlineState();
        log.debug("Update VCF Operations cluster state to {}. Request: {}",
                stateToUpdate,
                clusterStateUpdateRequest);

        try {
            ResponseEntity<ClusterStateUpdateResponse> response = client.postForEntity(
                    "/public/cluster/online_state?async=true&force=true",
                    clusterStateUpdateRequest,
                    ClusterStateUpdateResponse.class);

            log.debug("Update VCF Operations cluster state to {}. Response: {}",
                    stateToUpdate,
                    response);

            // A null response or null status code is treated as success; only a non-null non-2xx
            // code throws.
            if (response != null
                    && response.getStatusCode() != null
                    && Response.Status.Family.familyOf(response.getStatusCode().value()) != Response.Status.Family.SUCCESSFUL
            ) {
                log.error("Response status code: {} does not belong to family of successful status codes",
                        response.getStatusCode().value());
                throw new OpsCasaClientException();
            }
        } catch (OpsCasaClientException e) {
            log.error("Exception occurred while updating VCF Operations cluster state to {}", stateToUpdate, e);
            throw e;
        } catch (Exception e) {
            log.error("Exception occurred while updating VCF Operations cluster state to {}", stateToUpdate, e);
            throw new OpsCasaClientException(e);
        }
    }

    /**
     * Matching is case-insensitive. If the reported state is neither ONLINE nor OFFLINE, both
     * isClusterOnline and isClusterOffline return false. Failures from getClusterInfo propagate as
     * OpsCasaClientException.
     */
    public boolean isClusterOnline() {
        return CLUSTER_STATE_ONLINE.equalsIgnoreCase(getClusterInfo().getOnlineState());
    }

    public boolean isClusterOffline() {
        return CLUSTER_STATE_OFFLINE.equalsIgnoreCase(getClusterInfo().getOnlineState());
    }

    /**
     * The PEM text is posted with activate=true, and the parsed response body is returned, which
     * may be null if the server sends none.
     */
    public RootCertificateChainDescription uploadCertificate(String pemContent) {
        try {
            return client.postForEntity("/cluster/security/postcert?activate=true", pemContent,
                    RootCertificateChainDescription.class).getBody();
        } catch (Exception e) {
            log.error("Exception occurred while uploading VCF Operations Certificate", e);
            throw new OpsCasaClientException(e);
        }
    }

    private ClusterInfoResponse getClusterInfo() {
        ClusterInfoResponse clusterInfoResponse = null;

        try {
            clusterInfoResponse = client.getForObject("/cluster/info", ClusterInfoResponse.class);
        } catch (Exception e) {
            log.error("Exception occurred while getting VCF Operations cluster info", e);
            throw new OpsCasaClientException(e);
        }

        log.debug("Cluster info response: {}", clusterInfoResponse);
        return clusterInfoResponse;
    }

    /**
     * The overall status is checked first, then each per-node entry. For example, an overall 200
     * with entries coded 200 and 500 still returns true.
     */
    private boolean isAnyFailed(ResponseEntity<List<HttpMapResponse>> responseEntity) {
        if (Response.Status.Family.familyOf(responseEntity.getStatusCode().value()) != Response.Status.Family.SUCCESSFUL) {
            return true;
        }
        return responseEntity.getBody().stream().anyMatch(this::isFailed);
    }

    /**
     * Judges one per-node entry by its own embedded HTTP code, not by the transport status.
     */
    private boolean isFailed(HttpMapResponse mapResponse) {
        return Response.Status.Family.familyOf(mapResponse.getHttpCode()) != Response.Status.Family.SUCCESSFUL;
    }

}
