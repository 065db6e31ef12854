// Stand-in for the generated model of the Ops developer API client (not available).
package com.elberen.vcf.ops.dev.api.stripped.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class LcmMigrationEnvironment {
  public static final String JSON_PROPERTY_ENVIRONMENT_ID = "environmentId";
  private String environmentId;
  public static final String JSON_PROPERTY_INFRASTRUCTURE = "infrastructure";
  private LcmMigrationInfrastructure infrastructure;
  public static final String JSON_PROPERTY_PRODUCTS = "products";
  private List<LcmMigrationProduct> products;

  public LcmMigrationEnvironment environmentId(String environmentId) { this.environmentId = environmentId; return this; }
  @JsonProperty(JSON_PROPERTY_ENVIRONMENT_ID) public String getEnvironmentId() { return environmentId; }
  @JsonProperty(JSON_PROPERTY_ENVIRONMENT_ID) public void setEnvironmentId(String environmentId) { this.environmentId = environmentId; }
  public LcmMigrationEnvironment infrastructure(LcmMigrationInfrastructure infrastructure) { this.infrastructure = infrastructure; return this; }
  @JsonProperty(JSON_PROPERTY_INFRASTRUCTURE) public LcmMigrationInfrastructure getInfrastructure() { return infrastructure; }
  @JsonProperty(JSON_PROPERTY_INFRASTRUCTURE) public void setInfrastructure(LcmMigrationInfrastructure infrastructure) { this.infrastructure = infrastructure; }
  public LcmMigrationEnvironment products(List<LcmMigrationProduct> products) { this.products = products; return this; }
  @JsonProperty(JSON_PROPERTY_PRODUCTS) public List<LcmMigrationProduct> getProducts() { return products; }
  @JsonProperty(JSON_PROPERTY_PRODUCTS) public void setProducts(List<LcmMigrationProduct> products) { this.products = products; }
}
