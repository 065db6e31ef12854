package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

/**
 * The ComponentImportSpec kind of ComponentSpec; its fields are all in ComponentSpec.
 */
public class ComponentImportSpec extends ComponentSpec {
}
