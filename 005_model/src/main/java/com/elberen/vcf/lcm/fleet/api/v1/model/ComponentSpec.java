package com.elberen.vcf.lcm.fleet.api.v1.model;

/**
 * Specification of a component to deploy; implementations name their deployment type.
 */
public interface ComponentSpec {

    /**
     * Each implementation returns the name of its own deployment type.
     */
    String getDeploymentType();
}
