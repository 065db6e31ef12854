package com.elberen.vcf.lcm.sdk.vrni.service;

import com.elberen.vcf.lcm.sdk.vrni.client.VrniClientFactory;

import lombok.AllArgsConstructor;

import org.apache.commons.lang3.Validate;
import org.springframework.stereotype.Component;

@SuppressWarnings("java:S1149")
@Component
@AllArgsConstructor
public class VrniNiNoAuthServiceFactory {
	
    /**
     * Shared client factory, passed through to every service this factory creates.
     */
    private final VrniClientFactory vrniClientFactory;

	/**
	 * Creates service to interact with Ops Network without accepting authentication
	 * details
	 *
	 * @param fqdn                fqdn
	 * @return VrniNiNoAuthService
	 */
	public VrniNiNoAuthService createVrniNiNoAuthService(final String fqdn) {
		// Validations
		Validate.notBlank(fqdn, "VRNI hostname cannot be blank");

		// Only the fqdn is validated; no credentials are taken because the service uses an
		// anonymous client.
		return new VrniNiNoAuthService(fqdn, vrniClientFactory);
	}
}
