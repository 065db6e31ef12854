// Stand-in for the maker's trust and authorization library (not available): component types that own service accounts (the fleet's component type names).
package com.elberen.vcf.trust.authzn.model;

public enum AuthComponentType {
   OPS, OPS_NETWORKS, VCFA, VSP, VCF_FLEET_LCM, VIDB, OPS_LOGS, SALT_RAAS, VCF_FLEET_DEPOT, OPS_DATA_PLATFORM,
   VCFMS_METRICS_STORE, SALT, VCF_SDDC_LCM, TELEMETRY_ACCEPTOR, VCD_MIGRATOR, VCF_OPS_CLOUD_PROXY;

   /** The type of the same name; an unknown type throws IllegalArgumentException. */
   public static AuthComponentType fromComponentType(Enum<?> componentType) {
      if (componentType == null) {
         throw new IllegalArgumentException("Component type is null");
      }
      return valueOf(componentType.name());
   }
}
