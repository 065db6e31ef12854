package com.elberen.vcf.lcm.fleet.build.service.util;

import com.elberen.vcf.lcm.fleet.build.api.model.ComponentConfig;
import com.elberen.vcf.lcm.fleet.build.api.model.PeerProxy;
import com.elberen.vcf.lcm.fleet.build.api.model.VcenterPlacement;
import com.elberen.vcf.lcm.fleet.build.api.model.VspClusterIngress;
import com.elberen.vcf.lcm.fleet.build.api.model.VspClusterVipAddresses;
import com.elberen.vcf.lcm.sddc.build.api.client.model.OvaComponentConfig;
import com.elberen.vcf.lcm.sddc.build.api.client.model.VspClusterConfig;
import com.elberen.vcf.lcm.sddc.build.api.client.model.VspComponentConfig;
import com.elberen.vcf.lcm.sddc.build.api.client.model.VspVolume;

import java.util.List;

/**
 * Static mappers from SDDC client configuration models to fleet API models; nested nullable parts
 * map to null rather than failing.
 */
public class ComponentConfigAssembler {
    /**
     * Maps SDDC component configuration to Fleet component configuration
     *
     * @param sddcComponentConfig SDDC component configuration
     *
     * @return Fleet component configuration
     */
    public static ComponentConfig toFleetComponentConfig(
            com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentConfig sddcComponentConfig) {
        // The SDDC config is a one-of wrapper; the branch is chosen by the runtime type of the
        // wrapped instance, checked in this order.
        if (sddcComponentConfig.getActualInstance() instanceof VspClusterConfig) {
            return toFleetVspClusterConfig(sddcComponentConfig.getVspClusterConfig());
        }
        if (sddcComponentConfig.getActualInstance() instanceof VspComponentConfig) {
            return toFleetVspComponentConfig(sddcComponentConfig.getVspComponentConfig());
        }
        if (sddcComponentConfig.getActualInstance() instanceof OvaComponentConfig) {
            return toFleetOvaComponentConfig(sddcComponentConfig.getOvaComponentConfig());
        }

        // Any other wrapped type, including none, yields null instead of an error.
        return null;
    }

    /**
     * Maps SDDC VSP component cluster configuration to Fleet VSP component cluster configuration
     *
     * @param sddcVspClusterConfig SDDC cluster configuration
     *
     * @return Fleet VSP component cluster configuration
     */
    public static com.elberen.vcf.lcm.fleet.build.api.model.VspClusterConfig toFleetVspClusterConfig(VspClusterConfig sddcVspClusterConfig) {
        // The sddc input must not be null; only nested parts are null-checked.
        return com.elberen.vcf.lcm.fleet.build.api.model.VspClusterConfig.builder()
                .type(com.elberen.vcf.lcm.fleet.build.api.model.VspClusterConfig.class.getSimpleName())
                .size(sddcVspClusterConfig.getSize())
                .ipv4Pool(sddcVspClusterConfig.getIpv4Pool())
                .ipv6Pool(sddcVspClusterConfig.getIpv6Pool())
                .volumes(toFleetVspVolumes(sddcVspClusterConfig.getVolumes()))
                .platformIngress(toFleetVspClusterIngress(sddcVspClusterConfig.getPlatformIngress()))
                .fleetIngress(toFleetVspClusterIngress(sddcVspClusterConfig.getFleetIngress()))
                .instanceIngress(toFleetVspClusterIngress(sddcVspClusterConfig.getInstanceIngress()))
                .dnsServers(sddcVspClusterConfig.getDnsServers())
                .ntpServers(sddcVspClusterConfig.getNtpServers())
                .placement(toFleetPlacement(sddcVspClusterConfig.getPlacement()))
                .peerProxy(toFleetPeerProxy(sddcVspClusterConfig.getPeerProxy()))
                .ceip(sddcVspClusterConfig.getCeip())
                .gateway(sddcVspClusterConfig.getGateway())
                .prefix(sddcVspClusterConfig.getPrefix())
                .ipv6Gateway(sddcVspClusterConfig.getIpv6Gateway())
                .ipv6Prefix(sddcVspClusterConfig.getIpv6Prefix())
                .build();
    }

    /**
     * Maps SDDC VSP component volumes to Fleet VSP component volumes
     *
     * @param sddcVspVolumes SDDC VSP component volumes
     *
     * @return Fleet VSP component volumes
     */
    public static List<com.elberen.vcf.lcm.fleet.build.api.model.VspVolume> toFleetVspVolumes(
            List<com.elberen.vcf.lcm.sddc.build.api.client.model.VspVolume> sddcVspVolumes) {
        // Null stays null rather than becoming an empty list, so absent and empty volumes stay
        // distinguishable.
        if (sddcVspVolumes == null) {
            return null;
        }
        // toList returns an unmodifiable list; a null element inside the list would fail in
        // toFleetVspVolume.
        return sddcVspVolumes.stream().map(ComponentConfigAssembler::toFleetVspVolume).toList();
    }

    /**
     * Maps SDDC VSP component volume to Fleet VSP component volume
     *
     * @param sddcVspVolume SDDC VSP component volume
     *
     * @return Fleet VSP component volume
     */
    public static com.elberen.vcf.lcm.fleet.build.api.model.VspVolume toFleetVspVolume(VspVolume sddcVspVolume) {
        // Copies every volume field unchanged; the argument must be non-null.
        return com.elberen.vcf.lcm.fleet.build.api.model.VspVolume.builder()
                .id(sddcVspVolume.getId())
                .name(sddcVspVolume.getName())
                .capacity(sddcVspVolume.getCapacity())
                .totalCapacity(sddcVspVolume.getTotalCapacity())
                .used(sddcVspVolume.getUsed())
                .count(sddcVspVolume.getCount())
                .description(sddcVspVolume.getDescription())
                .build();
    }

    /**
     * Maps SDDC VSP cluster ingress configuration to Fleet VSP cluster ingress configuration
     *
     * @param sddcVspClusterIngress SDDC VSP cluster ingress configuration
     *
     * @return Fleet VSP cluster ingress configuration
     */
    public static VspClusterIngress toFleetVspClusterIngress(
            com.elberen.vcf.lcm.sddc.build.api.client.model.VspClusterIngress sddcVspClusterIngress) {
        // Platform, fleet and instance ingress may each be absent independently.
        if (sddcVspClusterIngress == null) {
            return null;
        }
        return VspClusterIngress.builder()
                .fqdn(sddcVspClusterIngress.getFqdn())
                .certificate(sddcVspClusterIngress.getCertificate())
                .vipAddresses(toFleetVspClusterVipAddresses(sddcVspClusterIngress.getVipAddresses()))
                .build();
    }

    /**
     * Maps SDDC VSP cluster VIP addresses to Fleet VSP cluster VIP addresses
     *
     * @param sddcVipAddresses SDDC VSP cluster VIP addresses
     *
     * @return Fleet VSP cluster VIP addresses
     */
    public static VspClusterVipAddresses toFleetVspClusterVipAddresses(
            com.elberen.vcf.lcm.sddc.build.api.client.model.VspClusterVipAddresses sddcVipAddresses) {
        // Absent VIP addresses map to null, not an empty object.
        if (sddcVipAddresses == null) {
            return null;
        }
        return VspClusterVipAddresses.builder()
                .ipv4Addresses(sddcVipAddresses.getIpv4Addresses())
                .ipv6Addresses(sddcVipAddresses.getIpv6Addresses())
                .build();
    }

    /**
     * Maps SDDC VSP component configuration to Fleet VSP component configuration
     *
     * @param sddcVspComponentConfig SDDC VSP component configuration
     *
     * @return Fleet VSP component configuration
     */
    public static com.elberen.vcf.lcm.fleet.build.api.model.VspComponentConfig toFleetVspComponentConfig(
            VspComponentConfig sddcVspComponentConfig) {
        // Volumes go through the same null-preserving list mapping as the cluster config.
        return com.elberen.vcf.lcm.fleet.build.api.model.VspComponentConfig.builder()
                .type(com.elberen.vcf.lcm.fleet.build.api.model.VspComponentConfig.class.getSimpleName())
                .size(sddcVspComponentConfig.getSize())
                .volumes(toFleetVspVolumes(sddcVspComponentConfig.getVolumes()))
                .configSpec(sddcVspComponentConfig.getConfigSpec())
                .ceip(sddcVspComponentConfig.getCeip())
                .build();
    }

    /**
     * Shared by cluster and OVA configs; a missing placement maps to null.
     */
    private static VcenterPlacement toFleetPlacement(
            com.elberen.vcf.lcm.sddc.build.api.client.model.VcenterPlacement placement) {
        if (placement == null) {
            return null;
        }
        return VcenterPlacement.builder()
                .vcenter(toFleetVcenter(placement.getVcenter()))
                .cluster(placement.getCluster())
                .datacenter(placement.getDatacenter())
                .datastore(placement.getDatastore())
                .vmFolder(placement.getVmFolder())
                .network(placement.getNetwork())
                .resourcePool(placement.getResourcePool())
                .build();
    }

    /**
     * A placement may carry no vcenter, which maps to null.
     */
    private static com.elberen.vcf.lcm.fleet.build.api.model.Vcenter toFleetVcenter(
            com.elberen.vcf.lcm.sddc.build.api.client.model.Vcenter vcenter) {
        if (vcenter == null) {
            return null;
        }
        return com.elberen.vcf.lcm.fleet.build.api.model.Vcenter.builder()
                .fqdn(vcenter.getFqdn())
                .sslThumbprint(vcenter.getSslThumbprint())
                .build();
    }

    /**
     * Maps SDDC OVA component configuration to Fleet OVA component configuration
     *
     * @param sddcOvaComponentConfig OVA component configuration
     *
     * @return Fleet OVA component configuration
     */
    public static com.elberen.vcf.lcm.fleet.build.api.model.OvaComponentConfig toFleetOvaComponentConfig(
            OvaComponentConfig sddcOvaComponentConfig) {
        // The type field uses the fleet OVA class simple name to mark the variant.
        return com.elberen.vcf.lcm.fleet.build.api.model.OvaComponentConfig.builder()
                .type(com.elberen.vcf.lcm.fleet.build.api.model.OvaComponentConfig.class.getSimpleName())
                .size(sddcOvaComponentConfig.getSize())
                .placement(toFleetPlacement(sddcOvaComponentConfig.getPlacement()))
                .dnsServers(sddcOvaComponentConfig.getDnsServers())
                .ntpServers(sddcOvaComponentConfig.getNtpServers())
                .ceip(sddcOvaComponentConfig.getCeip())
                .build();
    }

    /**
     * Maps SDDC peer proxy to Fleet peer proxy
     *
     * @param sddcPeerProxy SDDC peer proxy
     *
     * @return Fleet peer proxy
     */
    public static PeerProxy toFleetPeerProxy(
            com.elberen.vcf.lcm.sddc.build.api.client.model.PeerProxy sddcPeerProxy) {
        // Copies credentials and certificate as given, with no transformation.
        if (sddcPeerProxy == null) {
            return null;
        }
        return PeerProxy.builder()
                .host(sddcPeerProxy.getHost())
                .port(sddcPeerProxy.getPort())
                .tlsEnabled(sddcPeerProxy.getTlsEnabled())
                .credentialsEnabled(sddcPeerProxy.getCredentialsEnabled())
                .username(sddcPeerProxy.getUsername())
                .password(sddcPeerProxy.getPassword())
                .encodedCertificate(sddcPeerProxy.getEncodedCertificate())
                .excludeDomains(sddcPeerProxy.getExcludeDomains())
                .excludeIpAddresses(sddcPeerProxy.getExcludeIpAddresses())
                .build();
    }
}
