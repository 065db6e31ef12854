/*
 * Keeps an in-memory copy of the Fleet Build Service inventory: SDDC LCMs, their components, the
 * distinct component types, the deployment flavor held as sku, and the fleet LCM id. Each getter
 * reads under the shared read lock. When its cache is empty or the key is absent, it drops the
 * read lock, runs a refresh under the write lock, then takes the read lock back and reads again.
 * refreshInventory rebuilds every cache from FBS in one pass, while forceFetchSddcLcms refetches
 * only the SDDC LCM map. Refreshes swap in new maps rather than changing old ones, so a map or
 * list handed out earlier keeps its contents.
 */
package com.elberen.vcf.lcm.fleet.upgrade.service.impl;

import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.fleet.upgrade.exception.FleetUpgradeServiceRestException;
import com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.FleetBuildServiceClient;
import com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component;
import com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Components;
import com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.SddcLcm;
import com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.SddcLcms;
import com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Task;
import com.elberen.vcf.lcm.fleet.upgrade.service.InventoryService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Implementation of InventoryService that manages Fleet Build Service (FBS)
 * integration.
 * Handles caching of SDDC LCMs, components, and other inventory data.
 */
@Slf4j
@Service
public class InventoryServiceImpl implements InventoryService {

    /**
     * Only source of inventory data; the caches below are filled from it and from nowhere else.
     */
    private final FleetBuildServiceClient fleetBuildServiceClient;
    // Thread-safe caches for inventory data
    private volatile ConcurrentMap<UUID, List<Component>> sddcLcmComponents;
    /**
     * Keyed by SDDC LCM id and written both by refreshInventory and forceFetchSddcLcms, so it can
     * be newer than the component caches after getSddcLcms or getSddcLcmById refetch it alone.
     */
    private volatile ConcurrentMap<UUID, SddcLcm> sddcLcmGroupIdToObjectMap;
    /**
     * Flattened from sddcLcmComponents in refreshInventory; when two SDDC LCMs report the same
     * component id, the first one met is kept.
     */
    private volatile ConcurrentMap<UUID, Component> componentIdToObjectMap;
    /**
     * The constructor starts it empty, so the first getter that checks it triggers a refresh.
     */
    private volatile List<String> componentTypes;
    /**
     * Both start null and are set only by refreshInventory, which keeps the old value when FBS
     * returns a null id or a blank flavor.
     */
    private volatile UUID fleetLcmUUID;
    private volatile String sku;
    // Cache coordination
    private final ReadWriteLock cacheRefreshLock = new ReentrantReadWriteLock();
    /**
     * Both views come from one ReentrantReadWriteLock, which cannot upgrade a held read lock to
     * the write lock. Each getter therefore releases readLock before refreshing and takes it back
     * afterwards; otherwise it would block forever on writeLock.
     */
    private final Lock readLock = cacheRefreshLock.readLock();
    private final Lock writeLock = cacheRefreshLock.writeLock();

    /**
     * No FBS call happens here; the first getter call loads the inventory.
     */
    public InventoryServiceImpl(FleetBuildServiceClient fleetBuildServiceClient) {
        this.fleetBuildServiceClient = fleetBuildServiceClient;
        this.sddcLcmComponents = new ConcurrentHashMap<>();
        this.sddcLcmGroupIdToObjectMap = new ConcurrentHashMap<>();
        this.componentIdToObjectMap = new ConcurrentHashMap<>();
        this.componentTypes = Collections.emptyList();
    }

    @Override
    public List<String> getComponentTypes() {
        readLock.lock();
        try {
            // A refresh runs while any of the component, SDDC LCM or type caches is empty, so if
            // FBS reports nothing, every call repeats the full fetch and still returns an empty
            // list.
            if (componentTypes == null || componentTypes.isEmpty()) {
                readLock.unlock();
                try {
                    refreshInventoryIfNeeded();
                } finally {
                    // Taking the read lock back before the outer finally unlocks it keeps lock and
                    // unlock balanced even when the refresh throws.
                    readLock.lock();
                }
            }
            return componentTypes;
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public List<SddcLcm> getSddcLcms() {
        readLock.lock();
        try {
            // Only the SDDC LCM map is refetched here, through forceFetchSddcLcms; component
            // caches, types, sku and fleet id stay as they are.
            if (sddcLcmGroupIdToObjectMap == null || sddcLcmGroupIdToObjectMap.isEmpty()) {
                readLock.unlock();
                try {
                    forceFetchSddcLcms();
                } finally {
                    readLock.lock();
                }
            }
            // Copies the values into a new list, so callers can change it without touching the
            // cache; the order follows the hash map, not the FBS response.
            return new ArrayList<>(MapUtils.emptyIfNull(sddcLcmGroupIdToObjectMap).values());
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public SddcLcm getSddcLcmById(UUID sddcLcmId) {
        log.debug("Getting SDDC LCM for ID {}", sddcLcmId);
        readLock.lock();
        try {
            // First check the map - this handles both regular lookups and SDDC LCMs without
            // components
            SddcLcm sddcLcm = (sddcLcmGroupIdToObjectMap != null) ? sddcLcmGroupIdToObjectMap.get(sddcLcmId) : null;
            // If not found in cached map, force fetch the complete SDDC LCMs list
            if (sddcLcm == null) {
                // The lookup misses both when the cache is empty and when the id is new. Passing
                // the id makes forceFetchSddcLcms fetch in both cases.
                readLock.unlock();
                try {
                    forceFetchSddcLcms(sddcLcmId);
                } finally {
                    readLock.lock();
                }
                // Try lookup again after force fetch
                sddcLcm = (sddcLcmGroupIdToObjectMap != null) ? sddcLcmGroupIdToObjectMap.get(sddcLcmId) : null;
            }
            // Reached when FBS does not list the id or returns no SDDC LCMs; the caller gets a
            // REST exception, never null.
            if (sddcLcm == null) {
                log.error("Failed to get SDDC LCM for ID {} even after force fetch.", sddcLcmId);
                throw FleetUpgradeServiceRestException.failedToGetSddcLcmById(sddcLcmId);
            }
            return sddcLcm;
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public SddcLcm getPrimarySddcLcm() {
        // findFirst runs over hash-ordered map values, so if more than one SDDC LCM is marked
        // primary, the one returned does not follow FBS order; null means none is primary.
        return getSddcLcms().stream()
                .filter(SddcLcm::getIsPrimary)
                .findFirst()
                .orElse(null);
    }

    @Override
    public UUID getPrimarySddcLcmId() {
        SddcLcm primarySddcLcm = getPrimarySddcLcm();
        return primarySddcLcm != null ? primarySddcLcm.getId() : null;
    }

    @Override
    public List<Component> getComponents() {
        readLock.lock();
        try {
            if (componentIdToObjectMap == null || componentIdToObjectMap.isEmpty()) {
                readLock.unlock();
                try {
                    refreshInventoryIfNeeded();
                } finally {
                    readLock.lock();
                }
            }
            // The constructor and refreshInventory always assign a non-null map, so no null check
            // is needed after the refresh.
            return new ArrayList<>(componentIdToObjectMap.values());
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public List<Component> getComponents(String sddcLcmId) {
        // A malformed id makes UUID.fromString throw IllegalArgumentException before any lock is
        // taken.
        UUID sddcLcmUuid = UUID.fromString(sddcLcmId);
        readLock.lock();
        try {
            List<Component> componentsList = sddcLcmComponents.get(sddcLcmUuid);
            // A refresh runs only when some cache is empty, so an id unknown to a populated cache
            // returns an empty list without calling FBS.
            if (componentsList == null) {
                readLock.unlock();
                try {
                    refreshInventoryIfNeeded();
                } finally {
                    readLock.lock();
                }
                // Try to get from cache after refresh
                componentsList = sddcLcmComponents.get(sddcLcmUuid);
            }
            // A hit returns the cached list instance itself, not a copy; a miss returns a new
            // empty ArrayList.
            return componentsList != null ? componentsList : new ArrayList<>();
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public Component getComponentById(String componentId) {
        UUID componentUuid = UUID.fromString(componentId);
        readLock.lock();
        try {
            Component component = componentIdToObjectMap.get(componentUuid);
            // As with getComponents(String), a populated cache is not refetched for an unknown id,
            // so the result is then null rather than an exception.
            if (component == null) {
                readLock.unlock();
                try {
                    refreshInventoryIfNeeded();
                } finally {
                    readLock.lock();
                }
                component = componentIdToObjectMap.get(componentUuid);
            }
            return component;
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public Map<String, List<Component>> getComponentsGroupedBySddcLcmId() {
        readLock.lock();
        try {
            if (MapUtils.isEmpty(sddcLcmComponents)) {
                readLock.unlock();
                try {
                    refreshInventoryIfNeeded();
                } finally {
                    readLock.lock();
                }
            }
            // Builds a new map with string keys, but each value is the same list object held in
            // the cache.
            return sddcLcmComponents.entrySet().stream()
                    .collect(Collectors.toMap(
                            // key -> SDDC LCM ID as string
                            sddcLcmEntry -> sddcLcmEntry.getKey().toString(),
                            // value -> components of that SDDC LCM
                            sddcLcmEntry -> sddcLcmEntry.getValue()));
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Null or empty input falls back to the whole cached inventory. Entries that are null or have
     * no id are dropped, and a repeated id in the input makes Collectors.toMap throw
     * IllegalStateException.
     */
    @Override
    public Map<UUID, Component> getComponentByIdMap(List<Component> components) {
        // If no components are passed or the list is empty, fetch from local cache
        if (CollectionUtils.isEmpty(components)) {
            components = getComponents();
        }
        // Guard against the case where getComponents() returns an empty list
        if (CollectionUtils.isEmpty(components)) {
            return Collections.emptyMap();
        }
        // Build the map using component ID as key and Component as value
        return components.stream()
                .filter(Objects::nonNull)
                .filter(c -> c.getId() != null)
                .collect(Collectors.toMap(
                        Component::getId,
                        Function.identity()));
    }

    @Override
    public Map<UUID, Component> getAllComponentsByIdMap() {
        readLock.lock();
        try {
            if (componentIdToObjectMap == null || componentIdToObjectMap.isEmpty()) {
                readLock.unlock();
                try {
                    refreshInventoryIfNeeded();
                } finally {
                    readLock.lock();
                }
            }
            // The view wraps the map that is current at this moment; a later refresh assigns a new
            // map instead of changing this one, so the view does not follow refreshes.
            return Collections.unmodifiableMap(componentIdToObjectMap);
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public Set<Component> getComponentsByTypeAndSddcLcmId(
            ComponentType componentType,
            String sddcLcmId) {
        // Inherits the behaviour of getComponents(String): a malformed id throws, and an unknown
        // id gives an empty set.
        List<Component> components = getComponents(sddcLcmId);
        if (components.isEmpty()) {
            return Collections.emptySet();
        }
        // Matches types case-sensitively against the enum constant name, unlike
        // getComponentsByType, which ignores case and compares with toString().
        return components.stream()
                .filter(k -> k.getComponentType()
                        .equals(componentType.name()))
                .collect(Collectors.toSet());
    }

    @Override
    public Collection<Component> getComponentsByType(ComponentType componentType) {
        List<Component> allComponents = getComponents();
        return getComponentsByType(allComponents, componentType);
    }

    @Override
    public Collection<Component> getComponentsByType(List<Component> components, ComponentType componentType) {
        // An empty list, even one a caller filtered down to nothing, is replaced by the whole
        // inventory, so the result then covers every component of the type.
        if (CollectionUtils.isEmpty(components)) {
            // get all the components from the inventory
            components = getComponents();
        }
        // List.of() comes back only when the inventory itself is still empty after that fallback.
        return CollectionUtils.isEmpty(components) ? List.of()
                : components.stream()
                        .filter(k -> k.getComponentType()
                                .equalsIgnoreCase(componentType.toString()))
                        .collect(Collectors.toList());
    }

    @Override
    public Task refreshComponent(String componentId) {
        // Goes straight to FBS and leaves every cache untouched; the cached component data changes
        // only on a later refreshInventory.
        return fleetBuildServiceClient.refreshComponent(componentId);
    }

    /**
     * Also uncached: each call queries FBS.
     */
    @Override
    public Task getTaskById(String taskId) {
        return fleetBuildServiceClient.getTaskById(taskId);
    }

    @Override
    public String getSku() {
        readLock.lock();
        try {
            // refreshInventoryIfNeeded checks only the component, SDDC LCM and type caches, so
            // with those filled a null sku triggers no fetch and null is returned.
            if (sku == null) {
                readLock.unlock();
                try {
                    refreshInventoryIfNeeded();
                } finally {
                    readLock.lock();
                }
            }
            return sku;
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public UUID getFleetLcmId() {
        readLock.lock();
        try {
            // Same limit as getSku: with the other caches filled, a null id stays null until
            // refreshInventory is called directly.
            if (fleetLcmUUID == null) {
                readLock.unlock();
                try {
                    refreshInventoryIfNeeded();
                } finally {
                    readLock.lock();
                }
            }
            return fleetLcmUUID;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Checks if inventory cache needs to be refreshed and performs refresh if
     * necessary.
     * Uses write lock to prevent multiple concurrent refreshes.
     */
    private void refreshInventoryIfNeeded() {
        // The check repeats under the write lock, so threads that queued behind one refresh find
        // the caches filled and skip their own FBS calls.
        writeLock.lock();
        try {
            // Refresh all data at once if any cache is empty
            boolean cacheEmpty = MapUtils.isEmpty(componentIdToObjectMap) ||
                    MapUtils.isEmpty(sddcLcmGroupIdToObjectMap) ||
                    CollectionUtils.isEmpty(componentTypes);
            // Example: FBS lists two SDDC LCMs but neither has components; componentIdToObjectMap
            // stays empty, so every later miss refetches everything.
            if (cacheEmpty) {
                log.info("Cache miss detected, triggering inventory refresh");
                refreshInventory();
            }
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Performs the actual inventory refresh by fetching data from FBS.
     * This method fetches all data in bulk and updates all caches under the write lock.
     */
    @Override
    public void refreshInventory() {
        log.info("Starting inventory cache refresh...");
        // Taken reentrantly when called from refreshInventoryIfNeeded, which already holds it.
        writeLock.lock();
        try {
            // Initialize local variables with empty maps as fallback
            ConcurrentMap<UUID, SddcLcm> newSddcLcmGroupIdToObjectMap = new ConcurrentHashMap<>();
            // The new maps are built aside and assigned only later, so an exception from
            // getSddcLcms leaves every cache as it was.
            ConcurrentMap<UUID, List<Component>> newSddcLcmComponents = new ConcurrentHashMap<>();

            // Get all SDDC LCMs first
            SddcLcms sddcLcms = fleetBuildServiceClient.getSddcLcms();
            // With no SDDC LCMs, the refresh still goes on and replaces all caches with empty
            // ones.
            if (sddcLcms == null || CollectionUtils.isEmpty(sddcLcms.getSddcLcms())) {
                log.warn("No SDDC LCMs configured for the environment.");
            } else {
                List<SddcLcm> sddcLcmList = sddcLcms.getSddcLcms();
                // Build SDDC LCM object map, keeping the first entry on duplicate IDs
                newSddcLcmGroupIdToObjectMap = sddcLcmList.stream()
                        .filter(Objects::nonNull)
                        .filter(sddcLcm -> sddcLcm.getId() != null)
                        .collect(Collectors.toConcurrentMap(
                                SddcLcm::getId,
                                Function.identity(),
                                (existing, replacement) -> existing));
                // Build SDDC LCM components map with fallback
                newSddcLcmComponents = sddcLcmList.stream()
                        .filter(Objects::nonNull)
                        .filter(sddcLcm -> sddcLcm.getId() != null)
                        .collect(Collectors.toConcurrentMap(
                                SddcLcm::getId,
                                sddcLcm -> {
                                    // Try API call first, fallback to cache if it fails or returns nothing
                                    try {
                                        // One FBS call per SDDC LCM, all made while the write lock
                                        // blocks every reader.
                                        Components sddcLcmSpecificComponents = fleetBuildServiceClient
                                                .getComponentsBySddcLcmId(
                                                        sddcLcm.getId().toString());
                                        if (sddcLcmSpecificComponents != null
                                                && !CollectionUtils.isEmpty(sddcLcmSpecificComponents.getComponents())) {
                                            return sddcLcmSpecificComponents.getComponents();
                                        }
                                    } catch (Exception apiException) {
                                        log.warn("API call failed for SDDC LCM ID {}, falling back to cache: {}",
                                                sddcLcm.getId(), apiException.getMessage());
                                    }
                                    // Check if we have cached components (sddcLcmComponents is already the Map)
                                    List<Component> cachedComponents = sddcLcmComponents.get(sddcLcm.getId());
                                    // sddcLcmComponents still holds the previous refresh's map
                                    // here, because the field is reassigned only after this stream
                                    // finishes; that is what makes this fallback possible.
                                    if (cachedComponents != null && !cachedComponents.isEmpty()) {
                                        log.info("Using cached components for SDDC LCM ID {} due to API failure",
                                                sddcLcm.getId());
                                        return cachedComponents;
                                    }
                                    log.warn("No components found for SDDC LCM ID {} (API failed and cache miss)",
                                            sddcLcm.getId());
                                    // The empty list keeps the SDDC LCM as a key, so
                                    // getComponents(String) returns it directly instead of
                                    // triggering a refresh.
                                    return Collections.emptyList();
                                }));
            }
            // Update all caches
            componentIdToObjectMap = newSddcLcmComponents.values().stream()
                    .flatMap(List::stream)
                    .filter(component -> component.getId() != null)
                    .collect(Collectors.toConcurrentMap(
                            Component::getId,
                            Function.identity(),
                            (existing, replacement) -> existing));
            // Types come from the same new map as componentIdToObjectMap; nulls are dropped and
            // duplicates removed by exact string equality.
            componentTypes = newSddcLcmComponents.values().stream()
                    .flatMap(List::stream)
                    .map(Component::getComponentType)
                    .filter(Objects::nonNull)
                    .distinct()
                    .collect(Collectors.toUnmodifiableList());

            // All four cache fields are written while the write lock is held, so a reader under
            // the read lock sees them from one refresh.
            sddcLcmGroupIdToObjectMap = newSddcLcmGroupIdToObjectMap;
            sddcLcmComponents = newSddcLcmComponents;

            // Update SKU and FLEET_LCM_UUID from FBS API
            String newSku = fleetBuildServiceClient.getDeploymentFlavor();
            // A blank flavor keeps the previous sku, which stays null if none was ever fetched.
            this.sku = StringUtils.isBlank(newSku) ? this.sku : newSku;
            // These FBS calls run after the caches are replaced, so if one throws, the new caches
            // stay while sku and fleetLcmUUID keep their old values.
            UUID newFleetLcmUUID = fleetBuildServiceClient.getConfig().getId();
            this.fleetLcmUUID = (newFleetLcmUUID != null) ? newFleetLcmUUID : this.fleetLcmUUID;
            log.info("Inventory cache refresh completed successfully.");
        } catch (Exception e) {
            log.error("Failed to refresh inventory cache: {}", e.getMessage(), e);
            // Rethrown after logging, so the getter that started the refresh fails too, after its
            // finally blocks take back and release the read lock.
            throw e;
        } finally {
            writeLock.unlock();
        }
    }

    private void forceFetchSddcLcms() {
        // With a null id, the map is refetched only when it is empty.
        forceFetchSddcLcms(null);
    }

    private void forceFetchSddcLcms(UUID sddcLcmId) {
        writeLock.lock();
        try {
            // Checking again under the write lock lets a thread that waited behind a concurrent
            // fetch skip a second FBS call. A non-empty map is re-fetched only when it lacks the
            // requested id.
            if (MapUtils.isEmpty(sddcLcmGroupIdToObjectMap)
                    || (sddcLcmId != null && !sddcLcmGroupIdToObjectMap.containsKey(sddcLcmId))) {
                try {
                    // Replaces only the SDDC LCM map; components, types, sku and fleet id are
                    // untouched.
                    SddcLcms sddcLcms = fleetBuildServiceClient.getSddcLcms();
                    if (sddcLcms != null && !CollectionUtils.isEmpty(sddcLcms.getSddcLcms())) {
                        // There is no merge function here, unlike refreshInventory, so a repeated
                        // SDDC LCM id makes toConcurrentMap throw IllegalStateException, which is
                        // logged and rethrown below.
                        ConcurrentMap<UUID, SddcLcm> newSddcLcmGroupIdToObjectMap = sddcLcms.getSddcLcms().stream()
                                .filter(Objects::nonNull)
                                .filter(sddcLcm -> sddcLcm.getId() != null)
                                .collect(Collectors.toConcurrentMap(
                                        SddcLcm::getId,
                                        Function.identity()));
                        this.sddcLcmGroupIdToObjectMap = newSddcLcmGroupIdToObjectMap;
                        log.info("Force fetched {} SDDC LCMs from FBS", newSddcLcmGroupIdToObjectMap.size());
                    } else {
                        // An empty response keeps whatever map is cached, so getSddcLcmById then
                        // throws for the requested id.
                        log.warn("FBS returned empty SDDC LCMs list");
                        if (this.sddcLcmGroupIdToObjectMap == null) {
                            this.sddcLcmGroupIdToObjectMap = new ConcurrentHashMap<>();
                        }
                    }
                } catch (Exception e) {
                    log.error("Failed to force fetch SDDC LCMs from FBS: {}", e.getMessage(), e);
                    throw e;
                }
            }
        } finally {
            writeLock.unlock();
        }
    }
}
