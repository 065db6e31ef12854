// Stand-in for the maker's depot metadata library (not available): the unified release manifest: the releases.
package com.elberen.vcf.common.urm;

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
public class UnifiedReleaseManifest {
   private List<Release> releases;
}
