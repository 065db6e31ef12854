/*
 * Declares lookups over the inventory: SDDC LCM instances, the primary one, and their components
 * listed, grouped by SDDC LCM id, filtered by type or indexed by UUID. It also has calls to
 * refresh one component or the whole inventory, fetch a task by id, and read the SKU and fleet LCM
 * id.
 */
package com.elberen.vcf.lcm.fleet.upgrade.service;

import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component;
import com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.SddcLcm;
import com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Task;

import jakarta.validation.constraints.NotNull;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public interface InventoryService {
    List<String> getComponentTypes();

    List<SddcLcm> getSddcLcms();

    /**
     * The jakarta NotNull constraint marks a null result as a violation wherever method validation
     * is applied.
     */
    @NotNull
    SddcLcm getSddcLcmById(UUID sddcLcmId);

    SddcLcm getPrimarySddcLcm();

    UUID getPrimarySddcLcmId();

    List<Component> getComponents();

    List<Component> getComponents(String sddcLcmId);

    Component getComponentById(String id);

    Map<String, List<Component>> getComponentsGroupedBySddcLcmId();

    /**
     * Indexes the caller's list, whereas getAllComponentsByIdMap takes no list.
     */
    Map<UUID, Component> getComponentByIdMap(List<Component> components);

    Map<UUID, Component> getAllComponentsByIdMap();

    Collection<Component> getComponentsByTypeAndSddcLcmId(ComponentType type, String sddcLcmId);

    Collection<Component> getComponentsByType(ComponentType componentType);

    Collection<Component> getComponentsByType(List<Component> components, ComponentType type);

    /**
     * Task here is the fbs client model type, not the task API Task that the other services
     * return.
     */
    Task refreshComponent(String componentId);

    Task getTaskById(String taskId);

    String getSku();

    UUID getFleetLcmId();

    void refreshInventory();

}
