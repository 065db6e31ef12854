/*
 * Describes a component's desired software and the depot its upgrade artifacts come from, plus
 * three free-form inputs typed as Object. software and depot are the two required parts: their
 * getters carry @NotNull and @Valid, the schema marks them REQUIRED, and a dedicated constructor
 * takes just those two. The Object-typed policy, userInput and additionalInput hold whatever
 * Jackson binds from arbitrary JSON and flow unchanged through equals, hashCode, toString and the
 * Builder. A Builder hands out its instance from build(), and toBuilder() copies only field
 * references.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.Objects;

/**
 * Specifications related to the component&#39;s desired configuration and the source for its upgrade artifacts. 
 */

@Schema(name = "ComponentDesiredSpec", description = "Specifications related to the component's desired configuration and the source for its upgrade artifacts. ")

public class ComponentDesiredSpec {

   private SoftwareSpec software;

   /**
    * Typed Object so that any JSON value fits; Jackson binds a JSON object in such a field to a
    * Map, so equality and hashing then follow that map's entries.
    */
   private Object policy;

   private DepotSpec depot;

   private Object userInput;

   private Object additionalInput;

   /**
    * No-argument constructor used by the Builder and by Jackson, which then fills the properties
    * one by one, so a fresh instance starts with every field null.
    */
   public ComponentDesiredSpec() {
   }

   /**
    * Sets only the two required fields, leaving policy, userInput and additionalInput null until
    * set separately.
    */
   public ComponentDesiredSpec(SoftwareSpec software, DepotSpec depot) {
      this.software = software;
      this.depot = depot;
   }

   /**
    * Get software
    * @return software
    */
   @NotNull @Valid
   @Schema(name = "software", requiredMode = Schema.RequiredMode.REQUIRED)
   @JsonProperty("software")
   public SoftwareSpec getSoftware() {
      return software;
   }

   public void setSoftware(SoftwareSpec software) {
      this.software = software;
   }

   public ComponentDesiredSpec software(SoftwareSpec software) {
      this.software = software;
      return this;
   }

   /**
    * Specific policies to apply during the component&#39;s upgrade lifecycle. This object allows for arbitrary key-value pairs specific to the component or operation. 
    * @return policy
    */
   
   @Schema(name = "policy", description = "Specific policies to apply during the component's upgrade lifecycle. This object allows for arbitrary key-value pairs specific to the component or operation. ", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
   @JsonProperty("policy")
   public Object getPolicy() {
      return policy;
   }

   public void setPolicy(Object policy) {
      this.policy = policy;
   }

   /**
    * Stores the reference as given, so later changes to a map passed in here are visible through
    * this object.
    */
   public ComponentDesiredSpec policy(Object policy) {
      this.policy = policy;
      return this;
   }

   /**
    * Get depot
    * @return depot
    */
   @NotNull @Valid
   @Schema(name = "depot", requiredMode = Schema.RequiredMode.REQUIRED)
   @JsonProperty("depot")
   public DepotSpec getDepot() {
      return depot;
   }

   public void setDepot(DepotSpec depot) {
      this.depot = depot;
   }

   public ComponentDesiredSpec depot(DepotSpec depot) {
      this.depot = depot;
      return this;
   }

   /**
    * User-input specific configuration required for component upgrade. This object allows for arbitrary key-value pairs specific to the component or operation. 
    * @return userInput
    */
   
   @Schema(name = "userInput", description = "User-input specific configuration required for component upgrade. This object allows for arbitrary key-value pairs specific to the component or operation. ", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
   @JsonProperty("userInput")
   public Object getUserInput() {
      return userInput;
   }

   public void setUserInput(Object userInput) {
      this.userInput = userInput;
   }

   public ComponentDesiredSpec userInput(Object userInput) {
      this.userInput = userInput;
      return this;
   }

   /**
    * Additional inputs required for component upgrade. This object allows for arbitrary key-value pairs specific to the component or operation. 
    * @return additionalInput
    */
   
   @Schema(name = "additionalInput", description = "Additional inputs required for component upgrade. This object allows for arbitrary key-value pairs specific to the component or operation. ", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
   @JsonProperty("additionalInput")
   public Object getAdditionalInput() {
      return additionalInput;
   }

   public void setAdditionalInput(Object additionalInput) {
      this.additionalInput = additionalInput;
   }

   public ComponentDesiredSpec additionalInput(Object additionalInput) {
      this.additionalInput = additionalInput;
      return this;
   }


   @Override
   public boolean equals(java.lang.Object o) {
      if (this == o) {
         return true;
      }
      if (o == null || getClass() != o.getClass()) {
         return false;
      }
      ComponentDesiredSpec componentDesiredSpec = (ComponentDesiredSpec) o;
      // Free-form fields compare with their own equals: two specs whose policy maps hold the same
      // entries are equal, while a Map and some other type carrying the same data are not.
      return Objects.equals(this.software, componentDesiredSpec.software) &&
          Objects.equals(this.policy, componentDesiredSpec.policy) &&
          Objects.equals(this.depot, componentDesiredSpec.depot) &&
          Objects.equals(this.userInput, componentDesiredSpec.userInput) &&
          Objects.equals(this.additionalInput, componentDesiredSpec.additionalInput);
   }

   @Override
   public int hashCode() {
      // Because the Object fields take part in hashing, mutating a policy map after the spec is
      // used as a hash key changes its hash.
      return Objects.hash(software, policy, depot, userInput, additionalInput);
   }

   @Override
   public String toString() {

      // Object fields print through their own toString, so a Map policy appears in that map's
      // format.
      String sb = "class ComponentDesiredSpec {\n" +
          "    software: " + toIndentedString(software) + "\n" +
          "    policy: " + toIndentedString(policy) + "\n" +
          "    depot: " + toIndentedString(depot) + "\n" +
          "    userInput: " + toIndentedString(userInput) + "\n" +
          "    additionalInput: " + toIndentedString(additionalInput) + "\n" +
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
      // Example: a multi-line SoftwareSpec output gets every line after its first shifted right by
      // 4 spaces, so it nests under "software:".
      return o.toString().replace("\n", "\n    ");
   }

   public static class Builder {

      private ComponentDesiredSpec instance;

      public Builder() {
         this(new ComponentDesiredSpec());
      }

      protected Builder(ComponentDesiredSpec instance) {
         this.instance = instance;
      }

      /**
       * Shares software, depot and the three Object values with value; editing a nested map after
       * toBuilder() therefore changes both specs.
       */
      protected Builder copyOf(ComponentDesiredSpec value) {
         this.instance.setSoftware(value.software);
         this.instance.setPolicy(value.policy);
         this.instance.setDepot(value.depot);
         this.instance.setUserInput(value.userInput);
         this.instance.setAdditionalInput(value.additionalInput);
         return this;
      }

      public ComponentDesiredSpec.Builder software(SoftwareSpec software) {
         this.instance.software(software);
         return this;
      }
      /**
       * Accepts any object, including null, with no check on its shape.
       */
      public ComponentDesiredSpec.Builder policy(Object policy) {
         this.instance.policy(policy);
         return this;
      }
      public ComponentDesiredSpec.Builder depot(DepotSpec depot) {
         this.instance.depot(depot);
         return this;
      }
      public ComponentDesiredSpec.Builder userInput(Object userInput) {
         this.instance.userInput(userInput);
         return this;
      }
      public ComponentDesiredSpec.Builder additionalInput(Object additionalInput) {
         this.instance.additionalInput(additionalInput);
         return this;
      }


      /**
      * returns a built {@link ComponentDesiredSpec} instance.
      *
      * The builder is not reusable (NullPointerException)
      */
      public ComponentDesiredSpec build() {
         // After this returns, the builder holds null: another build() returns null and any
         // property call throws NullPointerException.
         try {
             return this.instance;
         } finally {
             this.instance = null;
         }
      }

      @Override
      public String toString() {
        return getClass() + "=(" + instance + ")";
      }
   }

   /**
   * Creates a builder to build {@link ComponentDesiredSpec}.
   * @return created builder
   */
   public static ComponentDesiredSpec.Builder builder() {
       return new Builder();
   }

   /**
   * Create a builder with a shallow copy of this instance.
   */
  public ComponentDesiredSpec.Builder toBuilder() {
     ComponentDesiredSpec.Builder builder = new Builder();
     // Example: spec.toBuilder().policy(null).build() gives a copy without a policy, while spec
     // keeps its own.
     return builder.copyOf(this);
  }

}
