/*
 * Holds the backup settings for a component or cluster as a mutable bean. Jackson reads and writes
 * it through the @JsonProperty getters, and Bean Validation checks it, descending through @Valid
 * into the four nested schedule, retention and storage specs. Each property can be set three ways:
 * the void setter, the chaining method of the same name that returns this, or the nested Builder,
 * which wraps one instance and hands it out from build(). toBuilder() seeds a new Builder with
 * this object's field references, so the nested specs are shared, not cloned. equals, hashCode and
 * toString all cover the same five fields.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.Objects;

/**
 * Backup configuration for a component/cluster.
 */

@Schema(name = "BackupConfigSpec", description = "Backup configuration for a component/cluster.")

public class BackupConfigSpec {

   /**
    * Null means no passphrase was given, because the schema marks it not required and no
    * validation annotation constrains it.
    */
   private String encryptionPassphrase;

   private FullBackupConfigSpec fullSchedule;

   private IncrementalBackupConfigSpec incrementalSchedule;

   private BackupRetentionConfigSpec retention;

   private BackupStorageConfigSpec storage;

   /**
    * Passphrase for encrypting the backups.
    * @return encryptionPassphrase
    */
   
   @Schema(name = "encryptionPassphrase", description = "Passphrase for encrypting the backups.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
   @JsonProperty("encryptionPassphrase")
   public String getEncryptionPassphrase() {
      return encryptionPassphrase;
   }

   public void setEncryptionPassphrase(String encryptionPassphrase) {
      this.encryptionPassphrase = encryptionPassphrase;
   }

   /**
    * Chaining form of setEncryptionPassphrase: it assigns the field and returns this, so new
    * BackupConfigSpec().encryptionPassphrase(p).storage(s) fills one object in a single
    * expression; the Builder methods delegate here.
    */
   public BackupConfigSpec encryptionPassphrase(String encryptionPassphrase) {
      this.encryptionPassphrase = encryptionPassphrase;
      return this;
   }

   /**
    * Get fullSchedule
    * @return fullSchedule
    */
   @Valid
   @Schema(name = "fullSchedule", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
   @JsonProperty("fullSchedule")
   public FullBackupConfigSpec getFullSchedule() {
      return fullSchedule;
   }

   public void setFullSchedule(FullBackupConfigSpec fullSchedule) {
      this.fullSchedule = fullSchedule;
   }

   public BackupConfigSpec fullSchedule(FullBackupConfigSpec fullSchedule) {
      this.fullSchedule = fullSchedule;
      return this;
   }

   /**
    * Get incrementalSchedule
    * @return incrementalSchedule
    */
   @Valid
   @Schema(name = "incrementalSchedule", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
   @JsonProperty("incrementalSchedule")
   public IncrementalBackupConfigSpec getIncrementalSchedule() {
      return incrementalSchedule;
   }

   public void setIncrementalSchedule(IncrementalBackupConfigSpec incrementalSchedule) {
      this.incrementalSchedule = incrementalSchedule;
   }

   public BackupConfigSpec incrementalSchedule(IncrementalBackupConfigSpec incrementalSchedule) {
      this.incrementalSchedule = incrementalSchedule;
      return this;
   }

   /**
    * Get retention
    * @return retention
    */
   @Valid
   @Schema(name = "retention", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
   @JsonProperty("retention")
   public BackupRetentionConfigSpec getRetention() {
      return retention;
   }

   public void setRetention(BackupRetentionConfigSpec retention) {
      this.retention = retention;
   }

   public BackupConfigSpec retention(BackupRetentionConfigSpec retention) {
      this.retention = retention;
      return this;
   }

   /**
    * Get storage
    * @return storage
    */
   @Valid
   @Schema(name = "storage", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
   @JsonProperty("storage")
   public BackupStorageConfigSpec getStorage() {
      return storage;
   }

   public void setStorage(BackupStorageConfigSpec storage) {
      this.storage = storage;
   }

   public BackupConfigSpec storage(BackupStorageConfigSpec storage) {
      this.storage = storage;
      return this;
   }


   @Override
   public boolean equals(java.lang.Object o) {
      if (this == o) {
         return true;
      }
      // Comparing getClass() instead of using instanceof means an instance of a subclass never
      // equals a BackupConfigSpec, even with identical fields, which keeps equals symmetric.
      if (o == null || getClass() != o.getClass()) {
         return false;
      }
      BackupConfigSpec backupConfigSpec = (BackupConfigSpec) o;
      // Nested specs are compared with their own equals, so two configs holding distinct but equal
      // schedule objects are equal; Objects.equals also treats two nulls as equal.
      return Objects.equals(this.encryptionPassphrase, backupConfigSpec.encryptionPassphrase) &&
          Objects.equals(this.fullSchedule, backupConfigSpec.fullSchedule) &&
          Objects.equals(this.incrementalSchedule, backupConfigSpec.incrementalSchedule) &&
          Objects.equals(this.retention, backupConfigSpec.retention) &&
          Objects.equals(this.storage, backupConfigSpec.storage);
   }

   @Override
   public int hashCode() {
      // Hashes the same five fields that equals compares, so equal objects get equal hashes;
      // changing a field after using the object as a HashMap key or HashSet element changes its
      // hash and strands it.
      return Objects.hash(encryptionPassphrase, fullSchedule, incrementalSchedule, retention, storage);
   }

   @Override
   public String toString() {

      // Each value passes through toIndentedString so that a nested spec's own multi-line output
      // stays indented under its property name.
      String sb = "class BackupConfigSpec {\n" +
          "    encryptionPassphrase: " + toIndentedString(encryptionPassphrase) + "\n" +
          "    fullSchedule: " + toIndentedString(fullSchedule) + "\n" +
          "    incrementalSchedule: " + toIndentedString(incrementalSchedule) + "\n" +
          "    retention: " + toIndentedString(retention) + "\n" +
          "    storage: " + toIndentedString(storage) + "\n" +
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
      // Example: a nested value printing the three lines "class X {", "    a: 1", "}" comes back
      // with the second line at 8 spaces and the brace at 4, one level under this object's
      // property lines.
      return o.toString().replace("\n", "\n    ");
   }

   /**
    * Owns a single instance from construction until build(), and every property method mutates
    * that instance in place rather than a copy.
    */
   public static class Builder {

      private BackupConfigSpec instance;

      public Builder() {
         this(new BackupConfigSpec());
      }

      /**
       * Protected so that a subclass builder can supply its own pre-made or subclass instance
       * instead of a fresh one.
       */
      protected Builder(BackupConfigSpec instance) {
         this.instance = instance;
      }

      /**
       * Passes each of value's five field references to the held instance through the setters, so
       * the result shares value's nested specs and a change inside one of them is seen through
       * both objects.
       */
      protected Builder copyOf(BackupConfigSpec value) {
         this.instance.setEncryptionPassphrase(value.encryptionPassphrase);
         this.instance.setFullSchedule(value.fullSchedule);
         this.instance.setIncrementalSchedule(value.incrementalSchedule);
         this.instance.setRetention(value.retention);
         this.instance.setStorage(value.storage);
         return this;
      }

      public BackupConfigSpec.Builder encryptionPassphrase(String encryptionPassphrase) {
         this.instance.encryptionPassphrase(encryptionPassphrase);
         return this;
      }
      public BackupConfigSpec.Builder fullSchedule(FullBackupConfigSpec fullSchedule) {
         this.instance.fullSchedule(fullSchedule);
         return this;
      }
      public BackupConfigSpec.Builder incrementalSchedule(IncrementalBackupConfigSpec incrementalSchedule) {
         this.instance.incrementalSchedule(incrementalSchedule);
         return this;
      }
      public BackupConfigSpec.Builder retention(BackupRetentionConfigSpec retention) {
         this.instance.retention(retention);
         return this;
      }
      public BackupConfigSpec.Builder storage(BackupStorageConfigSpec storage) {
         this.instance.storage(storage);
         return this;
      }


      /**
      * returns a built {@link BackupConfigSpec} instance.
      *
      * The builder is not reusable (NullPointerException)
      */
      public BackupConfigSpec build() {
         // The finally block runs after the return value is taken, so the caller gets the instance
         // and the builder drops its reference; a second build() returns null, while property
         // calls throw.
         try {
             return this.instance;
         } finally {
             this.instance = null;
         }
      }

      @Override
      public String toString() {
        // Prints the builder's class and the held instance's toString, or null once build() has
        // run.
        return getClass() + "=(" + instance + ")";
      }
   }

   /**
   * Creates a builder to build {@link BackupConfigSpec}.
   * @return created builder
   */
   public static BackupConfigSpec.Builder builder() {
       return new Builder();
   }

   /**
   * Create a builder with a shallow copy of this instance.
   */
  public BackupConfigSpec.Builder toBuilder() {
     BackupConfigSpec.Builder builder = new Builder();
     // Example: a.toBuilder().storage(s2).build() yields a new object with a's passphrase,
     // schedules and retention and with storage s2, leaving a unchanged although the other nested
     // objects are still shared.
     return builder.copyOf(this);
  }

}
