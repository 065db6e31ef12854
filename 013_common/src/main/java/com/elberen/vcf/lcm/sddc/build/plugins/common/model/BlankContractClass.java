/*
 * Holder for a single execution UUID, read through a getter and set via Lombok constructors or
 * builder.
 */
package com.elberen.vcf.lcm.sddc.build.plugins.common.model;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Builder(toBuilder = true)
@Getter
public class BlankContractClass {

	private UUID _executionUuid;
	
}
