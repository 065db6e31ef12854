// Stand-in for the maker's depot metadata library (not available): a component version of a release's bill of materials.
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
public class ProductVersion {
   private String name;
   private String publicName;
   private String version;
   private Boolean automatedInstall;
   private List<String> deploymentDependencies;
   private List<String> upgradeDependencies;
   private String lifecycleManagedBy;
   private String updatedBy;
   private Boolean upgradeUserInputRequired;
   private List<String> rebrandedTo;
}
