/*
 * Converts a page of SDDC client nodes into the fleet API Nodes model by mapping each node through
 * a per-node builder and copying the page metadata alongside; a null page maps to null.
 */
package com.elberen.vcf.lcm.fleet.build.service.util;

import com.elberen.vcf.lcm.fleet.build.api.model.Nodes;
import com.elberen.vcf.lcm.fleet.build.api.model.PageMetadata;
import com.elberen.vcf.lcm.sddc.build.api.client.model.Node;

public class ComponentNodesAssembler {
    public static Nodes toFleetComponentNodes(com.elberen.vcf.lcm.sddc.build.api.client.model.Nodes componentNodes) {
        // Only the outer object is null-checked, so getNodes() and getPageMetadata() must be
        // non-null whenever the page itself is.
        return componentNodes == null ? null : Nodes.builder()
                .nodes(componentNodes.getNodes().stream().map(n -> toFleetComponentNode(n)).toList())
                .pageMetadata(toFleetPageMetadata(componentNodes.getPageMetadata()))
                .build();
    }

    /**
     * Copies type, id, version, FQDN, IP address and name one-to-one.
     */
    private static com.elberen.vcf.lcm.fleet.build.api.model.Node toFleetComponentNode(Node node) {
        return com.elberen.vcf.lcm.fleet.build.api.model.Node.builder()
                .nodeType(node.getNodeType())
                .id(node.getId())
                .version(node.getVersion())
                .fqdn(node.getFqdn())
                .ipAddress(node.getIpAddress())
                .name(node.getName())
                .build();
    }

    /**
     * Copies page size, page number, total pages and total elements one-to-one, with no paging
     * values recomputed.
     */
    private static PageMetadata toFleetPageMetadata(
            com.elberen.vcf.lcm.sddc.build.api.client.model.PageMetadata pageMetadata) {
        return PageMetadata.builder()
                .pageSize(pageMetadata.getPageSize())
                .pageNumber(pageMetadata.getPageNumber())
                .totalPages(pageMetadata.getTotalPages())
                .totalElements(pageMetadata.getTotalElements())
                .build();
    }
}
