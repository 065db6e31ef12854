package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

/**
 * The OvaComponentSpec kind of ComponentSpec; its fields are all in ComponentSpec.
 */
public class OvaComponentSpec extends ComponentSpec {
}
