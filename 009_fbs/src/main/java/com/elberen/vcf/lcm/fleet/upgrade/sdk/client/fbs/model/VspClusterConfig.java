package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

/**
 * The VspClusterConfig kind of ComponentConfig; its fields are all in ComponentConfig.
 */
public class VspClusterConfig extends ComponentConfig {
}
