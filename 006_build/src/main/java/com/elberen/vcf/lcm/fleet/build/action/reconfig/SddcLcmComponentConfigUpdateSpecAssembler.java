/*
 * Converts fleet-side component configuration update specs into the SDDC LCM client's model
 * classes, which share simple names but live in another package. The public entry point checks the
 * runtime subtype of the fleet spec and hands it to one of three per-subtype converters. It wraps
 * the result as the actual instance of an SDDC ComponentConfigUpdateSpec. Nested ingress, peer
 * proxy, volume and OVA node-size objects are rebuilt field by field through private helpers. Only
 * the OVA path uses the form-factor sizing passed in, to fill CPU cores and memory per node.
 */
package com.elberen.vcf.lcm.fleet.build.action.reconfig;

import com.elberen.vcf.lcm.fleet.build.api.model.OvaComponentConfigSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.VspClusterConfigSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.VspComponentConfigSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.VspVolumeBase;
import com.elberen.vcf.lcm.fleet.build.capacity.model.VmSizingInfo;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentConfigUpdateSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.PeerProxy;
import com.elberen.vcf.lcm.sddc.build.api.client.model.VspClusterIngress;
import com.elberen.vcf.lcm.sddc.build.api.client.model.VspClusterVipAddresses;

import java.util.List;

/**
 * Holds only static mapping methods, so no state is kept or shared between calls.
 */
public class SddcLcmComponentConfigUpdateSpecAssembler {

    /**
     * Dispatches on the runtime type of the fleet spec, and the first matching instanceof branch
     * wins. A null spec, or a subtype matching none of the three checks, yields a wrapper whose
     * actual instance is never set. componentSizes is forwarded only on the OVA branch.
     */
    public static com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentConfigUpdateSpec
            toSddcComponentConfigUpdateSpec(com.elberen.vcf.lcm.fleet.build.api.model.ComponentConfigUpdateSpec fleetComponentConfigUpdateSpec,
            VmSizingInfo.FormFactorSize componentSizes) {

        var sddcComponentConfigUpdateSpec = new com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentConfigUpdateSpec();

        if (fleetComponentConfigUpdateSpec instanceof VspClusterConfigSpec) {
            sddcComponentConfigUpdateSpec
                    .setActualInstance(toSddcVspClusterConfigUpdateSpec((VspClusterConfigSpec) fleetComponentConfigUpdateSpec));

        } else if (fleetComponentConfigUpdateSpec instanceof VspComponentConfigSpec) {
            sddcComponentConfigUpdateSpec
                    .setActualInstance(
                            toSddcVspComponentConfigUpdateSpec((VspComponentConfigSpec) fleetComponentConfigUpdateSpec));

        } else if (fleetComponentConfigUpdateSpec instanceof OvaComponentConfigSpec) {
            sddcComponentConfigUpdateSpec
                    .setActualInstance(
                            toSddcOvaComponentConfigUpdateSpec((OvaComponentConfigSpec) fleetComponentConfigUpdateSpec,
                                    componentSizes));
        }

        return sddcComponentConfigUpdateSpec;
    }

    /**
     * Returns null for null input; otherwise it builds a new SDDC cluster spec. Scalar and list
     * fields are passed straight across. The three ingress objects, the volumes and the peer proxy
     * go through their own converters, each of which turns null into null.
     */
    public static com.elberen.vcf.lcm.sddc.build.api.client.model.VspClusterConfigSpec
            toSddcVspClusterConfigUpdateSpec(VspClusterConfigSpec fleetVspClusterConfigSpec) {
        if (fleetVspClusterConfigSpec == null) {
            return null;
        }
        var sddcVspClusterConfigSpec = new com.elberen.vcf.lcm.sddc.build.api.client.model.VspClusterConfigSpec();
        // The type field is the fleet class's simple name, the string VspClusterConfigSpec, which
        // is the same simple name the SDDC class uses.
        sddcVspClusterConfigSpec.setType(VspClusterConfigSpec.class.getSimpleName());
        sddcVspClusterConfigSpec.setSize(fleetVspClusterConfigSpec.getSize());
        sddcVspClusterConfigSpec.setIpv4Pool(fleetVspClusterConfigSpec.getIpv4Pool());
        sddcVspClusterConfigSpec.setIpv6Pool(fleetVspClusterConfigSpec.getIpv6Pool());
        sddcVspClusterConfigSpec.setDnsServers(fleetVspClusterConfigSpec.getDnsServers());
        sddcVspClusterConfigSpec.setNtpServers(fleetVspClusterConfigSpec.getNtpServers());
        sddcVspClusterConfigSpec.setPlatformIngress(toSddcVspClusterIngress(fleetVspClusterConfigSpec.getPlatformIngress()));
        sddcVspClusterConfigSpec.setFleetIngress(toSddcVspClusterIngress(fleetVspClusterConfigSpec.getFleetIngress()));
        sddcVspClusterConfigSpec.setInstanceIngress(toSddcVspClusterIngress(fleetVspClusterConfigSpec.getInstanceIngress()));
        sddcVspClusterConfigSpec.setVolumes(toSddcVolumes(fleetVspClusterConfigSpec.getVolumes()));
        sddcVspClusterConfigSpec.setPeerProxy(toSddcPeerProxy(fleetVspClusterConfigSpec.getPeerProxy()));
        sddcVspClusterConfigSpec.setCeip(fleetVspClusterConfigSpec.getCeip());

        return sddcVspClusterConfigSpec;
    }

    /**
     * Each fleet node size becomes one SDDC node size in the same order. The list comes from
     * Stream.toList, so it is unmodifiable, and a null element in the source becomes a null
     * element.
     */
    public static com.elberen.vcf.lcm.sddc.build.api.client.model.OvaComponentConfigSpec
            toSddcOvaComponentConfigUpdateSpec(OvaComponentConfigSpec fleetOvaComponentConfigSpec,
            VmSizingInfo.FormFactorSize componentSizes) {
        if (fleetOvaComponentConfigSpec == null) {
            return null;
        }
        var sddcOvaConfigSpec = new com.elberen.vcf.lcm.sddc.build.api.client.model.OvaComponentConfigSpec();
        sddcOvaConfigSpec.setType(OvaComponentConfigSpec.class.getSimpleName());
        sddcOvaConfigSpec.setNodeSizes(fleetOvaComponentConfigSpec.getNodeSizes().stream()
                .map(fns -> toSddcOvaNodeSize(fns, componentSizes))
                .toList());

        return sddcOvaConfigSpec;
    }

    /**
     * Copies node id, size name and the additional disk fields, then uses the size name as the key
     * into the form-factor maps.
     */
    private static com.elberen.vcf.lcm.sddc.build.api.client.model.OvaNodeSizeConfigSpec toSddcOvaNodeSize(
            com.elberen.vcf.lcm.fleet.build.api.model.OvaNodeSizeConfigSpec fleetOvaNodeSize,
            VmSizingInfo.FormFactorSize componentSizes) {

        if (fleetOvaNodeSize == null) {
            return null;
        }

        var sddcOvaNodeSize = new com.elberen.vcf.lcm.sddc.build.api.client.model.OvaNodeSizeConfigSpec();
        sddcOvaNodeSize.setNodeId(fleetOvaNodeSize.getNodeId());
        sddcOvaNodeSize.setSize(fleetOvaNodeSize.getSize());
        sddcOvaNodeSize.setAdditionalDiskSize(fleetOvaNodeSize.getAdditionalDiskSize());
        sddcOvaNodeSize.setAdditionalDiskDatastoreId(fleetOvaNodeSize.getAdditionalDiskDatastoreId());

        // Cores and memory are each set only when the size name is a key in that map; otherwise
        // they stay unset. For example, with cpuCores {small=4} and size small, numCores becomes
        // 4, while size large would leave numCores unset.
        if (componentSizes.getCpuCores().containsKey(fleetOvaNodeSize.getSize())) {
            sddcOvaNodeSize.setNumCores(componentSizes.getCpuCores().get(fleetOvaNodeSize.getSize()));
        }
        if (componentSizes.getMemoryGb().containsKey(fleetOvaNodeSize.getSize())) {
            // The memory value is narrowed to an int through intValue() before it is set.
            sddcOvaNodeSize.setMemoryGb(componentSizes.getMemoryGb().get(fleetOvaNodeSize.getSize()).intValue());
        }

        return sddcOvaNodeSize;
    }

    /**
     * Rebuilds the ingress with its fqdn and a new VIP addresses object holding the IPv4 and IPv6
     * address lists; a null ingress maps to null.
     */
    private static VspClusterIngress toSddcVspClusterIngress(
            com.elberen.vcf.lcm.fleet.build.api.model.VspClusterIngress vspClusterIngress) {
        if (vspClusterIngress == null) {
            return null;
        }
        var sddcVspClusterIngress = new VspClusterIngress();
        sddcVspClusterIngress.fqdn(vspClusterIngress.getFqdn());
        var sddcVspClusterVipAddresses = new VspClusterVipAddresses();
        sddcVspClusterVipAddresses.setIpv4Addresses(vspClusterIngress.getVipAddresses().getIpv4Addresses());
        sddcVspClusterVipAddresses.setIpv6Addresses(vspClusterIngress.getVipAddresses().getIpv6Addresses());
        sddcVspClusterIngress.setVipAddresses(sddcVspClusterVipAddresses);

        return sddcVspClusterIngress;
    }

    /**
     * Copies every proxy field, the credentials and encoded certificate included, one to one onto
     * a new SDDC proxy; null maps to null.
     */
    private static PeerProxy toSddcPeerProxy(com.elberen.vcf.lcm.fleet.build.api.model.PeerProxy fleetPeerProxy) {
        if (fleetPeerProxy == null) {
            return null;
        }
        var sddcPeerProxy = new PeerProxy();
        sddcPeerProxy.setHost(fleetPeerProxy.getHost());
        sddcPeerProxy.setPort(fleetPeerProxy.getPort());
        sddcPeerProxy.setTlsEnabled(fleetPeerProxy.getTlsEnabled());
        sddcPeerProxy.setCredentialsEnabled(fleetPeerProxy.getCredentialsEnabled());
        sddcPeerProxy.setUsername(fleetPeerProxy.getUsername());
        sddcPeerProxy.setPassword(fleetPeerProxy.getPassword());
        sddcPeerProxy.setEncodedCertificate(fleetPeerProxy.getEncodedCertificate());
        sddcPeerProxy.setExcludeDomains(fleetPeerProxy.getExcludeDomains());
        sddcPeerProxy.setExcludeIpAddresses(fleetPeerProxy.getExcludeIpAddresses());

        return sddcPeerProxy;
    }

    /**
     * Maps each volume to an SDDC volume carrying only its id and capacity. A null list returns
     * null rather than an empty list, and the Stream.toList result is unmodifiable.
     */
    private static List<com.elberen.vcf.lcm.sddc.build.api.client.model.VspVolumeBase> toSddcVolumes(
            List<VspVolumeBase> fleetVspVolumesSpec) {
        if (fleetVspVolumesSpec == null) {
            return null;
        }
        return fleetVspVolumesSpec.stream()
                .map(v -> {
                    var volume = new com.elberen.vcf.lcm.sddc.build.api.client.model.VspVolumeBase();
                    volume.setId(v.getId());
                    volume.setCapacity(v.getCapacity());
                    return volume;
                })
                .toList();
    }

    /**
     * Uses the same null handling and type naming as the cluster converter. Size and the nested
     * config spec object pass across unchanged, and volumes go through toSddcVolumes.
     */
    public static com.elberen.vcf.lcm.sddc.build.api.client.model.VspComponentConfigSpec
            toSddcVspComponentConfigUpdateSpec(VspComponentConfigSpec fleetVspComponentConfigSpec) {
        if (fleetVspComponentConfigSpec == null) {
            return null;
        }
        var sddcVspComponentConfigSpec = new com.elberen.vcf.lcm.sddc.build.api.client.model.VspComponentConfigSpec();
        sddcVspComponentConfigSpec.setType(VspComponentConfigSpec.class.getSimpleName());
        sddcVspComponentConfigSpec.setSize(fleetVspComponentConfigSpec.getSize());
        sddcVspComponentConfigSpec.setVolumes(toSddcVolumes(fleetVspComponentConfigSpec.getVolumes()));
        sddcVspComponentConfigSpec.setConfigSpec(fleetVspComponentConfigSpec.getConfigSpec());

        return sddcVspComponentConfigSpec;
    }
}
