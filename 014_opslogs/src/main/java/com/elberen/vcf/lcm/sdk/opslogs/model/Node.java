package com.elberen.vcf.lcm.sdk.opslogs.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One cluster node; its fields are not read by this client.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Node {
}
