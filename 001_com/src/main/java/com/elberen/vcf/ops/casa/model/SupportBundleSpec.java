/*
 * Support bundle request body; serializes as timestamp then size, e.g. LIGHT.
 */
package com.elberen.vcf.ops.casa.model;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class SupportBundleSpec {
	private String timestamp;
	private String size;
}
