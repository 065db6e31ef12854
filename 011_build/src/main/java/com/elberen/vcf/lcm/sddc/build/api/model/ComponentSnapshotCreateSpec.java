/*
 * Requests creation of a snapshot of a component and implements ComponentSnapshotSpec, whose
 * getActionType this class overrides. actionType and snapshotPrefix are required: the getters
 * carry @NotNull, the schema marks them REQUIRED, and the two-argument constructor takes just
 * those two. The description and the two Boolean flags are optional. The flags are boxed, so each
 * can be true, false or null for "not given", and that difference reaches equals, hashCode and
 * toString. The nested Builder hands out its one instance from build(), and toBuilder() starts
 * from a field-by-field copy.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.util.Objects;

/**
 * Spec for creation of a Snapshot of a Component.
 */

@Schema(name = "ComponentSnapshotCreateSpec", description = "Spec for creation of a Snapshot of a Component.")

public class ComponentSnapshotCreateSpec implements ComponentSnapshotSpec {

   private String actionType;

   private String snapshotPrefix;

   /**
    * Optional and unconstrained, so null and empty are both accepted.
    */
   private String snapshotDescription;

   /**
    * Boolean rather than boolean so that an omitted JSON property stays null instead of becoming
    * false; code reading it must handle null before unboxing, or it throws NullPointerException.
    */
   private Boolean shouldSnapshotWithMemory;

   /**
    * Tri-state like shouldSnapshotWithMemory: true, false and null are three distinct values for
    * equals and hashCode.
    */
   private Boolean shouldShutdownBeforeSnapshot;

   /**
    * Used by Jackson and the Builder; every field starts null, so both required fields must be set
    * before validation passes.
    */
   public ComponentSnapshotCreateSpec() {
   }

   /**
    * Fills the two required fields; the description and both flags start as null.
    */
   public ComponentSnapshotCreateSpec(String actionType, String snapshotPrefix) {
      this.actionType = actionType;
      this.snapshotPrefix = snapshotPrefix;
   }

   /**
    * Get actionType
    * @return actionType
    */
   @Override
   @NotNull 
   @Schema(name = "actionType", requiredMode = Schema.RequiredMode.REQUIRED)
   @JsonProperty("actionType")
   public String getActionType() {
      return actionType;
   }

   public void setActionType(String actionType) {
      this.actionType = actionType;
   }

   /**
    * Returns this so that calls chain, as in new
    * ComponentSnapshotCreateSpec().actionType(a).snapshotPrefix(p); the Builder delegates to these
    * methods.
    */
   public ComponentSnapshotCreateSpec actionType(String actionType) {
      this.actionType = actionType;
      return this;
   }

   /**
    * User friendly prefix used for the Snapshot name.
    * @return snapshotPrefix
    */
   @NotNull 
   @Schema(name = "snapshotPrefix", description = "User friendly prefix used for the Snapshot name.", requiredMode = Schema.RequiredMode.REQUIRED)
   @JsonProperty("snapshotPrefix")
   public String getSnapshotPrefix() {
      return snapshotPrefix;
   }

   public void setSnapshotPrefix(String snapshotPrefix) {
      this.snapshotPrefix = snapshotPrefix;
   }

   public ComponentSnapshotCreateSpec snapshotPrefix(String snapshotPrefix) {
      this.snapshotPrefix = snapshotPrefix;
      return this;
   }

   /**
    * User friendly description of the Snapshot.
    * @return snapshotDescription
    */
   
   @Schema(name = "snapshotDescription", description = "User friendly description of the Snapshot.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
   @JsonProperty("snapshotDescription")
   public String getSnapshotDescription() {
      return snapshotDescription;
   }

   public void setSnapshotDescription(String snapshotDescription) {
      this.snapshotDescription = snapshotDescription;
   }

   public ComponentSnapshotCreateSpec snapshotDescription(String snapshotDescription) {
      this.snapshotDescription = snapshotDescription;
      return this;
   }

   /**
    * Flag that indicates if the Snapshot has to be taken along with memory of the Component.
    * @return shouldSnapshotWithMemory
    */
   
   @Schema(name = "shouldSnapshotWithMemory", description = "Flag that indicates if the Snapshot has to be taken along with memory of the Component.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
   @JsonProperty("shouldSnapshotWithMemory")
   public Boolean getShouldSnapshotWithMemory() {
      return shouldSnapshotWithMemory;
   }

   public void setShouldSnapshotWithMemory(Boolean shouldSnapshotWithMemory) {
      this.shouldSnapshotWithMemory = shouldSnapshotWithMemory;
   }

   public ComponentSnapshotCreateSpec shouldSnapshotWithMemory(Boolean shouldSnapshotWithMemory) {
      this.shouldSnapshotWithMemory = shouldSnapshotWithMemory;
      return this;
   }

   /**
    * Flag that indicates if the Component has to be gracefully shutdown before taking the Snapshot.
    * @return shouldShutdownBeforeSnapshot
    */
   
   @Schema(name = "shouldShutdownBeforeSnapshot", description = "Flag that indicates if the Component has to be gracefully shutdown before taking the Snapshot.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
   @JsonProperty("shouldShutdownBeforeSnapshot")
   public Boolean getShouldShutdownBeforeSnapshot() {
      return shouldShutdownBeforeSnapshot;
   }

   public void setShouldShutdownBeforeSnapshot(Boolean shouldShutdownBeforeSnapshot) {
      this.shouldShutdownBeforeSnapshot = shouldShutdownBeforeSnapshot;
   }

   /**
    * Passing null clears the flag back to "not given" rather than setting it to false.
    */
   public ComponentSnapshotCreateSpec shouldShutdownBeforeSnapshot(Boolean shouldShutdownBeforeSnapshot) {
      this.shouldShutdownBeforeSnapshot = shouldShutdownBeforeSnapshot;
      return this;
   }


   @Override
   public boolean equals(java.lang.Object o) {
      if (this == o) {
         return true;
      }
      if (o == null || getClass() != o.getClass()) {
         // Comparing getClass() means a subclass instance never equals this class, even when every
         // field matches.
         return false;
      }
      ComponentSnapshotCreateSpec componentSnapshotCreateSpec = (ComponentSnapshotCreateSpec) o;
      // Flags compare by value and null equals only null, so a spec with shouldSnapshotWithMemory
      // false differs from one where it is unset.
      return Objects.equals(this.actionType, componentSnapshotCreateSpec.actionType) &&
          Objects.equals(this.snapshotPrefix, componentSnapshotCreateSpec.snapshotPrefix) &&
          Objects.equals(this.snapshotDescription, componentSnapshotCreateSpec.snapshotDescription) &&
          Objects.equals(this.shouldSnapshotWithMemory, componentSnapshotCreateSpec.shouldSnapshotWithMemory) &&
          Objects.equals(this.shouldShutdownBeforeSnapshot, componentSnapshotCreateSpec.shouldShutdownBeforeSnapshot);
   }

   @Override
   public int hashCode() {
      // Example: two specs that differ only because one flag is false and the other null hash
      // differently, because Objects.hash feeds Boolean.FALSE.hashCode() for one and 0 for the
      // other.
      return Objects.hash(actionType, snapshotPrefix, snapshotDescription, shouldSnapshotWithMemory, shouldShutdownBeforeSnapshot);
   }

   @Override
   public String toString() {

      // Null flags print as the word null, so an unset flag and a false one stay distinguishable
      // in logs.
      String sb = "class ComponentSnapshotCreateSpec {\n" +
          "    actionType: " + toIndentedString(actionType) + "\n" +
          "    snapshotPrefix: " + toIndentedString(snapshotPrefix) + "\n" +
          "    snapshotDescription: " + toIndentedString(snapshotDescription) + "\n" +
          "    shouldSnapshotWithMemory: " + toIndentedString(shouldSnapshotWithMemory) + "\n" +
          "    shouldShutdownBeforeSnapshot: " + toIndentedString(shouldShutdownBeforeSnapshot) + "\n" +
          "}";
      return sb;
   }

   /**
    * Convert the given object to string with each line indented by 4 spaces
    * (except the first line).
    */
   private String toIndentedString(java.lang.Object o) {
      if (o == null) {
         return "null";
      }
      // Strings and Booleans here are single-line unless a string itself contains newlines, such
      // as a multi-line description, which then gets indented.
      return o.toString().replace("\n", "\n    ");
   }

   public static class Builder {

      private ComponentSnapshotCreateSpec instance;

      public Builder() {
         this(new ComponentSnapshotCreateSpec());
      }

      protected Builder(ComponentSnapshotCreateSpec instance) {
         this.instance = instance;
      }

      /**
       * All five values are immutable Strings and Booleans, so the copy is fully independent of
       * value.
       */
      protected Builder copyOf(ComponentSnapshotCreateSpec value) {
         this.instance.setActionType(value.actionType);
         this.instance.setSnapshotPrefix(value.snapshotPrefix);
         this.instance.setSnapshotDescription(value.snapshotDescription);
         this.instance.setShouldSnapshotWithMemory(value.shouldSnapshotWithMemory);
         this.instance.setShouldShutdownBeforeSnapshot(value.shouldShutdownBeforeSnapshot);
         return this;
      }

      /**
       * Delegates to the chaining setter on the held instance; after build() that instance is null
       * and this call throws NullPointerException.
       */
      public ComponentSnapshotCreateSpec.Builder actionType(String actionType) {
         this.instance.actionType(actionType);
         return this;
      }
      public ComponentSnapshotCreateSpec.Builder snapshotPrefix(String snapshotPrefix) {
         this.instance.snapshotPrefix(snapshotPrefix);
         return this;
      }
      public ComponentSnapshotCreateSpec.Builder snapshotDescription(String snapshotDescription) {
         this.instance.snapshotDescription(snapshotDescription);
         return this;
      }
      public ComponentSnapshotCreateSpec.Builder shouldSnapshotWithMemory(Boolean shouldSnapshotWithMemory) {
         this.instance.shouldSnapshotWithMemory(shouldSnapshotWithMemory);
         return this;
      }
      public ComponentSnapshotCreateSpec.Builder shouldShutdownBeforeSnapshot(Boolean shouldShutdownBeforeSnapshot) {
         this.instance.shouldShutdownBeforeSnapshot(shouldShutdownBeforeSnapshot);
         return this;
      }


      /**
      * returns a built {@link ComponentSnapshotCreateSpec} instance.
      *
      * The builder is not reusable (NullPointerException)
      */
      public ComponentSnapshotCreateSpec build() {
         // The caller receives the instance before the finally block clears the field, so the
         // returned object is not affected; a second build() returns null.
         try {
             return this.instance;
         } finally {
             this.instance = null;
         }
      }

      @Override
      public String toString() {
        // Prints the builder's class and the instance's toString, or null once build() has run.
        return getClass() + "=(" + instance + ")";
      }
   }

   /**
   * Creates a builder to build {@link ComponentSnapshotCreateSpec}.
   * @return created builder
   */
   public static ComponentSnapshotCreateSpec.Builder builder() {
       // Each call yields a new Builder around a new, empty spec.
       return new Builder();
   }

   /**
   * Create a builder with a shallow copy of this instance.
   */
  public ComponentSnapshotCreateSpec.Builder toBuilder() {
     ComponentSnapshotCreateSpec.Builder builder = new Builder();
     // Example: template.toBuilder().snapshotPrefix(p2).build() reuses the template's action type,
     // description and flags under a new prefix and leaves the template unchanged.
     return builder.copyOf(this);
  }

}
