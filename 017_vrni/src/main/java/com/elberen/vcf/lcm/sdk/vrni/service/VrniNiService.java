package com.elberen.vcf.lcm.sdk.vrni.service;

import com.elberen.vcf.lcm.sdk.vrni.CertificateUpdateStatus;
import com.elberen.vcf.lcm.sdk.vrni.NiServiceAccountRequest;
import com.elberen.vcf.lcm.sdk.vrni.StopServicesStatusResponse;
import com.elberen.vcf.lcm.sdk.vrni.UpdateCertificateRequest;
import com.elberen.vcf.lcm.sdk.vrni.VrniCertificates;
import com.elberen.vcf.lcm.sdk.vrni.client.VrniClient;
import com.elberen.vcf.lcm.sdk.vrni.client.VrniClientFactory;
import com.elberen.vcf.lcm.sdk.vrni.client.exception.VrniClientException;

import jakarta.ws.rs.core.Response;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.ResponseEntity;

@SuppressWarnings({"java:S3776", "squid:S3740"})
@Slf4j
public class VrniNiService {

	private final VrniClient niClient;

	// Returned by the server when stop-services has nothing to do; initiateStopServices maps it to
	// false.
	private static final String STOP_SERVICES_STATUS_NO_OP = "NO_OP";

	/**
	 * Constructor
	 * 
	 * @param fqdn               fqdn
	 * @param username           username
	 * @param password           password
	 * @param vrniClientFactory  vrniClientFactory
	 */
	public VrniNiService(final String fqdn, final String username, final String password,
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
	public VrniNiService(final String fqdn, final String username, final String password,
			final VrniClientFactory vrniClientFactory, final boolean skipHostnameVerification) {
		log.info("Creating VrniNiService for FQDN: {} with skipHostnameVerification={}", fqdn, skipHostnameVerification);
		this.niClient = vrniClientFactory.createNiVrniClient(fqdn, username, password, skipHostnameVerification);
	}

	// Never throws for request failures: any exception or non-2xx code is logged and reported as
	// false. A null request fails before the try block because the user id is read to build the
	// message.
	public boolean createServiceAccount(final NiServiceAccountRequest serviceAccount) {
		final String errMsg = String.format("Failed to create service account %s for Ops Networks",
				serviceAccount.getUserId());
		try {
			log.debug("Invoking API for creation service account {}", serviceAccount.getUserId());
			final int responseCode = niClient.postForResponseCode("/api/ni/settings/service-accounts", serviceAccount);
			// Any 2xx code counts as success, not only 200 or 201.
			if (Response.Status.Family.familyOf(responseCode) == Response.Status.Family.SUCCESSFUL) {
				return true;
			}
			log.error("The response code is {}. {}", responseCode, errMsg);
		} catch (final Exception e) {
			log.error(errMsg, e);
		}
		return false;
	}
	
	// Same contract as createServiceAccount: failures are logged and returned as false rather than
	// thrown.
	public boolean deleteServiceAccount(final String userId) {
		final String errMsg = String.format("Failed to delete service account %s for Ops Networks",
				userId);
		try {
			log.debug("Invoking API for creation service account {}", userId);
			// The user id is inserted into the path without encoding, so it must already be a
			// valid path segment.
			final int responseCode = niClient.deleteForResponseCode(String.format("/api/ni/settings/service-accounts/%s", userId));
			if (Response.Status.Family.familyOf(responseCode) == Response.Status.Family.SUCCESSFUL) {
				return true;
			}
			log.error("The response code is {}. {}", responseCode, errMsg);
		} catch (final Exception e) {
			log.error(errMsg, e);
		}
		return false;
	}

	/**
	 * API to get all certificates from vRNI
	 * 
	 * @return VrniCertificates object containing all certificates, or null if failed
	 */
	public VrniCertificates getAllCertificates() {
		// Default of 20 retries 30 seconds apart, 21 attempts in all, so a call can block for
		// about ten and a half minutes before returning null.
		return getAllCertificates(20, 30);
	}

	/**
	 * API to get all certificates from vRNI with retry and sleep
	 * 
	 * @param retryTimes               number of times to retry
	 * @param sleepBetweenRetrySeconds seconds to sleep between retries
	 * @return VrniCertificates object containing all certificates, or null if failed
	 */
	public VrniCertificates getAllCertificates(final int retryTimes, final int sleepBetweenRetrySeconds) {
		int count = 0;

		// With "<=" the loop makes retryTimes + 1 attempts; for example, retryTimes 0 makes one
		// attempt with no retry.
		while (count <= retryTimes) {
			final String errMsg = "Failed to retrieve certificates from vRNI";
			try {
				log.debug("Invoking API to get all certificates");
				
				final VrniCertificates certificates = niClient.getForObject(
						"/api/ni/settings/certificates", 
						VrniCertificates.class
				);
				
				log.debug("Successfully retrieved {} certificates", 
						certificates != null && certificates.getCertificates() != null 
								? certificates.getCertificates().size() : 0);
				// A null body is returned at once as a success and is not retried.
				return certificates;
			} catch (final Exception e) {
				log.error(errMsg, e);
			}

			// The sleep also runs after the final failed attempt, so a total failure waits one
			// extra interval before returning null.
			try {
				Thread.sleep(sleepBetweenRetrySeconds * 1000L);
			} catch (final Exception e) {
				log.error("Thread sleep was interrupted", e);
			}
			count++;
		}
		return null;
	}

	/**
	 * API to update a certificate in vRNI
	 * 
	 * @param certificateId the unique identifier of the certificate to update
	 * @param updateRequest the request containing the certificate update details
	 * @return CertificateUpdateStatus object containing the update status, or null if failed
	 */
	public CertificateUpdateStatus updateCertificate(final String certificateId, 
			final UpdateCertificateRequest updateRequest) {
		final String errMsg = "Failed to update certificate in vRNI";
		try {
			log.debug("Invoking API to update certificate with ID: {}", certificateId);
			
			// The certificate id is appended without encoding.
			final String certificateUpdatePath = "/api/ni/settings/certificates/" + certificateId;
			final ResponseEntity<CertificateUpdateStatus> response = niClient.putForEntity(
					certificateUpdatePath,
					updateRequest,
					CertificateUpdateStatus.class
			);
			
			final CertificateUpdateStatus status = response.getBody();
			log.debug("Certificate update completed with status: {}", 
					status != null ? status.getStatus() : "unknown");
			// Null is returned both for a failed call and for an empty body, so callers cannot
			// tell the two apart.
			return status;
		} catch (final Exception e) {
			log.error(errMsg, e);
		}
		return null;
	}

	/**
	 * API to initiate stop-services
	 * 
	 * @return true if stop-services was initiated, false if the response status is NO_OP
	 */
	public boolean initiateStopServices() {
		try {
			final ResponseEntity<StopServicesStatusResponse> responseEntity =
					niClient.postForEntity("/api/ni/infra/stop-services",
							null,
							StopServicesStatusResponse.class);
			final StopServicesStatusResponse responseBody = responseEntity.getBody();
			log.debug("Stop-services initiated. Response: {}", responseBody);
			// A missing body or blank status is treated as a failure, not as NO_OP.
			if (responseBody == null || StringUtils.isBlank(responseBody.getStatus())) {
				log.error("Invalid response received while initiating stop-services on Ops Networks");
				throw new VrniClientException();
			}
			// Any non-blank status other than NO_OP (case ignored) counts as initiated.
			return !StringUtils.equalsIgnoreCase(STOP_SERVICES_STATUS_NO_OP, responseBody.getStatus());
		} catch (final VrniClientException re) {
			// re-throwing as we are already logging the exception before throwing
			throw re;
		} catch (final Exception e) {
			log.error("Failure occurred while initiating stop-services on Ops Networks");
			throw new VrniClientException(e);
		}
	}
}
