package com.elberen.vcf.lcm.sdk.vrni.service;

import com.elberen.vcf.lcm.sdk.vrni.StopServicesStatusResponse;
import com.elberen.vcf.lcm.sdk.vrni.client.VrniClient;
import com.elberen.vcf.lcm.sdk.vrni.client.VrniClientFactory;
import com.elberen.vcf.lcm.sdk.vrni.client.exception.VrniClientException;

import lombok.extern.slf4j.Slf4j;

/**
 * VRNI service for ops network which does not accept authentication details
 */
@Slf4j
@SuppressWarnings("java:S1149")
public class VrniNiNoAuthService {
	private final VrniClient noAuthClient;

	private static final String STOP_SERVICES_STATUS_COMPLETED = "COMPLETED";
	private static final String STOP_SERVICES_STATUS_UNKNOWN = "UNKNOWN";

	/**
	 * Creates a vRNI service without authentication
	 *
	 * @param fqdn               fqdn of the vrni
	 * @param vrniClientFactory  to create anonymous VrniClient
	 */
	public VrniNiNoAuthService(final String fqdn, final VrniClientFactory vrniClientFactory) {
		// The client is anonymous, so this service can only call endpoints that need no
		// credentials.
		this.noAuthClient = vrniClientFactory.createAnonymousVrniClient(fqdn);
	}

	/**
	 * API to check if stop-services has completed on Ops Networks
	 */
	public boolean isServicesStopCompleted() {
		try {
			final StopServicesStatusResponse responseBody = noAuthClient.getForObject("/api/ni/infra/stop-services", StopServicesStatusResponse.class);
			log.debug("Checking if stop-services completed. Response: {}", responseBody);
			// A null body is treated as UNKNOWN, so it reads as not completed rather than
			// throwing.
			String status = responseBody == null ? STOP_SERVICES_STATUS_UNKNOWN : responseBody.getStatus();
			// The status match ignores case; any status other than COMPLETED, including a null
			// status, yields false.
			return STOP_SERVICES_STATUS_COMPLETED.equalsIgnoreCase(status);
		} catch (final Exception e) {
			log.error("Failed to check if stop-services is completed on Ops Networks", e);
			throw new VrniClientException(e);
		}
	}
}
