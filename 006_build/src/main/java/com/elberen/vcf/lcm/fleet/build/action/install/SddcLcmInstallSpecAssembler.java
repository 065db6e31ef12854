/*
 * Converts fleet-side build model objects into the SDDC build client's matching model objects,
 * with one static method per type, so the results can be sent through that client. The list entry
 * point maps each fleet ComponentSpec through toSddcComponentSpec. That method picks a converter
 * by runtime type and wraps the result in the SDDC polymorphic ComponentSpec. Nested parts such as
 * node specs, deployment specs, repositories, IP settings and cluster IP pools have their own
 * helpers, each building a new SDDC object field by field. The class keeps no state. Optional
 * legacy metadata from the caller reaches only the import-spec converter, where it supplies size
 * and VM id.
 */
package com.elberen.vcf.lcm.fleet.build.action.install;

import com.elberen.vcf.lcm.fleet.build.api.model.ComponentImportSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.OvaComponentSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.VspClusterSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.VspComponentSpec;
import com.elberen.vcf.lcm.fleet.build.ops.model.LegacyComponentMetadata;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentRepository;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentSpecs;
import com.elberen.vcf.lcm.sddc.build.api.client.model.IPv4Settings;
import com.elberen.vcf.lcm.sddc.build.api.client.model.IPv6Settings;
import com.elberen.vcf.lcm.sddc.build.api.client.model.OvaComponentUpdateSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.OvaDeploymentSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.OvaNodeSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.VspClusterIPv4Pool;
import com.elberen.vcf.lcm.sddc.build.api.client.model.VspClusterIPv6Pool;
import com.elberen.vcf.lcm.sddc.build.api.client.model.VspClusterIpRange;
import com.elberen.vcf.lcm.sddc.build.api.client.model.VspClusterIpRangeV6;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class to translate between Fleet operations specs and SDDC native install specs
 */
public class SddcLcmInstallSpecAssembler {

	/**
	 * Overload with no legacy metadata, so any import specs in the list come out without size or
	 * VM id.
	 */
	public static ComponentSpecs toSddcComponentSpecs(List<ComponentSpec> afComponentSpecs) {
		return toSddcComponentSpecs(afComponentSpecs, null);
	}

	/**
	 * Maps the elements in list order. A null list throws NullPointerException from stream(),
	 * while an empty list gives a ComponentSpecs holding an empty list. Stream.toList returns an
	 * unmodifiable list, so callers cannot add to the result in place.
	 */
	public static ComponentSpecs toSddcComponentSpecs(List<ComponentSpec> afComponentSpecs, List<LegacyComponentMetadata> legacyComponentsMetadata) {
		ComponentSpecs sddcComponentSpecs = new ComponentSpecs();
		sddcComponentSpecs.setComponentSpecs(afComponentSpecs.stream()
				.map(afSpec -> toSddcComponentSpec(afSpec, legacyComponentsMetadata)).toList());
		return sddcComponentSpecs;
	}

	/**
	 * Single-spec overload without legacy metadata; import specs get no size or VM id.
	 */
	public static com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentSpec toSddcComponentSpec(ComponentSpec afComponentSpec) {
		return toSddcComponentSpec(afComponentSpec, null);
	}

	/**
	 * Dispatches on runtime type in the order shown, so an object matching more than one
	 * instanceof check takes the first branch. Any other type, and null (instanceof is false for
	 * null), returns a wrapper with no actual instance set instead of throwing.
	 */
	public static com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentSpec toSddcComponentSpec(ComponentSpec afComponentSpec, List<LegacyComponentMetadata> legacyComponentsMetadata) {
		com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentSpec sddcComponentSpec = new com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentSpec();
		if (afComponentSpec instanceof OvaComponentSpec) {
			sddcComponentSpec.setActualInstance(toSddcOvaComponentSpec((OvaComponentSpec) afComponentSpec));
		} else if (afComponentSpec instanceof VspComponentSpec) {
			sddcComponentSpec.setActualInstance(toSddcVspComponentSpec((VspComponentSpec) afComponentSpec));
		} else if (afComponentSpec instanceof VspClusterSpec) {
			sddcComponentSpec.setActualInstance(toSddcVspClusterSpec((VspClusterSpec) afComponentSpec));
		} else if (afComponentSpec instanceof ComponentImportSpec) {
			sddcComponentSpec.setActualInstance(toSddcComponentImportSpec((ComponentImportSpec) afComponentSpec, legacyComponentsMetadata));
		}
		return sddcComponentSpec;
	}

	/**
	 * Builds the update spec by copying each node inline, with the same field mapping as
	 * toSddcOvaNodeSpec. A null update spec returns null, but a null node list throws
	 * NullPointerException in the for loop. A null deployment spec on any node also throws,
	 * because toSddcOvaDeploymentSpec has no null check.
	 */
	public static OvaComponentUpdateSpec toSddcOvaComponentUpdateSpec(
			com.elberen.vcf.lcm.fleet.build.api.model.OvaComponentUpdateSpec afOvaComponentUpdateSpec) {
		if (afOvaComponentUpdateSpec == null) {
			return null;
		}
		OvaComponentUpdateSpec sddcOvaComponentUpdateSpec = new OvaComponentUpdateSpec();
		sddcOvaComponentUpdateSpec.setComponentType(afOvaComponentUpdateSpec.getComponentType());
		List<OvaNodeSpec> ovaNodeSpecs = new ArrayList<>();
		for (com.elberen.vcf.lcm.fleet.build.api.model.OvaNodeSpec node : afOvaComponentUpdateSpec.getNodeSpecs()) {
			OvaNodeSpec sddcOvaNode = new com.elberen.vcf.lcm.sddc.build.api.client.model.OvaNodeSpec();
			sddcOvaNode.setNodeType(node.getNodeType());
			sddcOvaNode.setVersion(node.getVersion());
			sddcOvaNode.setRepository(toSddcRepository(node.getRepository()));
			sddcOvaNode.setDeploymentSpec(toSddcOvaDeploymentSpec(node.getDeploymentSpec()));
			sddcOvaNode.setConfigSpec(node.getConfigSpec());
			ovaNodeSpecs.add(sddcOvaNode);
		}
		sddcOvaComponentUpdateSpec.setNodeSpecs(ovaNodeSpecs);
		sddcOvaComponentUpdateSpec.setConfigSpec(afOvaComponentUpdateSpec.getConfigSpec());
		sddcOvaComponentUpdateSpec.setDeploymentType(afOvaComponentUpdateSpec.getDeploymentType());
		return sddcOvaComponentUpdateSpec;
	}

	/**
	 * A null input returns null, but a null node list throws in the loop. Node order is kept, so
	 * the output node at index i comes from the input node at index i.
	 */
	public static com.elberen.vcf.lcm.sddc.build.api.client.model.OvaComponentSpec toSddcOvaComponentSpec(
			OvaComponentSpec afOvaComponentSpec) {
		if (afOvaComponentSpec == null) {
			return null;
		}
		com.elberen.vcf.lcm.sddc.build.api.client.model.OvaComponentSpec sddcOvaComponentSpec = new com.elberen.vcf.lcm.sddc.build.api.client.model.OvaComponentSpec();
		sddcOvaComponentSpec.setComponentType(afOvaComponentSpec.getComponentType());
		List<OvaNodeSpec> ovaNodeSpecs = new ArrayList<>();
		for (com.elberen.vcf.lcm.fleet.build.api.model.OvaNodeSpec afOvaNodeSpec : afOvaComponentSpec.getNodeSpecs()) {
			ovaNodeSpecs.add(toSddcOvaNodeSpec(afOvaNodeSpec));
		}
		sddcOvaComponentSpec.setNodeSpecs(ovaNodeSpecs);
		sddcOvaComponentSpec.setConfigSpec(afOvaComponentSpec.getConfigSpec());
		sddcOvaComponentSpec.setDeploymentType(afOvaComponentSpec.getDeploymentType());

		return sddcOvaComponentSpec;
	}

	/**
	 * Requires a non-null node spec with a non-null deployment spec, since neither this method nor
	 * toSddcOvaDeploymentSpec checks for null. The repository may be null and stays null.
	 */
	public static OvaNodeSpec toSddcOvaNodeSpec(com.elberen.vcf.lcm.fleet.build.api.model.OvaNodeSpec afOvaNodeSpec) {
		OvaNodeSpec sddcOvaNodeSpec = new OvaNodeSpec();
		sddcOvaNodeSpec.setNodeType(afOvaNodeSpec.getNodeType());
		sddcOvaNodeSpec.setVersion(afOvaNodeSpec.getVersion());
		sddcOvaNodeSpec.setRepository(toSddcRepository(afOvaNodeSpec.getRepository()));
		sddcOvaNodeSpec.setDeploymentSpec(toSddcOvaDeploymentSpec(afOvaNodeSpec.getDeploymentSpec()));
		sddcOvaNodeSpec.setConfigSpec(afOvaNodeSpec.getConfigSpec());
		return sddcOvaNodeSpec;
	}

	/**
	 * Carries over only the download URL and certificate, using the client's fluent setters. Null
	 * maps to null, so callers can pass optional repositories straight through.
	 */
	private static ComponentRepository toSddcRepository(com.elberen.vcf.lcm.fleet.build.api.model.ComponentRepository afRepository) {
		if (afRepository == null) {
			return null;
		}
		return new ComponentRepository().downloadUrl(afRepository.getDownloadUrl())
				.certificate(afRepository.getCertificate());
	}

	/**
	 * Precondition: the input must be non-null, or the first getter throws NullPointerException.
	 * Both address-family blocks go through converters that map null to null. A spec with only
	 * IPv4 settings therefore comes out with IPv6 settings unset.
	 */
	public static OvaDeploymentSpec toSddcOvaDeploymentSpec(
			com.elberen.vcf.lcm.fleet.build.api.model.OvaDeploymentSpec afOvaDeploymentSpec) {
		OvaDeploymentSpec sddcOvaDeploymentSpec = new OvaDeploymentSpec();
		sddcOvaDeploymentSpec.setFqdn(afOvaDeploymentSpec.getFqdn());
		sddcOvaDeploymentSpec.setPassword(afOvaDeploymentSpec.getPassword());
		sddcOvaDeploymentSpec.setDeploymentOption(afOvaDeploymentSpec.getDeploymentOption());
		sddcOvaDeploymentSpec.setDnsServers(afOvaDeploymentSpec.getDnsServers());
		sddcOvaDeploymentSpec.setNtpServers(afOvaDeploymentSpec.getNtpServers());
		sddcOvaDeploymentSpec.setDnsSuffix(afOvaDeploymentSpec.getDnsSuffix());
		sddcOvaDeploymentSpec.setIpv4Settings(toSddcIPv4Settings(afOvaDeploymentSpec.getIpv4Settings()));
		sddcOvaDeploymentSpec.setIpv6Settings(toSddcIPv6Settings(afOvaDeploymentSpec.getIpv6Settings()));
		sddcOvaDeploymentSpec.setNetworkName(afOvaDeploymentSpec.getNetworkName());
		sddcOvaDeploymentSpec.setExtraConfigProperties(afOvaDeploymentSpec.getExtraConfigProperties());
		return sddcOvaDeploymentSpec;
	}

	/**
	 * Null returns null, so an absent IPv4 block stays absent in the deployment spec. Otherwise
	 * address, gateway, netmask and address type are copied one to one.
	 */
	public static IPv4Settings toSddcIPv4Settings(com.elberen.vcf.lcm.fleet.build.api.model.IPv4Settings afIPv4Settings) {
		if (afIPv4Settings == null) {
			return null;
		}
		IPv4Settings sddcIpV4Settings = new IPv4Settings();
		sddcIpV4Settings.setAddress(afIPv4Settings.getAddress());
		sddcIpV4Settings.setGateway(afIPv4Settings.getGateway());
		sddcIpV4Settings.setNetmask(afIPv4Settings.getNetmask());
		sddcIpV4Settings.setAddressType(afIPv4Settings.getAddressType());
		return sddcIpV4Settings;
	}

	/**
	 * Null returns null. Same mapping as the IPv4 converter, plus the force flag, which only the
	 * IPv6 settings carry.
	 */
	public static IPv6Settings toSddcIPv6Settings(com.elberen.vcf.lcm.fleet.build.api.model.IPv6Settings afIPv6Settings) {
		if (afIPv6Settings == null) {
			return null;
		}
		IPv6Settings sddcIPv6Settings = new IPv6Settings();
		sddcIPv6Settings.setForce(afIPv6Settings.getForce());
		sddcIPv6Settings.setAddress(afIPv6Settings.getAddress());
		sddcIPv6Settings.setGateway(afIPv6Settings.getGateway());
		sddcIPv6Settings.setNetmask(afIPv6Settings.getNetmask());
		sddcIPv6Settings.setAddressType(afIPv6Settings.getAddressType());
		return sddcIPv6Settings;
	}

	/**
	 * Null returns null. The repository and the nested cluster spec go through their own
	 * null-tolerant converters, so either can be missing from the input without failing the
	 * conversion.
	 */
	public static com.elberen.vcf.lcm.sddc.build.api.client.model.VspComponentSpec toSddcVspComponentSpec(
			VspComponentSpec afVspComponentSpec) {
		if (afVspComponentSpec == null) {
			return null;
		}
		com.elberen.vcf.lcm.sddc.build.api.client.model.VspComponentSpec sddcVspComponentSpec = new com.elberen.vcf.lcm.sddc.build.api.client.model.VspComponentSpec();
		sddcVspComponentSpec.setVersion(afVspComponentSpec.getVersion());
		sddcVspComponentSpec.setRepository(toSddcRepository(afVspComponentSpec.getRepository()));
		sddcVspComponentSpec.setSize(afVspComponentSpec.getSize());
		sddcVspComponentSpec.setComponentType(afVspComponentSpec.getComponentType());
		sddcVspComponentSpec.setFqdn(afVspComponentSpec.getFqdn());
		sddcVspComponentSpec.setComponentNamespace(afVspComponentSpec.getComponentNamespace());
		sddcVspComponentSpec.setConfigSpec(afVspComponentSpec.getConfigSpec());
		sddcVspComponentSpec.setVspClusterSpec(toSddcVspClusterSpec(afVspComponentSpec.getVspClusterSpec()));
		sddcVspComponentSpec.setDeploymentType(afVspComponentSpec.getDeploymentType());
		return sddcVspComponentSpec;
	}

	/**
	 * Null returns null. Scalar fields are copied directly; the repository and both IP pools go
	 * through their converters, so each keeps null when absent.
	 */
	public static com.elberen.vcf.lcm.sddc.build.api.client.model.VspClusterSpec toSddcVspClusterSpec(
			VspClusterSpec afVspClusterSpec) {
		if (afVspClusterSpec == null) {
			return null;
		}
		com.elberen.vcf.lcm.sddc.build.api.client.model.VspClusterSpec sddcVspClusterSpec = new com.elberen.vcf.lcm.sddc.build.api.client.model.VspClusterSpec();
		sddcVspClusterSpec.setPlatformFqdn(afVspClusterSpec.getPlatformFqdn());
		sddcVspClusterSpec.setFleetFqdn(afVspClusterSpec.getFleetFqdn());
		sddcVspClusterSpec.setInstanceFqdn(afVspClusterSpec.getInstanceFqdn());
		sddcVspClusterSpec.setClusterId(afVspClusterSpec.getClusterId());
		sddcVspClusterSpec.setSystemUserPassword(afVspClusterSpec.getSystemUserPassword());
		sddcVspClusterSpec.setVersion(afVspClusterSpec.getVersion());
		sddcVspClusterSpec.setRepository(toSddcRepository(afVspClusterSpec.getRepository()));
		sddcVspClusterSpec.setName(afVspClusterSpec.getName());
		sddcVspClusterSpec.setSize(afVspClusterSpec.getSize());
		sddcVspClusterSpec.setIpv4Pool(toSddcVspClusterIPv4Pool(afVspClusterSpec.getIpv4Pool()));
		sddcVspClusterSpec.setIpv6Pool(toSddcVspClusterIPv6Pool(afVspClusterSpec.getIpv6Pool()));
		sddcVspClusterSpec.setInternalClusterCidrIpv4(afVspClusterSpec.getInternalClusterCidrIpv4());
		sddcVspClusterSpec.setInternalClusterCidrIpv6(afVspClusterSpec.getInternalClusterCidrIpv6());
		sddcVspClusterSpec.setNetworkMoId(afVspClusterSpec.getNetworkMoId());
		sddcVspClusterSpec.setGatewayCidrIpv4(afVspClusterSpec.getGatewayCidrIpv4());
		sddcVspClusterSpec.setGatewayCidrIpv6(afVspClusterSpec.getGatewayCidrIpv6());
		// The DNS and NTP lists are set only when the source has them. A null source therefore
		// leaves the new SDDC object's initial value for that list instead of overwriting it with
		// null.
		if (afVspClusterSpec.getDnsServers() != null) {
			sddcVspClusterSpec.setDnsServers(afVspClusterSpec.getDnsServers());
		}
		if (afVspClusterSpec.getNtpServers() != null) {
			sddcVspClusterSpec.setNtpServers(afVspClusterSpec.getNtpServers());
		}
		sddcVspClusterSpec.setDeploymentType(afVspClusterSpec.getDeploymentType());
		return sddcVspClusterSpec;
	}

	/**
	 * Null returns null. CIDR, address list and excluded addresses are copied as given; the pool
	 * does not check whether they agree with one another.
	 */
	public static VspClusterIPv4Pool toSddcVspClusterIPv4Pool(
			com.elberen.vcf.lcm.fleet.build.api.model.VspClusterIPv4Pool afVspClusterIPv4Pool) {
		if (afVspClusterIPv4Pool == null) {
			return null;
		}
		VspClusterIPv4Pool sddcVspClusterIPv4Pool = new VspClusterIPv4Pool();
		sddcVspClusterIPv4Pool.setCidr(afVspClusterIPv4Pool.getCidr());
		sddcVspClusterIPv4Pool.setAddresses(afVspClusterIPv4Pool.getAddresses());
		sddcVspClusterIPv4Pool.setExcludedAddresses(afVspClusterIPv4Pool.getExcludedAddresses());
		// The start and end of the range are rebuilt into the client's VspClusterIpRange only when
		// a range exists; otherwise the output pool has no range set.
		if (afVspClusterIPv4Pool.getIpRange() != null) {
			VspClusterIpRange sddcVspClusterIpRange = new VspClusterIpRange();
			sddcVspClusterIpRange.setStartIpAddress(afVspClusterIPv4Pool.getIpRange().getStartIpAddress());
			sddcVspClusterIpRange.setEndIpAddress(afVspClusterIPv4Pool.getIpRange().getEndIpAddress());
			sddcVspClusterIPv4Pool.setIpRange(sddcVspClusterIpRange);
		}
		return sddcVspClusterIPv4Pool;
	}

	/**
	 * IPv6 counterpart of the IPv4 pool converter. It maps null to null and reads the range
	 * through getIpv6Range into a VspClusterIpRangeV6.
	 */
	public static VspClusterIPv6Pool toSddcVspClusterIPv6Pool(
			com.elberen.vcf.lcm.fleet.build.api.model.VspClusterIPv6Pool afVspClusterIPv6Pool) {
		if (afVspClusterIPv6Pool == null) {
			return null;
		}
		VspClusterIPv6Pool sddcVspClusterIPv6Pool = new VspClusterIPv6Pool();
		sddcVspClusterIPv6Pool.setCidr(afVspClusterIPv6Pool.getCidr());
		sddcVspClusterIPv6Pool.setAddresses(afVspClusterIPv6Pool.getAddresses());
		sddcVspClusterIPv6Pool.setExcludedAddresses(afVspClusterIPv6Pool.getExcludedAddresses());
		// The range object is created only when the source has one, so a pool described by CIDR or
		// address list alone carries no empty range.
		if (afVspClusterIPv6Pool.getIpv6Range() != null) {
			VspClusterIpRangeV6 sddcVspClusterIpv6Range = new VspClusterIpRangeV6();
			sddcVspClusterIpv6Range.setStartIpAddress(afVspClusterIPv6Pool.getIpv6Range().getStartIpAddress());
			sddcVspClusterIpv6Range.setEndIpAddress(afVspClusterIPv6Pool.getIpv6Range().getEndIpAddress());
			sddcVspClusterIPv6Pool.setIpv6Range(sddcVspClusterIpv6Range);
		}
		return sddcVspClusterIPv6Pool;
	}

	/**
	 * Overload without metadata, so the resulting import spec has no size or VM id.
	 */
	public static com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentImportSpec toSddcComponentImportSpec(
			ComponentImportSpec afComponentImportSpec) {
		return toSddcComponentImportSpec(afComponentImportSpec, null);
	}

	/**
	 * Copies the identity and credential fields, then fills size and VM id from legacy metadata
	 * whose FQDN matches. A null import spec throws NullPointerException at the first getter.
	 * Example: with spec FQDN X and metadata entries for Y, then X, then X again, the size and VM
	 * id come from the middle entry, because only the first match is used.
	 */
	public static com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentImportSpec toSddcComponentImportSpec(
			ComponentImportSpec afComponentImportSpec, List<LegacyComponentMetadata> legacyComponentsMetadata) {
		com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentImportSpec sddcComponentImportSpec = new com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentImportSpec();
		sddcComponentImportSpec.setComponentType(afComponentImportSpec.getComponentType());
		sddcComponentImportSpec.setVersion(afComponentImportSpec.getVersion());
		sddcComponentImportSpec.setRepository(toSddcRepository(afComponentImportSpec.getRepository()));
		sddcComponentImportSpec.setFqdn(afComponentImportSpec.getFqdn());
		sddcComponentImportSpec.setCertificate(afComponentImportSpec.getCertificate());
		sddcComponentImportSpec.setUsername(afComponentImportSpec.getUsername());
		sddcComponentImportSpec.setPassword(afComponentImportSpec.getPassword());
		sddcComponentImportSpec.setDeploymentType(afComponentImportSpec.getDeploymentType());
		// The lookup runs only when both a metadata list and an FQDN are given. Matching uses
		// case-sensitive String.equals. A metadata entry with a null FQDN never matches, since
		// equals(null) returns false. With no match, size and VM id stay unset.
		if (legacyComponentsMetadata != null && afComponentImportSpec.getFqdn() != null) {
			String fqdn = afComponentImportSpec.getFqdn();
			legacyComponentsMetadata.stream()
				.filter(metadata -> fqdn.equals(metadata.getFqdn())).findFirst()
				.ifPresent(metadata -> {
					sddcComponentImportSpec.setSize(metadata.getSize());
					sddcComponentImportSpec.setVmId(metadata.getVmId());
					});
		}
		return sddcComponentImportSpec;
	}
}
