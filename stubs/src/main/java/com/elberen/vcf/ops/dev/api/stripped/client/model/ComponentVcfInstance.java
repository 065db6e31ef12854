// Stand-in for the generated model of the Ops developer API client (not available).
package com.elberen.vcf.ops.dev.api.stripped.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ComponentVcfInstance {
  public static final String JSON_PROPERTY_INSTANCE_NAME = "instanceName";
  private String instanceName;
  public static final String JSON_PROPERTY_FQDN = "fqdn";
  private String fqdn;
  public static final String JSON_PROPERTY_IP = "ip";
  private String ip;
  public static final String JSON_PROPERTY_CERTIFICATE = "certificate";
  private String certificate;
  public static final String JSON_PROPERTY_SVC_ACCOUNT_USER = "svcAccountUser";
  private String svcAccountUser;
  public static final String JSON_PROPERTY_SVC_ACCOUNT_PASSWORD = "svcAccountPassword";
  private String svcAccountPassword;

  public ComponentVcfInstance instanceName(String instanceName) { this.instanceName = instanceName; return this; }
  @JsonProperty(JSON_PROPERTY_INSTANCE_NAME) public String getInstanceName() { return instanceName; }
  @JsonProperty(JSON_PROPERTY_INSTANCE_NAME) public void setInstanceName(String instanceName) { this.instanceName = instanceName; }
  public ComponentVcfInstance fqdn(String fqdn) { this.fqdn = fqdn; return this; }
  @JsonProperty(JSON_PROPERTY_FQDN) public String getFqdn() { return fqdn; }
  @JsonProperty(JSON_PROPERTY_FQDN) public void setFqdn(String fqdn) { this.fqdn = fqdn; }
  public ComponentVcfInstance ip(String ip) { this.ip = ip; return this; }
  @JsonProperty(JSON_PROPERTY_IP) public String getIp() { return ip; }
  @JsonProperty(JSON_PROPERTY_IP) public void setIp(String ip) { this.ip = ip; }
  public ComponentVcfInstance certificate(String certificate) { this.certificate = certificate; return this; }
  @JsonProperty(JSON_PROPERTY_CERTIFICATE) public String getCertificate() { return certificate; }
  @JsonProperty(JSON_PROPERTY_CERTIFICATE) public void setCertificate(String certificate) { this.certificate = certificate; }
  public ComponentVcfInstance svcAccountUser(String svcAccountUser) { this.svcAccountUser = svcAccountUser; return this; }
  @JsonProperty(JSON_PROPERTY_SVC_ACCOUNT_USER) public String getSvcAccountUser() { return svcAccountUser; }
  @JsonProperty(JSON_PROPERTY_SVC_ACCOUNT_USER) public void setSvcAccountUser(String svcAccountUser) { this.svcAccountUser = svcAccountUser; }
  public ComponentVcfInstance svcAccountPassword(String svcAccountPassword) { this.svcAccountPassword = svcAccountPassword; return this; }
  @JsonProperty(JSON_PROPERTY_SVC_ACCOUNT_PASSWORD) public String getSvcAccountPassword() { return svcAccountPassword; }
  @JsonProperty(JSON_PROPERTY_SVC_ACCOUNT_PASSWORD) public void setSvcAccountPassword(String svcAccountPassword) { this.svcAccountPassword = svcAccountPassword; }
}
