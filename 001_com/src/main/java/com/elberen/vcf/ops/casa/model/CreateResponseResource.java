package com.elberen.vcf.ops.casa.model;

import lombok.Data;

/**
 * Answer to a create call; the link points at the status of what was created.
 */
@Data
public class CreateResponseResource {
	/**
	 * May name another node; its path is polled on the configured host.
	 */
	private Link link;

	@Data
	public static class Link {
		private String href;
	}
}
