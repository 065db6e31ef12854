/*
 * Describes one component in an upgrade plan: its identity and type, where it lives (fqdn and the
 * sddcGroupId and sddcGroupName pair), its current and target versions, the precheck and upgrade
 * summaries, and a free-form userInputSpec. Jackson reads and writes each field under the key
 * named in its @JsonProperty, and the @Valid getters cascade bean validation into the type and the
 * two summary objects. Every field is optional in the schema, so any of them may be null after
 * deserialization. Objects are built through fluent methods, plain setters or the nested Builder,
 * and equals, hashCode and toString each cover all eleven fields.
 */
package com.elberen.vcf.lcm.fleet.api.v1.model;

import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.Objects;

/**
 * Component of an upgrade plan
 **/
@Schema(name = "UpgradePlanComponent", description = "Component of an upgrade plan")
public class UpgradePlanComponent {

    private String id;
    /**
     * Typed with the shared ComponentType from the build API model, so a JSON value that this type
     * cannot represent fails deserialization rather than reaching this object.
     */
    private ComponentType type;
    private String publicName;
    private String fqdn;
    /**
     * Both versions are kept as plain strings; nothing here parses or compares them, so ordering
     * of versions is left to callers.
     */
    private String version;
    private String targetVersion;
    private String sddcGroupId;
    private String sddcGroupName;
    private ComponentPrecheckSummary precheck;
    private ComponentUpgradeSummary upgrade;
    /**
     * Declared as Object so any JSON value can be stored; Jackson binds an untyped JSON object to
     * a map and an array to a list, and equals and hashCode then rely on those types' own
     * comparisons.
     */
    private Object userInputSpec;

    public UpgradePlanComponent() {
    }

    public UpgradePlanComponent id(String id) {
        this.id = id;
        return this;
    }

    @Schema(name = "id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("id")
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public UpgradePlanComponent type(ComponentType type) {
        this.type = type;
        return this;
    }

    @Valid
    @Schema(name = "type", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("type")
    public ComponentType getType() {
        return type;
    }

    public void setType(ComponentType type) {
        this.type = type;
    }

    public UpgradePlanComponent publicName(String publicName) {
        this.publicName = publicName;
        return this;
    }

    @Schema(name = "publicName", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("publicName")
    public String getPublicName() {
        return publicName;
    }

    public void setPublicName(String publicName) {
        this.publicName = publicName;
    }

    public UpgradePlanComponent fqdn(String fqdn) {
        this.fqdn = fqdn;
        return this;
    }

    @Schema(name = "fqdn", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("fqdn")
    public String getFqdn() {
        return fqdn;
    }

    public void setFqdn(String fqdn) {
        this.fqdn = fqdn;
    }

    public UpgradePlanComponent version(String version) {
        this.version = version;
        return this;
    }

    @Schema(name = "version", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("version")
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public UpgradePlanComponent targetVersion(String targetVersion) {
        this.targetVersion = targetVersion;
        return this;
    }

    @Schema(name = "targetVersion", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("targetVersion")
    public String getTargetVersion() {
        return targetVersion;
    }

    public void setTargetVersion(String targetVersion) {
        this.targetVersion = targetVersion;
    }

    public UpgradePlanComponent sddcGroupId(String sddcGroupId) {
        this.sddcGroupId = sddcGroupId;
        return this;
    }

    @Schema(name = "sddcGroupId", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("sddcGroupId")
    public String getSddcGroupId() {
        return sddcGroupId;
    }

    public void setSddcGroupId(String sddcGroupId) {
        this.sddcGroupId = sddcGroupId;
    }

    public UpgradePlanComponent sddcGroupName(String sddcGroupName) {
        this.sddcGroupName = sddcGroupName;
        return this;
    }

    @Schema(name = "sddcGroupName", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("sddcGroupName")
    public String getSddcGroupName() {
        return sddcGroupName;
    }

    public void setSddcGroupName(String sddcGroupName) {
        this.sddcGroupName = sddcGroupName;
    }

    public UpgradePlanComponent precheck(ComponentPrecheckSummary precheck) {
        this.precheck = precheck;
        return this;
    }

    /**
     * Cascades validation into the precheck summary, so a constraint broken inside it is reported
     * as a violation of this component.
     */
    @Valid
    @Schema(name = "precheck", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("precheck")
    public ComponentPrecheckSummary getPrecheck() {
        return precheck;
    }

    public void setPrecheck(ComponentPrecheckSummary precheck) {
        this.precheck = precheck;
    }

    public UpgradePlanComponent upgrade(ComponentUpgradeSummary upgrade) {
        this.upgrade = upgrade;
        return this;
    }

    /**
     * Cascades validation into the upgrade summary in the same way as precheck.
     */
    @Valid
    @Schema(name = "upgrade", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("upgrade")
    public ComponentUpgradeSummary getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(ComponentUpgradeSummary upgrade) {
        this.upgrade = upgrade;
    }

    public UpgradePlanComponent userInputSpec(Object userInputSpec) {
        this.userInputSpec = userInputSpec;
        return this;
    }

    @Schema(name = "userInputSpec", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("userInputSpec")
    public Object getUserInputSpec() {
        return userInputSpec;
    }

    public void setUserInputSpec(Object userInputSpec) {
        this.userInputSpec = userInputSpec;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UpgradePlanComponent upgradePlanComponent = (UpgradePlanComponent) o;
        // All eleven fields must match, with nulls equal only to nulls through Objects.equals; two
        // components with the same id but a different targetVersion or precheck summary are
        // therefore unequal.
        return Objects.equals(this.id, upgradePlanComponent.id)
                && Objects.equals(this.type, upgradePlanComponent.type)
                && Objects.equals(this.publicName, upgradePlanComponent.publicName)
                && Objects.equals(this.fqdn, upgradePlanComponent.fqdn)
                && Objects.equals(this.version, upgradePlanComponent.version)
                && Objects.equals(this.targetVersion, upgradePlanComponent.targetVersion)
                && Objects.equals(this.sddcGroupId, upgradePlanComponent.sddcGroupId)
                && Objects.equals(this.sddcGroupName, upgradePlanComponent.sddcGroupName)
                && Objects.equals(this.precheck, upgradePlanComponent.precheck)
                && Objects.equals(this.upgrade, upgradePlanComponent.upgrade)
                && Objects.equals(this.userInputSpec, upgradePlanComponent.userInputSpec);
    }

    @Override
    public int hashCode() {
        // Hashes the same eleven fields that equals compares, so equal components always have
        // equal hash codes; changing any field after the object is placed in a hash-based set or
        // map changes its hash and can make it unfindable there.
        return Objects.hash(id, type, publicName, fqdn, version, targetVersion, sddcGroupId, sddcGroupName, precheck, upgrade, userInputSpec);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class UpgradePlanComponent {\n");
        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    type: ").append(toIndentedString(type)).append("\n");
        sb.append("    publicName: ").append(toIndentedString(publicName)).append("\n");
        sb.append("    fqdn: ").append(toIndentedString(fqdn)).append("\n");
        sb.append("    version: ").append(toIndentedString(version)).append("\n");
        sb.append("    targetVersion: ").append(toIndentedString(targetVersion)).append("\n");
        sb.append("    sddcGroupId: ").append(toIndentedString(sddcGroupId)).append("\n");
        sb.append("    sddcGroupName: ").append(toIndentedString(sddcGroupName)).append("\n");
        sb.append("    precheck: ").append(toIndentedString(precheck)).append("\n");
        sb.append("    upgrade: ").append(toIndentedString(upgrade)).append("\n");
        // The summaries and userInputSpec may print several lines each, and toIndentedString
        // indents their inner lines by four spaces to keep them under their labels.
        sb.append("    userInputSpec: ").append(toIndentedString(userInputSpec)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Turns null into the text "null" and otherwise prefixes every line after the first with four
     * extra spaces; for example "X {\n    a: 1\n}" becomes "X {\n        a: 1\n    }".
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Wraps a single mutable instance; each setter below forwards to the matching fluent method on
     * that instance and returns the builder so calls can be chained.
     */
    public static class Builder {
      private UpgradePlanComponent instance;

      public Builder() {
        this(new UpgradePlanComponent());
      }

      /**
       * Uses the given object as the instance to mutate, without copying it, so changes made
       * through the builder also appear on that object.
       */
      protected Builder(UpgradePlanComponent instance) {
        this.instance = instance;
      }

      /**
       * Copies every field by reference from the source, so the summaries and userInputSpec
       * objects are shared between the source and the result rather than duplicated.
       */
      protected Builder copyOf(UpgradePlanComponent value) {
          instance.setId(value.id);
          instance.setType(value.type);
          instance.setPublicName(value.publicName);
          instance.setFqdn(value.fqdn);
          instance.setVersion(value.version);
          instance.setTargetVersion(value.targetVersion);
          instance.setSddcGroupId(value.sddcGroupId);
          instance.setSddcGroupName(value.sddcGroupName);
          instance.setPrecheck(value.precheck);
          instance.setUpgrade(value.upgrade);
          instance.setUserInputSpec(value.userInputSpec);
          return this;
      }

      public Builder id(String id) {
          instance.id(id);
          return this;
      }

      public Builder type(ComponentType type) {
          instance.type(type);
          return this;
      }

      public Builder publicName(String publicName) {
          instance.publicName(publicName);
          return this;
      }

      public Builder fqdn(String fqdn) {
          instance.fqdn(fqdn);
          return this;
      }

      public Builder version(String version) {
          instance.version(version);
          return this;
      }

      public Builder targetVersion(String targetVersion) {
          instance.targetVersion(targetVersion);
          return this;
      }

      public Builder sddcGroupId(String sddcGroupId) {
          instance.sddcGroupId(sddcGroupId);
          return this;
      }

      public Builder sddcGroupName(String sddcGroupName) {
          instance.sddcGroupName(sddcGroupName);
          return this;
      }

      public Builder precheck(ComponentPrecheckSummary precheck) {
          instance.precheck(precheck);
          return this;
      }

      public Builder upgrade(ComponentUpgradeSummary upgrade) {
          instance.upgrade(upgrade);
          return this;
      }

      public Builder userInputSpec(Object userInputSpec) {
          instance.userInputSpec(userInputSpec);
          return this;
      }

      /**
       * The instance is handed out before the finally block clears it, so only the first build
       * returns the object; a later build returns null and a later setter throws
       * NullPointerException.
       */
      public UpgradePlanComponent build() {
        try {
          return instance;
        } finally {
          // ensure that this.instance is not reused
          instance = null;
        }
      }

      @Override
      public String toString() {
        // Shows the builder's class followed by the wrapped object's text, or "null" once build
        // has run.
        return getClass() + "=(" + instance + ")";
      }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Starts a fresh builder preloaded with this component's field references; the result of build
     * is a new object but shares nested objects with this one.
     */
    public Builder toBuilder() {
      Builder builder = new Builder();
      return builder.copyOf(this);
    }

}
