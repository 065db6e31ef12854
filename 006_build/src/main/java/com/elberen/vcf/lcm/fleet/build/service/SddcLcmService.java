package com.elberen.vcf.lcm.fleet.build.service;

import com.elberen.vcf.lcm.fleet.build.api.model.ComponentBackups;
import com.elberen.vcf.lcm.fleet.build.api.model.FleetDepotSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.InventoryDatastores;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcm;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcmRegisterSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcmRegistrationResponse;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcms;
import com.elberen.vcf.lcm.fleet.build.model.ComponentBackupsQuery;
import com.elberen.vcf.lcm.fleet.build.model.ComponentManagementDatastoresQuery;
import com.elberen.vcf.lcm.fleet.build.model.SddcLcmQuery;

import java.util.UUID;

/**
 * Operations on registered SDDC LCM instances: registration, lookup, deletion, fleet depot
 * configuration and component queries.
 */
public interface SddcLcmService {

    /**
     * Register an SDDC LCM instance.
     */
    SddcLcmRegistrationResponse register(SddcLcmRegisterSpec sddcLcmRegisterSpec);

    /**
     * Get a collection of all SDDC LCM instances matching the query.
     */
    SddcLcms getAll(SddcLcmQuery query);

    /**
     * Get an SDDC LCM instance.
     */
    SddcLcm get(UUID sddcLcmId);

    /**
     * Delete an SDDC LCM instance.
     */
    void delete(UUID sddcLcmId);

    /**
     * Configure the SDDC LCM instance with a fleet depot.
     */
    void pushFleetDepot(UUID sddcLcmId, FleetDepotSpec spec, String correlationId);

    /**
     * Check whether VCFA is currently present in the environment.
     */
    boolean isVcfaPresent();

    /**
     * Publish Fleet Depot to VCFA.
     */
    void pushFleetDepotToVcfa(UUID sddcLcmId);

    /**
     * Query backups for a specific component.
     */
    ComponentBackups getBackups(UUID id, ComponentBackupsQuery query);

    /**
     * Get management datastores for a specific component.
     */
    InventoryDatastores getManagementClusterDatastores(UUID id, ComponentManagementDatastoresQuery query);
}
