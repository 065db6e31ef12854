/*
 * Holds backup retention as two optional limits, a count of backups and an age in days. Each limit
 * carries @Min(1) on its getter, so Bean Validation rejects zero or negative values and leaves
 * null unchecked. The two fields are assigned independently, and this class does not stop both
 * from being set at once. Jackson maps the two JSON properties through the getters and setters,
 * and the nested Builder hands out its one instance from build() while toBuilder() starts from a
 * field-by-field copy.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Min;

import java.util.Objects;

/**
 * Retention configuration for backups. The properties are mutually exclusive.
 */

@Schema(name = "BackupRetentionConfigSpec", description = "Retention configuration for backups. The properties are mutually exclusive.")

public class BackupRetentionConfigSpec {

   private Integer maxBackups;

   /**
    * Counted in days, per the schema text on the getter; as with maxBackups, 0 or a negative value
    * fails validation and null means unset.
    */
   private Integer maxAgeBackups;

   /**
    * Number of backups that would be kept.
    * @return maxBackups
    */
   @Min(1)
   @Schema(name = "maxBackups", description = "Number of backups that would be kept.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
   @JsonProperty("maxBackups")
   public Integer getMaxBackups() {
      return maxBackups;
   }

   public void setMaxBackups(Integer maxBackups) {
      this.maxBackups = maxBackups;
   }

   public BackupRetentionConfigSpec maxBackups(Integer maxBackups) {
      this.maxBackups = maxBackups;
      return this;
   }

   /**
    * Number of days for which a backup would be kept.
    * @return maxAgeBackups
    */
   @Min(1)
   @Schema(name = "maxAgeBackups", description = "Number of days for which a backup would be kept.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
   @JsonProperty("maxAgeBackups")
   public Integer getMaxAgeBackups() {
      return maxAgeBackups;
   }

   public void setMaxAgeBackups(Integer maxAgeBackups) {
      this.maxAgeBackups = maxAgeBackups;
   }

   public BackupRetentionConfigSpec maxAgeBackups(Integer maxAgeBackups) {
      this.maxAgeBackups = maxAgeBackups;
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
      BackupRetentionConfigSpec backupRetentionConfigSpec = (BackupRetentionConfigSpec) o;
      // Integers compare by value here, so two specs that both hold 5 for maxBackups are equal
      // even when the Integer objects differ.
      return Objects.equals(this.maxBackups, backupRetentionConfigSpec.maxBackups) &&
          Objects.equals(this.maxAgeBackups, backupRetentionConfigSpec.maxAgeBackups);
   }

   @Override
   public int hashCode() {
      // Example: maxBackups 3 with maxAgeBackups null hashes as Objects.hash(3, null), the same as
      // any other spec that is equal to it.
      return Objects.hash(maxBackups, maxAgeBackups);
   }

   @Override
   public String toString() {

      String sb = "class BackupRetentionConfigSpec {\n" +
          "    maxBackups: " + toIndentedString(maxBackups) + "\n" +
          "    maxAgeBackups: " + toIndentedString(maxAgeBackups) + "\n" +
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
      // Integer's toString is a single line, so for this class the replace never changes anything;
      // it matters only for multi-line values.
      return o.toString().replace("\n", "\n    ");
   }

   public static class Builder {

      private BackupRetentionConfigSpec instance;

      public Builder() {
         this(new BackupRetentionConfigSpec());
      }

      protected Builder(BackupRetentionConfigSpec instance) {
         this.instance = instance;
      }

      /**
       * Integers are immutable, so after this copy nothing done to the new instance can affect
       * value.
       */
      protected Builder copyOf(BackupRetentionConfigSpec value) {
         this.instance.setMaxBackups(value.maxBackups);
         this.instance.setMaxAgeBackups(value.maxAgeBackups);
         return this;
      }

      public BackupRetentionConfigSpec.Builder maxBackups(Integer maxBackups) {
         this.instance.maxBackups(maxBackups);
         return this;
      }
      public BackupRetentionConfigSpec.Builder maxAgeBackups(Integer maxAgeBackups) {
         this.instance.maxAgeBackups(maxAgeBackups);
         return this;
      }


      /**
      * returns a built {@link BackupRetentionConfigSpec} instance.
      *
      * The builder is not reusable (NullPointerException)
      */
      public BackupRetentionConfigSpec build() {
         // The caller receives the instance before the field is cleared; a second build() returns
         // null instead of throwing.
         try {
             return this.instance;
         } finally {
             this.instance = null;
         }
      }

      @Override
      public String toString() {
        // Shows null for the instance once build() has run.
        return getClass() + "=(" + instance + ")";
      }
   }

   /**
   * Creates a builder to build {@link BackupRetentionConfigSpec}.
   * @return created builder
   */
   public static BackupRetentionConfigSpec.Builder builder() {
       return new Builder();
   }

   /**
   * Create a builder with a shallow copy of this instance.
   */
  public BackupRetentionConfigSpec.Builder toBuilder() {
     // Example: spec.toBuilder().maxBackups(null).maxAgeBackups(7).build() gives a new spec that
     // moves from a count limit to an age limit without touching spec.
     BackupRetentionConfigSpec.Builder builder = new Builder();
     return builder.copyOf(this);
  }

}
