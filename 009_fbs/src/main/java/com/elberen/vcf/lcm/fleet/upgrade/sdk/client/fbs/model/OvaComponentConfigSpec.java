package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

/**
 * The OvaComponentConfigSpec kind of ComponentConfigUpdateSpec; its fields are all in ComponentConfigUpdateSpec.
 */
public class OvaComponentConfigSpec extends ComponentConfigUpdateSpec {
}
