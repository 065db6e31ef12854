package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

/**
 * The OvaComponentConfig kind of ComponentConfig; its fields are all in ComponentConfig.
 */
public class OvaComponentConfig extends ComponentConfig {
}
