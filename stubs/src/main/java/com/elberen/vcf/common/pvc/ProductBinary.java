// Stand-in for the maker's depot metadata library (not available): a file of a bundle.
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
public class ProductBinary {
   private String fileName;
   private long size;
   private List<Metadata> metadata;

   @Data
   @NoArgsConstructor
   @AllArgsConstructor
   @JsonIgnoreProperties(ignoreUnknown = true)
   public static class Metadata {
      private String tag;
   }
}
