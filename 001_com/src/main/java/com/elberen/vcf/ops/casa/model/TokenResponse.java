/*
 * Holds a refresh token and access token pair, with Lombok-generated accessors, equality and
 * builder.
 */
package com.elberen.vcf.ops.casa.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class TokenResponse {
	private String refreshToken;
	private String accessToken;
}
