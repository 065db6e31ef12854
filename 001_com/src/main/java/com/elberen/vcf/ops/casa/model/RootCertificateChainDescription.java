/*
 * Describes a root certificate chain as a master IP address plus a list of certificate
 * descriptions, with Jackson names in snake case.
 */
package com.elberen.vcf.ops.casa.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Fixes the JSON field order so the address is always written before the description list.
 */
@JsonPropertyOrder({ "casa_master_ip_address", "certificate_descriptions" })
@Builder
@Getter
@Setter
@EqualsAndHashCode
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class RootCertificateChainDescription {
	// The fields are package-private, so code outside the package uses the generated getters and
	// setters.
	@JsonProperty("casa_master_ip_address")
	String casaMasterIpAddress;
	@JsonProperty("certificate_descriptions")
	List<CertificateDescription> certificateDescriptions;
}
