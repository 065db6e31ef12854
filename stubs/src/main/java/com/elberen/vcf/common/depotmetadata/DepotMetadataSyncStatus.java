// Stand-in for the maker's depot metadata library (not available): which metadata a depot sync processed.
package com.elberen.vcf.common.depotmetadata;

import lombok.Data;

@Data
public class DepotMetadataSyncStatus {
   private boolean urmProcessedStatus;
   private boolean pvcProcessedStatus;
   private boolean hotPatchPvcProcessedStatus;
}
