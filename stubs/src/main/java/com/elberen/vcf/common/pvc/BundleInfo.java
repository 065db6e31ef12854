// Stand-in for the maker's depot metadata library (not available): a bundle of a catalogue entry.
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
public class BundleInfo {
   private String id;
   private String name;
   private String type;
   private List<ProductBinary> binaries;
}
