/*
 * Status of a support bundle read from JSON; unknown fields are ignored.
 */
package com.elberen.vcf.ops.casa.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class SupportBundleResource {
	private String status;
}
