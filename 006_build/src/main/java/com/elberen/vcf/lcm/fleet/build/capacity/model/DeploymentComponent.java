/*
 * Maps each deployable component to two strings. The first is the type string accepted in
 * requests, compared case-insensitively; several come from ComponentType values. The second is the
 * key that selects the component's entry in the VM sizing reference data.
 */
package com.elberen.vcf.lcm.fleet.build.capacity.model;

import com.elberen.vcf.lcm.build.api.model.ComponentType;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Constructor arguments are, in order, the request type string and then the sizing data key.
 */
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"componentType", "componentSizingDataType"})))
@Getter
public enum DeploymentComponent {
    SDDC_MANAGER("sddcManager", "sddcManager"),
    VCENTER_SERVER("vcenter", "vcenter"),
    NSX("nsx", "nsx"),
    VCF_OPERATIONS(ComponentType.OPS.getValue(), "vcfOperations"),
    VCF_OPERATIONS_COLLECTOR(ComponentType.VCF_OPS_CLOUD_PROXY.getValue(), "vcfOperationsCollector"),
    VCF_LICENSE_SERVER("licenseServer", "licenseServer"),
    VCF_VSP_CLUSTER(ComponentType.VSP.getValue(), "vspClusterFleet"),
    VCF_AUTOMATION(ComponentType.VCFA.getValue(), "vcfAutomation"),
    OPS_DATA_PLATFORM(ComponentType.OPS_DATA_PLATFORM.getValue(), "opsDataPlatform"),
    VRNI(ComponentType.OPS_NETWORKS.getValue(), "vrni"),
    VRNI_COLLECTOR("OPS_NETWORKS_COLLECTOR", "vrniCollector"),
    VIDB(ComponentType.VIDB.getValue(), "vidb"),
    FLEET_LCM(ComponentType.VCF_FLEET_LCM.getValue(), "fleetLcm"),
    SDDC_LCM(ComponentType.VCF_SDDC_LCM.getValue(), "sddcLcm"),
    FDS(ComponentType.VCF_FLEET_DEPOT.getValue(), "fleetDepot"),
    SALT_MASTER(ComponentType.SALT.getValue(), "saltMaster"),
    SALT_RAAS(ComponentType.SALT_RAAS.getValue(), "saltRaas"),
    OPS_LOGS(ComponentType.OPS_LOGS.getValue(), "opsLogs"),
    VCD_MIGRATOR(ComponentType.VCD_MIGRATOR.getValue(), "vcdMigrator"),
    TELEMETRY_ACCEPTOR(ComponentType.TELEMETRY_ACCEPTOR.getValue(), "telemetryAcceptor");

    private final String componentType;
    private final String componentSizingDataType;

    public static DeploymentComponent fromComponentTypeString(String text) {
        for (DeploymentComponent deploymentComponent : DeploymentComponent.values()) {
            // A null or unknown text never matches here, so the loop falls through to null.
            if (deploymentComponent.getComponentType().equalsIgnoreCase(text)) {
                return deploymentComponent;
            }
        }
        // Null rather than an exception lets callers gather every unsupported type before
        // rejecting a request.
        return null;
    }
}
