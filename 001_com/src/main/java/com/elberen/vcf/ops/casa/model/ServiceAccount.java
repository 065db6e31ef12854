/*
 * Carries a service account's username, password and key as mutable fields built through Lombok.
 */
package com.elberen.vcf.ops.casa.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Builder
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class ServiceAccount {
	private String username;
	private String password;
	private String key;
}
