/*
 * Declares a lookup of attributes for an address against a list of server addresses, plus shared
 * type-name constants.
 */
package com.elberen.vcf.lcm.fleet.build.service;

import com.elberen.vcf.lcm.fleet.build.api.model.AddressAttribute;
import com.elberen.vcf.lcm.fleet.build.api.model.ServerAddress;

import java.util.List;

public interface NetworkService {
	String SSH_THUMBPRINT_TYPE = "SSH_THUMBPRINT";
	String SSL_THUMBPRINT_TYPE = "SSL_THUMBPRINT";
	String CERTIFICATE_TYPE = "CERTIFICATE";
	String IPV4_TYPE = "IPV4";
	String IPV6_TYPE = "IPV6";

	/**
	 * Returns the attribute entries derived for the given address.
	 */
	List<AddressAttribute> getAddressAttributes(String address,
	                                            List<ServerAddress> serverAddresses);

}
