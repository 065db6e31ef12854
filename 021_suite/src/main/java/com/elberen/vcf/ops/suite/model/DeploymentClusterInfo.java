/*
 * Mutable pair of a cluster id and a base URL; code outside its package builds it only through the
 * generated builder.
 */
package com.elberen.vcf.ops.suite.model;

import java.beans.ConstructorProperties;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor = @__(@ConstructorProperties({"clusterId","baseUrl"})))
public class DeploymentClusterInfo {
    String clusterId;
    String baseUrl;
}
