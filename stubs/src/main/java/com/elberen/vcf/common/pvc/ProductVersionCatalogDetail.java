// Stand-in for the maker's depot metadata library (not available): one bundle of one product version, as stored.
package com.elberen.vcf.common.pvc;

import java.util.List;
import java.time.Instant;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductVersionCatalogDetail {
   private String productType;
   private String productVersion;
   private String normalizedProductVersion;
   private String bundleId;
   private String bundleName;
   private String bundleType;
   private List<ProductBinary> bundleBinaries;
   private Instant releaseDate;
   private PvcType pvcType;

   public enum PvcType {
      PROD, HOTPATCH
   }
}
