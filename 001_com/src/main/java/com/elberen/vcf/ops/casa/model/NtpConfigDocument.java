/*
 * Holds the time servers for an NTP configuration, each identified only by an address string.
 */
package com.elberen.vcf.ops.casa.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class NtpConfigDocument {

	/**
	 * Jackson reads and writes the list under the JSON key time_servers.
	 */
	@JsonProperty("time_servers")
	private List<TimeServer> time_servers;

	@Data
	@Builder
	public static class TimeServer {
		private String address;

	}
}
