// Stand-in for the maker's depot metadata library (not available): tags of catalogue entries.
package com.elberen.vcf.common.pvc;

public enum Tag {
   DEPOT_MANIFEST
}
