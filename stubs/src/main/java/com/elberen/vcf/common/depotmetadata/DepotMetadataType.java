// Stand-in for the maker's depot metadata library (not available): the kinds of depot metadata.
package com.elberen.vcf.common.depotmetadata;

public enum DepotMetadataType {
   URM, PVC, HOTPATCH_PVC
}
