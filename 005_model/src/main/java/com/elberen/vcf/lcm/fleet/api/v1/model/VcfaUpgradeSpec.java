/*
 * Mutable model of user input for an automation component upgrade: three string settings named
 * targetVspClusterFqdn, targetVspClusterPassword and targetVspClusterIpPoolCidr. None carries a
 * validation annotation in this class, so bean validation accepts any string or null for each.
 * Values arrive through the fluent setters, the plain setters or the nested Builder. equals and
 * hashCode cover all three fields.
 */
package com.elberen.vcf.lcm.fleet.api.v1.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * User input for an automation component upgrade
 **/
@Schema(name = "VcfaUpgradeSpec", description = "User input for an automation component upgrade")
public class VcfaUpgradeSpec {

    private String targetVspClusterFqdn;
    private String targetVspClusterPassword;
    private String targetVspClusterIpPoolCidr;

    public VcfaUpgradeSpec() {
    }

    /**
     * Fluent setters return this so calls chain, for example new
     * VcfaUpgradeSpec().targetVspClusterFqdn(a).targetVspClusterIpPoolCidr(b); any field not set
     * stays null.
     */
    public VcfaUpgradeSpec targetVspClusterFqdn(String targetVspClusterFqdn) {
        this.targetVspClusterFqdn = targetVspClusterFqdn;
        return this;
    }

    @Schema(name = "targetVspClusterFqdn", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("targetVspClusterFqdn")
    public String getTargetVspClusterFqdn() {
        return targetVspClusterFqdn;
    }

    public void setTargetVspClusterFqdn(String targetVspClusterFqdn) {
        this.targetVspClusterFqdn = targetVspClusterFqdn;
    }

    public VcfaUpgradeSpec targetVspClusterPassword(String targetVspClusterPassword) {
        this.targetVspClusterPassword = targetVspClusterPassword;
        return this;
    }

    @Schema(name = "targetVspClusterPassword", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("targetVspClusterPassword")
    public String getTargetVspClusterPassword() {
        return targetVspClusterPassword;
    }

    public void setTargetVspClusterPassword(String targetVspClusterPassword) {
        this.targetVspClusterPassword = targetVspClusterPassword;
    }

    public VcfaUpgradeSpec targetVspClusterIpPoolCidr(String targetVspClusterIpPoolCidr) {
        this.targetVspClusterIpPoolCidr = targetVspClusterIpPoolCidr;
        return this;
    }

    @Schema(name = "targetVspClusterIpPoolCidr", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("targetVspClusterIpPoolCidr")
    public String getTargetVspClusterIpPoolCidr() {
        return targetVspClusterIpPoolCidr;
    }

    public void setTargetVspClusterIpPoolCidr(String targetVspClusterIpPoolCidr) {
        this.targetVspClusterIpPoolCidr = targetVspClusterIpPoolCidr;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        VcfaUpgradeSpec vcfaUpgradeSpec = (VcfaUpgradeSpec) o;
        // All three fields take part, compared with Objects.equals, so matching nulls count as
        // equal. Two specs that differ only in targetVspClusterPassword are not equal.
        return Objects.equals(this.targetVspClusterFqdn, vcfaUpgradeSpec.targetVspClusterFqdn)
                && Objects.equals(this.targetVspClusterPassword, vcfaUpgradeSpec.targetVspClusterPassword)
                && Objects.equals(this.targetVspClusterIpPoolCidr, vcfaUpgradeSpec.targetVspClusterIpPoolCidr);
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so equal specs always hash alike.
        return Objects.hash(targetVspClusterFqdn, targetVspClusterPassword, targetVspClusterIpPoolCidr);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class VcfaUpgradeSpec {\n");
        sb.append("    targetVspClusterFqdn: ").append(toIndentedString(targetVspClusterFqdn)).append("\n");
        sb.append("    targetVspClusterPassword: ").append(toIndentedString(targetVspClusterPassword)).append("\n");
        sb.append("    targetVspClusterIpPoolCidr: ").append(toIndentedString(targetVspClusterIpPoolCidr)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * For a string that contains a line break, four spaces follow each break, so continuation
     * lines stay indented; null becomes the text null.
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    public static class Builder {
      private VcfaUpgradeSpec instance;

      public Builder() {
        this(new VcfaUpgradeSpec());
      }

      protected Builder(VcfaUpgradeSpec instance) {
        this.instance = instance;
      }

      /**
       * Copies all three references into the builder's own new instance. Strings are immutable, so
       * the copy is independent of the source.
       */
      protected Builder copyOf(VcfaUpgradeSpec value) {
          instance.setTargetVspClusterFqdn(value.targetVspClusterFqdn);
          instance.setTargetVspClusterPassword(value.targetVspClusterPassword);
          instance.setTargetVspClusterIpPoolCidr(value.targetVspClusterIpPoolCidr);
          return this;
      }

      /**
       * Builder setters delegate to the fluent setters of the instance under construction, so they
       * fail with NullPointerException once build has run.
       */
      public Builder targetVspClusterFqdn(String targetVspClusterFqdn) {
          instance.targetVspClusterFqdn(targetVspClusterFqdn);
          return this;
      }

      public Builder targetVspClusterPassword(String targetVspClusterPassword) {
          instance.targetVspClusterPassword(targetVspClusterPassword);
          return this;
      }

      public Builder targetVspClusterIpPoolCidr(String targetVspClusterIpPoolCidr) {
          instance.targetVspClusterIpPoolCidr(targetVspClusterIpPoolCidr);
          return this;
      }

      /**
       * Returns the instance, then clears it in finally, so a second call returns null rather than
       * a fresh spec.
       */
      public VcfaUpgradeSpec build() {
        try {
          return instance;
        } finally {
          // ensure that this.instance is not reused
          instance = null;
        }
      }

      @Override
      public String toString() {
        // Prints the builder's class and the spec being built, or null after build.
        return getClass() + "=(" + instance + ")";
      }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Starts a new builder that already holds this spec's three values; building from it yields a
     * separate object.
     */
    public Builder toBuilder() {
      Builder builder = new Builder();
      return builder.copyOf(this);
    }

}
