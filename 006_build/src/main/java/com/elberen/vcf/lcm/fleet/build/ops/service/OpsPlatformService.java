/*
 * Declares calls against a platform reached through a RemoteEndpoint: registering, scaling out,
 * syncing, fetching, listing and deleting inventory components, plus fetching and deleting legacy
 * components. The component-changing calls also take a map of SddcLcm keyed by UUID and return a
 * VcfInventoryComponent.
 */
package com.elberen.vcf.lcm.fleet.build.ops.service;

import com.elberen.vcf.lcm.build.common.model.RemoteEndpoint;
import com.elberen.vcf.lcm.fleet.build.api.model.Component;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentUpdateSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.Node;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcm;
import com.elberen.vcf.ops.dev.api.stripped.client.model.LcmMigrationEnvironmentResponse;
import com.elberen.vcf.ops.dev.api.stripped.client.model.VcfInventoryComponent;
import com.elberen.vcf.ops.dev.api.stripped.client.model.VcfInventoryComponentList;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public interface OpsPlatformService {

    VcfInventoryComponent registerComponent(RemoteEndpoint platformEndpoint, Component component,
                                            ComponentSpec componentSpec, Map<UUID, SddcLcm> sddcLcms);

    VcfInventoryComponent scaleoutComponent(RemoteEndpoint platformEndpoint, Component component,
                                            List<Node> nodesToAdd, ComponentUpdateSpec componentUpdateSpec,
                                            Map<UUID, SddcLcm> sddcLcms);

    VcfInventoryComponent syncComponent(RemoteEndpoint platformEndpoint, Component component,
                                        Map<UUID, SddcLcm> sddcLcms);

    /**
     * Fetches one component by id, while getComponents lists by domainId.
     */
    VcfInventoryComponent getComponent(RemoteEndpoint platformEndpoint, String componentId);

    VcfInventoryComponentList getComponents(RemoteEndpoint platformEndpoint, String domainId);

    /**
     * Both delete calls return nothing, so a failure can surface only as an exception.
     */
    void deleteComponent(RemoteEndpoint platformEndpoint, String componentId);

    LcmMigrationEnvironmentResponse getLegacyComponents(RemoteEndpoint platformEndpoint);

    void deleteLegacyComponents(RemoteEndpoint platformEndpoint);
}
