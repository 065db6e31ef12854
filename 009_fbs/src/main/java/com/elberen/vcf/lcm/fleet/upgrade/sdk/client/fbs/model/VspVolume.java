package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Part of an answer; its fields are not read by this client.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VspVolume {
}
