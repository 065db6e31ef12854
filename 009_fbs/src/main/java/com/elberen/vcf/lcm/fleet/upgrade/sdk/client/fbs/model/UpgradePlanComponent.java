/*
 * Holds one component's entry in an upgrade plan as a mutable JSON data object. Jackson builds it
 * through the no-argument constructor and the annotated setters, and writes it through the
 * annotated getters in the key order fixed by the class annotation. Every field can be set by a
 * chaining method that returns this or by a plain setter, and the two list fields also have an add
 * method that appends one item. equals, hashCode and toString each cover the same fourteen fields,
 * so two instances are equal exactly when every field matches under Objects.equals.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Object contains component level details
 */

@JsonPropertyOrder({
  // Serialized JSON lists the keys in this order, and Jackson places any property not named here
  // after the listed ones. A new field should be added to this list too, so its position stays
  // predictable.
  UpgradePlanComponent.JSON_PROPERTY_TYPE,
  UpgradePlanComponent.JSON_PROPERTY_ID,
  UpgradePlanComponent.JSON_PROPERTY_FQDN,
  UpgradePlanComponent.JSON_PROPERTY_SDDC_GROUP_ID,
  UpgradePlanComponent.JSON_PROPERTY_SDDC_GROUP_NAME,
  UpgradePlanComponent.JSON_PROPERTY_VERSION,
  UpgradePlanComponent.JSON_PROPERTY_PUBLIC_NAME,
  UpgradePlanComponent.JSON_PROPERTY_STATUS,
  UpgradePlanComponent.JSON_PROPERTY_TARGET_VERSION,
  UpgradePlanComponent.JSON_PROPERTY_UPGRADE,
  UpgradePlanComponent.JSON_PROPERTY_PRECHECK,
  UpgradePlanComponent.JSON_PROPERTY_DEPENDS_ON,
  UpgradePlanComponent.JSON_PROPERTY_MESSAGES,
  UpgradePlanComponent.JSON_PROPERTY_USER_INPUT_SPEC
})

public class UpgradePlanComponent {
  /**
   * Gets or Sets type
   */
  public static final String JSON_PROPERTY_TYPE = "type";
  private ComponentType type;

  // Each JSON_PROPERTY_ constant is the exact key used by both the getter and the setter
  // annotations of its field, so changing a constant's text changes the key that is read and the
  // key that is written together.
  public static final String JSON_PROPERTY_ID = "id";
  private String id;

  public static final String JSON_PROPERTY_FQDN = "fqdn";
  private String fqdn;

  public static final String JSON_PROPERTY_SDDC_GROUP_ID = "sddcGroupId";
  private String sddcGroupId;

  public static final String JSON_PROPERTY_SDDC_GROUP_NAME = "sddcGroupName";
  private String sddcGroupName;

  public static final String JSON_PROPERTY_VERSION = "version";
  private String version;

  public static final String JSON_PROPERTY_PUBLIC_NAME = "publicName";
  private String publicName;

  public static final String JSON_PROPERTY_STATUS = "status";
  private UpgradePlanComponentEligibilityStatus status;

  public static final String JSON_PROPERTY_TARGET_VERSION = "targetVersion";
  private String targetVersion;

  public static final String JSON_PROPERTY_UPGRADE = "upgrade";
  private ComponentUpgradeSummary upgrade;

  public static final String JSON_PROPERTY_PRECHECK = "precheck";
  private ComponentPrecheckSummary precheck;

  public static final String JSON_PROPERTY_DEPENDS_ON = "dependsOn";
  // Starts as an empty list rather than null, so a component read from JSON with no dependsOn key
  // still yields an empty list. A JSON value of explicit null goes through setDependsOn and leaves
  // the field null instead.
  private List<String> dependsOn = new ArrayList<>();

  public static final String JSON_PROPERTY_MESSAGES = "messages";
  // Same default as dependsOn: empty when the key is missing, and null only when something sets
  // null.
  private List<UpgradePlanComponentMessage> messages = new ArrayList<>();

  public static final String JSON_PROPERTY_USER_INPUT_SPEC = "userInputSpec";
  // Typed as Object, so with default Jackson settings a JSON object here arrives as a Map, an
  // array as a List and a scalar as its boxed value. Callers must check the runtime type before
  // using it.
  private Object userInputSpec;

  // Jackson needs this no-argument constructor to create an instance before calling the setters. A
  // new instance has two empty lists, and every other field is null.
  public UpgradePlanComponent () {
  }

  // Chaining form of setType: it assigns and returns this, so calls can be strung together. For
  // example, new UpgradePlanComponent().id("c1").version("1.0") yields one object with both fields
  // set, and the same pattern holds for every chaining method in the class.
  public UpgradePlanComponent type(ComponentType type) {
    this.type = type;
    return this;
  }

   /**
   * Get type
   * @return type
  **/
  @JsonProperty(JSON_PROPERTY_TYPE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  @Nullable

  public ComponentType getType() {
    return type;
  }


  // Jackson uses this annotated setter when reading the type key and the annotated getter above
  // when writing it. Both carry the same key constant, so a value written out is read back into
  // the same field.
  @JsonProperty(JSON_PROPERTY_TYPE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setType(ComponentType type) {
    this.type = type;
  }


  public UpgradePlanComponent id(String id) {
    this.id = id;
    return this;
  }

   /**
   * Get id
   * @return id
  **/
  @JsonProperty(JSON_PROPERTY_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  @Nullable

  public String getId() {
    return id;
  }


  @JsonProperty(JSON_PROPERTY_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setId(String id) {
    this.id = id;
  }


  public UpgradePlanComponent fqdn(String fqdn) {
    this.fqdn = fqdn;
    return this;
  }

   /**
   * Get fqdn
   * @return fqdn
  **/
  @JsonProperty(JSON_PROPERTY_FQDN)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  @Nullable

  public String getFqdn() {
    return fqdn;
  }


  @JsonProperty(JSON_PROPERTY_FQDN)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setFqdn(String fqdn) {
    this.fqdn = fqdn;
  }


  public UpgradePlanComponent sddcGroupId(String sddcGroupId) {
    this.sddcGroupId = sddcGroupId;
    return this;
  }

   /**
   * Get sddcGroupId
   * @return sddcGroupId
  **/
  @JsonProperty(JSON_PROPERTY_SDDC_GROUP_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  @Nullable

  public String getSddcGroupId() {
    return sddcGroupId;
  }


  @JsonProperty(JSON_PROPERTY_SDDC_GROUP_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setSddcGroupId(String sddcGroupId) {
    this.sddcGroupId = sddcGroupId;
  }


  public UpgradePlanComponent sddcGroupName(String sddcGroupName) {
    this.sddcGroupName = sddcGroupName;
    return this;
  }

   /**
   * Get sddcGroupName
   * @return sddcGroupName
  **/
  @JsonProperty(JSON_PROPERTY_SDDC_GROUP_NAME)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  @Nullable

  public String getSddcGroupName() {
    return sddcGroupName;
  }


  @JsonProperty(JSON_PROPERTY_SDDC_GROUP_NAME)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setSddcGroupName(String sddcGroupName) {
    this.sddcGroupName = sddcGroupName;
  }


  public UpgradePlanComponent version(String version) {
    this.version = version;
    return this;
  }

   /**
   * Get version
   * @return version
  **/
  @JsonProperty(JSON_PROPERTY_VERSION)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  @Nullable

  public String getVersion() {
    return version;
  }


  @JsonProperty(JSON_PROPERTY_VERSION)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setVersion(String version) {
    this.version = version;
  }


  public UpgradePlanComponent publicName(String publicName) {
    this.publicName = publicName;
    return this;
  }

   /**
   * Get publicName
   * @return publicName
  **/
  @JsonProperty(JSON_PROPERTY_PUBLIC_NAME)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  @Nullable

  public String getPublicName() {
    return publicName;
  }


  @JsonProperty(JSON_PROPERTY_PUBLIC_NAME)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setPublicName(String publicName) {
    this.publicName = publicName;
  }


  public UpgradePlanComponent status(UpgradePlanComponentEligibilityStatus status) {
    this.status = status;
    return this;
  }

   /**
   * Get status
   * @return status
  **/
  @JsonProperty(JSON_PROPERTY_STATUS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  @Nullable

  public UpgradePlanComponentEligibilityStatus getStatus() {
    return status;
  }


  @JsonProperty(JSON_PROPERTY_STATUS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setStatus(UpgradePlanComponentEligibilityStatus status) {
    this.status = status;
  }


  public UpgradePlanComponent targetVersion(String targetVersion) {
    this.targetVersion = targetVersion;
    return this;
  }

   /**
   * Get targetVersion
   * @return targetVersion
  **/
  @JsonProperty(JSON_PROPERTY_TARGET_VERSION)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  @Nullable

  public String getTargetVersion() {
    return targetVersion;
  }


  @JsonProperty(JSON_PROPERTY_TARGET_VERSION)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTargetVersion(String targetVersion) {
    this.targetVersion = targetVersion;
  }


  public UpgradePlanComponent upgrade(ComponentUpgradeSummary upgrade) {
    this.upgrade = upgrade;
    return this;
  }

   /**
   * Get upgrade
   * @return upgrade
  **/
  @JsonProperty(JSON_PROPERTY_UPGRADE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  @Nullable

  public ComponentUpgradeSummary getUpgrade() {
    return upgrade;
  }


  @JsonProperty(JSON_PROPERTY_UPGRADE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setUpgrade(ComponentUpgradeSummary upgrade) {
    this.upgrade = upgrade;
  }


  public UpgradePlanComponent precheck(ComponentPrecheckSummary precheck) {
    this.precheck = precheck;
    return this;
  }

   /**
   * Get precheck
   * @return precheck
  **/
  @JsonProperty(JSON_PROPERTY_PRECHECK)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  @Nullable

  public ComponentPrecheckSummary getPrecheck() {
    return precheck;
  }


  @JsonProperty(JSON_PROPERTY_PRECHECK)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setPrecheck(ComponentPrecheckSummary precheck) {
    this.precheck = precheck;
  }


  // Stores the caller's list itself, not a copy, so later changes the caller makes to that list
  // show up in this component. Passing null sets the field to null.
  public UpgradePlanComponent dependsOn(List<String> dependsOn) {
    this.dependsOn = dependsOn;
    return this;
  }

  // Recreates an empty list first if the field was set to null, then appends. Call order is kept
  // and duplicates are not filtered, so adding "a", "b", "a" gives [a, b, a].
  public UpgradePlanComponent addDependsOnItem(String dependsOnItem) {
    if (this.dependsOn == null) {
      this.dependsOn = new ArrayList<>();
    }
    this.dependsOn.add(dependsOnItem);
    return this;
  }

   /**
   * Get dependsOn
   * @return dependsOn
  **/
  @JsonProperty(JSON_PROPERTY_DEPENDS_ON)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  @Nullable

  public List<String> getDependsOn() {
    // Returns the field's own list, so adding to the result changes this component. The result can
    // be null after setDependsOn(null) or dependsOn(null).
    return dependsOn;
  }


  @JsonProperty(JSON_PROPERTY_DEPENDS_ON)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setDependsOn(List<String> dependsOn) {
    this.dependsOn = dependsOn;
  }


  public UpgradePlanComponent messages(List<UpgradePlanComponentMessage> messages) {
    this.messages = messages;
    return this;
  }

  // Same null recovery as addDependsOnItem: a messages field set to null becomes a new empty list
  // before the item is appended.
  public UpgradePlanComponent addMessagesItem(UpgradePlanComponentMessage messagesItem) {
    if (this.messages == null) {
      this.messages = new ArrayList<>();
    }
    this.messages.add(messagesItem);
    return this;
  }

   /**
   * Get messages
   * @return messages
  **/
  @JsonProperty(JSON_PROPERTY_MESSAGES)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  @Nullable

  public List<UpgradePlanComponentMessage> getMessages() {
    return messages;
  }


  @JsonProperty(JSON_PROPERTY_MESSAGES)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setMessages(List<UpgradePlanComponentMessage> messages) {
    this.messages = messages;
  }


  public UpgradePlanComponent userInputSpec(Object userInputSpec) {
    this.userInputSpec = userInputSpec;
    return this;
  }

   /**
   * Get userInputSpec
   * @return userInputSpec
  **/
  @JsonProperty(JSON_PROPERTY_USER_INPUT_SPEC)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  @Nullable

  public Object getUserInputSpec() {
    return userInputSpec;
  }


  @JsonProperty(JSON_PROPERTY_USER_INPUT_SPEC)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setUserInputSpec(Object userInputSpec) {
    this.userInputSpec = userInputSpec;
  }


  // Uses getClass rather than instanceof, so an instance of a subclass is never equal to a plain
  // UpgradePlanComponent, even with identical fields.
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UpgradePlanComponent upgradePlanComponent = (UpgradePlanComponent) o;
    // Compares all fourteen fields with Objects.equals, which treats two nulls as equal. The list
    // fields compare element by element in order, so dependsOn values of [a, b] and [b, a] make
    // two components unequal.
    return Objects.equals(this.type, upgradePlanComponent.type) &&
        Objects.equals(this.id, upgradePlanComponent.id) &&
        Objects.equals(this.fqdn, upgradePlanComponent.fqdn) &&
        Objects.equals(this.sddcGroupId, upgradePlanComponent.sddcGroupId) &&
        Objects.equals(this.sddcGroupName, upgradePlanComponent.sddcGroupName) &&
        Objects.equals(this.version, upgradePlanComponent.version) &&
        Objects.equals(this.publicName, upgradePlanComponent.publicName) &&
        Objects.equals(this.status, upgradePlanComponent.status) &&
        Objects.equals(this.targetVersion, upgradePlanComponent.targetVersion) &&
        Objects.equals(this.upgrade, upgradePlanComponent.upgrade) &&
        Objects.equals(this.precheck, upgradePlanComponent.precheck) &&
        Objects.equals(this.dependsOn, upgradePlanComponent.dependsOn) &&
        Objects.equals(this.messages, upgradePlanComponent.messages) &&
        Objects.equals(this.userInputSpec, upgradePlanComponent.userInputSpec);
  }

  @Override
  public int hashCode() {
    // Hashes the same fields that equals compares, so equal objects get equal hashes. Because the
    // lists are part of the hash, changing a list after storing the component in a HashSet or as a
    // HashMap key leaves it filed under the old hash.
    return Objects.hash(type, id, fqdn, sddcGroupId, sddcGroupName, version, publicName, status, targetVersion, upgrade, precheck, dependsOn, messages, userInputSpec);
  }


  @Override
  public String toString() {
    // Builds one labelled line per field inside braces, in the same order as the JSON keys. Each
    // value passes through toIndentedString, so nested multi-line values stay under their label.
    StringBuilder sb = new StringBuilder();
    sb.append("class UpgradePlanComponent {\n");
    sb.append("    type: ").append(toIndentedString(type)).append("\n");
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    fqdn: ").append(toIndentedString(fqdn)).append("\n");
    sb.append("    sddcGroupId: ").append(toIndentedString(sddcGroupId)).append("\n");
    sb.append("    sddcGroupName: ").append(toIndentedString(sddcGroupName)).append("\n");
    sb.append("    version: ").append(toIndentedString(version)).append("\n");
    sb.append("    publicName: ").append(toIndentedString(publicName)).append("\n");
    sb.append("    status: ").append(toIndentedString(status)).append("\n");
    sb.append("    targetVersion: ").append(toIndentedString(targetVersion)).append("\n");
    sb.append("    upgrade: ").append(toIndentedString(upgrade)).append("\n");
    sb.append("    precheck: ").append(toIndentedString(precheck)).append("\n");
    sb.append("    dependsOn: ").append(toIndentedString(dependsOn)).append("\n");
    sb.append("    messages: ").append(toIndentedString(messages)).append("\n");
    sb.append("    userInputSpec: ").append(toIndentedString(userInputSpec)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // A null field prints as the word null instead of raising an exception from calling toString
    // on it.
    if (o == null) {
      return "null";
    }
    // A nested value printing as "class X {\n    a: 1\n}" becomes "class X {\n        a: 1\n
    // }", which lines it up inside this object's block.
    return o.toString().replace("\n", "\n    ");
  }

}
