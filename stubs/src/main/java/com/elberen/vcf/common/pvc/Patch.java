// Stand-in for the maker's depot metadata library (not available): one version of a product in the catalogue.
package com.elberen.vcf.common.pvc;

import java.util.List;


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
public class Patch {
   private String productVersion;
   private long releaseDate;
   private Artifacts artifacts;

   @Data
   @NoArgsConstructor
   @AllArgsConstructor
   @JsonIgnoreProperties(ignoreUnknown = true)
   public static class Artifacts {
      private List<BundleInfo> bundles;
   }
}
