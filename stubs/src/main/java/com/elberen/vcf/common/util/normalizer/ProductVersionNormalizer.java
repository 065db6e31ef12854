// Stand-in for the maker's version library (not available): a product version without its build number.
package com.elberen.vcf.common.util.normalizer;

import com.elberen.vcf.common.version.VMwareProductVersion;

public final class ProductVersionNormalizer {

   private ProductVersionNormalizer() {
   }

   /** "9.0.1.0.24512345" gives "9.0.1.0"; text that is no product version is returned as it is. */
   public static String getNormalizedProductVersion(String productVersion) {
      try {
         return new VMwareProductVersion(productVersion).toReleaseVersion().toString();
      } catch (IllegalArgumentException e) {
         return productVersion;
      }
   }
}
