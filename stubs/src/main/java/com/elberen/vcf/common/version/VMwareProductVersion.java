// Stand-in for the maker's version library (not available): a product version "major.minor.maintenance.patch"
// with an optional build number ("9.0.1.0.24512345" or "9.0.1.0-24512345"), ordered part by part as numbers
// (a missing part counts as 0).
package com.elberen.vcf.common.version;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Arrays;
import java.util.Objects;

public class VMwareProductVersion implements Comparable<VMwareProductVersion> {
   private static final int VERSION_PARTS = 4;

   private final String text;
   private final long[] parts;
   private final String build;

   @JsonCreator
   public VMwareProductVersion(String version) {
      if (version == null || !version.trim().matches("\\d+(\\.\\d+){0,4}(-\\d+)?")) {
         throw new IllegalArgumentException("Invalid product version: " + version);
      }
      text = version.trim();
      String[] main = text.split("-", 2);
      String[] numbers = main[0].split("\\.");
      if (main.length > 1 && numbers.length > VERSION_PARTS) {
         throw new IllegalArgumentException("Invalid product version: " + version);
      }
      parts = new long[VERSION_PARTS];
      for (int i = 0; i < Math.min(numbers.length, VERSION_PARTS); i++) {
         parts[i] = Long.parseLong(numbers[i]);
      }
      build = main.length > 1 ? main[1] : numbers.length > VERSION_PARTS ? numbers[VERSION_PARTS] : null;
   }

   /** The version as written. */
   public String get() {
      return text;
   }

   public String getMajorVersion() {
      return String.valueOf(parts[0]);
   }

   public String getMinorVersion() {
      return String.valueOf(parts[1]);
   }

   public String getMaintenanceVersion() {
      return String.valueOf(parts[2]);
   }

   /** The fourth number. */
   public String getPatchVersion() {
      return String.valueOf(parts[3]);
   }

   /** The build number, null when the version has none. */
   public String getBuild() {
      return build;
   }

   /** The release this version belongs to: the four version numbers without the build. */
   public VMwareProductVersion toReleaseVersion() {
      return new VMwareProductVersion(parts[0] + "." + parts[1] + "." + parts[2] + "." + parts[3]);
   }

   /** The first three version numbers. */
   public VMwareProductVersion toShortVersion() {
      return new VMwareProductVersion(parts[0] + "." + parts[1] + "." + parts[2]);
   }

   /** Compares the version numbers only, ignoring build numbers. */
   public int lenientCompareTo(VMwareProductVersion other) {
      return Arrays.compare(parts, other.parts);
   }

   public boolean lenientEquals(VMwareProductVersion other) {
      return other != null && lenientCompareTo(other) == 0;
   }

   @Override
   public int compareTo(VMwareProductVersion other) {
      int c = Arrays.compare(parts, other.parts);
      return c != 0 ? c : Long.compare(build == null ? 0 : Long.parseLong(build), other.build == null ? 0 : Long.parseLong(other.build));
   }

   @Override
   public boolean equals(Object o) {
      return o instanceof VMwareProductVersion v && Arrays.equals(parts, v.parts) && Objects.equals(build, v.build);
   }

   @Override
   public int hashCode() {
      return 31 * Arrays.hashCode(parts) + Objects.hashCode(build);
   }

   @JsonValue
   @Override
   public String toString() {
      return text;
   }
}
