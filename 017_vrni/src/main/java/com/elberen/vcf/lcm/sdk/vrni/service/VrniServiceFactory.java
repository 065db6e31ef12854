package com.elberen.vcf.lcm.sdk.vrni.service;

import com.elberen.vcf.lcm.sdk.vrni.client.VrniClientFactory;

import lombok.AllArgsConstructor;

import org.apache.commons.lang3.Validate;
import org.springframework.stereotype.Component;

@SuppressWarnings("java:S1149")
@Component
@AllArgsConstructor
public class VrniServiceFactory {

	private final VrniClientFactory vrniClientFactory;

	/**
	 * Creates service to interact with vRNI
	 *
	 * @param fqdn                fqdn
	 * @param username            username
	 * @param password            password
	 * @return VrniService        service account driver
	 */
	public VrniService createVrniService(final String fqdn, final String username, final String password) {
		// Defaults to keeping hostname verification on.
		return createVrniService(fqdn, username, password, false);
	}

	/**
	 * Creates service to interact with vRNI
	 *
	 * @param fqdn                     fqdn
	 * @param username                 username  
	 * @param password                 password
	 * @param skipHostnameVerification skip hostname verification for SSL/TLS
	 * @return VrniService             service account driver
	 */
	public VrniService createVrniService(final String fqdn, final String username, 
			final String password, final boolean skipHostnameVerification) {
		// Validations
		Validate.notBlank(fqdn, "VRNI hostname cannot be blank");

		// Only the fqdn is validated; username and password are passed through to the client
		// factory as given.
		return new VrniService(fqdn, username, password, vrniClientFactory, skipHostnameVerification);
	}
}
