package com.elberen.vcf.lcm.sdk.vrni.service;

import com.elberen.vcf.lcm.sdk.vrni.ApplianceStatus;
import com.elberen.vcf.lcm.sdk.vrni.ClusteringRequest;
import com.elberen.vcf.lcm.sdk.vrni.ClusteringResponse;
import com.elberen.vcf.lcm.sdk.vrni.GeneralResponse;
import com.elberen.vcf.lcm.sdk.vrni.LicenseActivateInternalRequest;
import com.elberen.vcf.lcm.sdk.vrni.LicenseActivateRequest;
import com.elberen.vcf.lcm.sdk.vrni.LicenseActivateResponse;
import com.elberen.vcf.lcm.sdk.vrni.LicenseProvisionedResponse;
import com.elberen.vcf.lcm.sdk.vrni.NodeDetail;
import com.elberen.vcf.lcm.sdk.vrni.PoliciesResponse;
import com.elberen.vcf.lcm.sdk.vrni.TelemetryResponse;
import com.elberen.vcf.lcm.sdk.vrni.client.VrniClient;
import com.elberen.vcf.lcm.sdk.vrni.client.VrniClientFactory;

import java.util.Arrays;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.ResponseEntity;

@SuppressWarnings({"java:S3776", "squid:S3740"})
@Slf4j
public class VrniService {

	// Authenticated client, used for the clustering, node and telemetry calls.
	private final VrniClient client;
	// Anonymous client, used for the status and licensing endpoints that are called without a
	// session.
	private final VrniClient noAuthClient;

	private static final String TELEMETRY_ENABLED_PAYLOAD = "ENABLED";

	/**
	 * Constructor
	 *
	 * @param fqdn                fqdn
	 * @param username            username
	 * @param password            password
	 * @param vrniClientFactory   vrniClientFactory
	 */
	public VrniService(final String fqdn, final String username, final String password,
			final VrniClientFactory vrniClientFactory) {
		this(fqdn, username, password, vrniClientFactory, false);
	}

	/**
	 * Constructor with skipHostnameVerification option
	 *
	 * @param fqdn                     fqdn
	 * @param username                 username  
	 * @param password                 password
	 * @param vrniClientFactory        vrniClientFactory
	 * @param skipHostnameVerification whether to skip hostname verification
	 */
	public VrniService(final String fqdn, final String username, final String password,
			final VrniClientFactory vrniClientFactory, final boolean skipHostnameVerification) {
		log.info("Creating VrniService for FQDN: {} with skipHostnameVerification={}", fqdn, skipHostnameVerification);
		// Both clients are built with the same hostname-verification setting, so one flag covers
		// every call from this service.
		this.noAuthClient = vrniClientFactory.createAnonymousVrniClient(fqdn, skipHostnameVerification);
		this.client = vrniClientFactory.createVrniClient(fqdn, username, password, skipHostnameVerification);
	}

	/**
	 * API to get the status of appliance
	 *
	 * @return applianceStatus
	 */
	public ApplianceStatus getApplianceStatus() {
		return noAuthClient.getForObject("/api/management/appliance/status", ApplianceStatus.class);
	}

	/**
	 * API to get platform provisioned state
	 *
	 * @return platform provisioned state
	 */
	public LicenseProvisionedResponse getPlatformProvisionedState() {
		return noAuthClient.getForObject("/api/management/license/provisioned", LicenseProvisionedResponse.class);
	}

	/**
	 * API to activate vRNI platform
	 *
	 * @param username vRNI username
	 * @param password vRNI password
	 * @return licenseActivate response
	 */
	public LicenseActivateResponse activatePlatformInternal(final String username, final String password) {
		final ResponseEntity<LicenseActivateResponse> response = noAuthClient.postForEntity(
				"/api/management/license/activate-internal",
				LicenseActivateInternalRequest.builder()
					.username(username)
					.password(password)
					.isProvisioned(false)
					.build(),
				LicenseActivateResponse.class);
		return response.getBody();
	}

	/**
	 * API to activate vRNI platform
	 *
	 * @param password vRNI password
	 * @return licenseActivate response
	 */
	public LicenseActivateResponse activatePlatform(final String password) {
		final ResponseEntity<LicenseActivateResponse> response = noAuthClient.postForEntity(
				"/api/management/licensing/activate",
				LicenseActivateRequest.builder()
					.password(password)
					.licenseKey("")
					.build(),
				LicenseActivateResponse.class);
		return response.getBody();
	}

	/**
	 * API to start vRNI cluster
	 *
	 * @param clusteringRequest cluster request body
	 * @return response message
	 */
	public GeneralResponse createCluster(final ClusteringRequest clusteringRequest) {
		final ResponseEntity<GeneralResponse> response = client.postForEntity("/api/management/clustering",
				clusteringRequest, GeneralResponse.class);
		return response.getBody();
	}

	/**
	 * API to start vRNI cluster dry run
	 *
	 * @param clusteringRequest cluster request body
	 * @return response message
	 */
	public GeneralResponse dryRunCluster(final ClusteringRequest clusteringRequest) {
		// Sends the same request to the same endpoint as createCluster; whether this is a dry run
		// depends entirely on the contents of clusteringRequest.
		final ResponseEntity<GeneralResponse> response = client.postForEntity("/api/management/clustering",
				clusteringRequest, GeneralResponse.class);
		return response.getBody();
	}

	/**
	 * API to perform cluster expansion
	 *
	 * @param clusteringRequest cluster request body
	 * @return response message
	 */
	public GeneralResponse expandCluster(final ClusteringRequest clusteringRequest) {
		final ResponseEntity<GeneralResponse> response = client.postForEntity("/api/management/clustering/expand",
				clusteringRequest, GeneralResponse.class);
		return response.getBody();
	}

	/**
	 * API to get cluster status
	 *
	 * @return cluster status details
	 */
	public ClusteringResponse getClusterStatus() {
		// Unlike the other calls, failures here are logged and returned as null, so callers that
		// poll can treat an error as "no status yet".
		try {
			final ClusteringResponse response = client.getForObject("/api/management/clustering",
					ClusteringResponse.class);
			return response;
		} catch (final Exception e) {
			log.warn("Error occurred while getting cluster status", e);
			return null;
		}
	}

	/**
	 * Gets the list of nodes details in a cluster
	 *
	 * @return List of node details
	 */
	public List<NodeDetail> getNodeDetails() {
		final NodeDetail[] res = client.getForObject("/api/management/nodes", NodeDetail[].class);
		// Arrays.asList throws on a null array, so an empty response body fails here; the returned
		// list is fixed-size.
		return Arrays.asList(res);
	}

	/**
	 * API call to enable telemetry for the product
	 * 
	 * @return TelemetryResponse
	 */
	public TelemetryResponse enableTelemetry() {
		final ResponseEntity<TelemetryResponse> response = client.putForEntity(
				"/api/auth/policies/system/uiPolicy/telemetryStatus", TELEMETRY_ENABLED_PAYLOAD,
				TelemetryResponse.class);
		return response.getBody();
	}

	/**
	 * Returns true if telemetry is enabled on this vrni
	 * 
	 * @return boolean
	 */
	public boolean isTelemetryEnabled() {
		final PoliciesResponse response = client.getForObject("/api/auth/user?includePolicies=true",
				PoliciesResponse.class);
		// A missing response, missing policies or any other status value all count as disabled.
		if (response != null && response.getPolicies() != null
				&& TELEMETRY_ENABLED_PAYLOAD.equalsIgnoreCase(response.getPolicies().getTelemetryStatus())) {
			return true;
		}

		return false;
	}

	/**
	 * Api to generate proxy secret
	 *
	 * @return Proxy secret
	 */
	public String generateProxySecret() {
		final ResponseEntity<GeneralResponse> response = client.postForEntity("/api/management/nodes",
				null, GeneralResponse.class);
		// A POST to the nodes endpoint returns the secret in the data field; a null body throws
		// here.
		return response.getBody().getData();
	}
}
