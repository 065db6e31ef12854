package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

/**
 * The VspComponentSpec kind of ComponentSpec; its fields are all in ComponentSpec.
 */
public class VspComponentSpec extends ComponentSpec {
}
