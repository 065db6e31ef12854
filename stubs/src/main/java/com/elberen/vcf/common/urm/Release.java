// Stand-in for the maker's depot metadata library (not available): a release with its bill of materials and SKUs.
package com.elberen.vcf.common.urm;

import java.util.ArrayList;
import java.util.List;
import java.util.Collection;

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
public class Release {
   private String product;
   private String version;
   private List<ProductVersion> bom;
   private Collection<SkuBomDetails> sku;
   private String upgradeOrder;

   public static class ReleaseBuilder {
      public ReleaseBuilder bom(Collection<ProductVersion> bom) {
         this.bom = bom == null ? null : new ArrayList<>(bom);
         return this;
      }
   }
}
