/*
 * Enumerates the two IP versions with their text labels.
 */
package com.elberen.vcf.lcm.sddc.build.plugins.common.model;

import java.util.Arrays;
import java.util.Optional;

public enum IPAddressVersion {
	IPv4("IPv4"),
	IPv6("IPv6");

	private final String ipAddressVersion;
	IPAddressVersion(final String ipAddressVersion) {
		this.ipAddressVersion = ipAddressVersion;
	}
	public static Optional<IPAddressVersion> get(String ipAddressVersion) {
		// Matches labels case-insensitively, so "ipv4" yields IPv4; unknown or null input gives an
		// empty Optional.
		return Arrays.stream(values()).filter(v -> v.ipAddressVersion.equalsIgnoreCase(ipAddressVersion)).findFirst();
	}
}
