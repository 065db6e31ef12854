package com.elberen.vcf.lcm.sdk.vrni.service;

import com.elberen.vcf.lcm.sdk.vrni.client.VrniClientFactory;

import lombok.AllArgsConstructor;

import org.apache.commons.lang3.Validate;
import org.springframework.stereotype.Component;

@SuppressWarnings("java:S1149")
@Component
@AllArgsConstructor
public class VrniNiServiceFactory {

	private final VrniClientFactory vrniClientFactory;

	/**
	 * Creates service to interact with vRNI
	 *
	 * @param fqdn                fqdn
	 * @param username            username
	 * @param password            password
	 * @return VrniNiService       service account driver
	 */
	public VrniNiService createVrniNiService(final String fqdn, final String username, final String password) {
		// Hostname verification stays on unless the caller explicitly opts out.
		return createVrniNiService(fqdn, username, password, false);
	}

	/**
	 * Creates service to interact with vRNI
	 *
	 * @param fqdn                     fqdn
	 * @param username                 username  
	 * @param password                 password
	 * @param skipHostnameVerification skip hostname verification for SSL/TLS
	 * @return VrniNiService           service account driver
	 */
	public VrniNiService createVrniNiService(final String fqdn, final String username, 
			final String password, final boolean skipHostnameVerification) {
		// Validations
		Validate.notBlank(fqdn, "VRNI hostname cannot be blank");

		// Only the fqdn is validated; blank credentials are passed through to the client factory
		// unchecked.
		return new VrniNiService(fqdn, username, password, vrniClientFactory, skipHostnameVerification);
	}
}
