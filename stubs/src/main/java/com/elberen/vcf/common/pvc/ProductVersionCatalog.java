// Stand-in for the maker's depot metadata library (not available): the product version catalogue: the patches of each product.
package com.elberen.vcf.common.pvc;

import java.util.List;
import java.util.Map;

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
public class ProductVersionCatalog {
   private String version;
   private Long sequenceNumber;
   private String creationTime;
   private String publishedTime;
   private Map<String, List<Patch>> patches;
}
