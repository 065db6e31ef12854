package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

/**
 * The VspComponentConfigSpec kind of ComponentConfigUpdateSpec; its fields are all in ComponentConfigUpdateSpec.
 */
public class VspComponentConfigSpec extends ComponentConfigUpdateSpec {
}
