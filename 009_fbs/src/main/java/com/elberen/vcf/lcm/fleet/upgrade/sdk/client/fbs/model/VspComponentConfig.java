package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

/**
 * The VspComponentConfig kind of ComponentConfig; its fields are all in ComponentConfig.
 */
public class VspComponentConfig extends ComponentConfig {
}
