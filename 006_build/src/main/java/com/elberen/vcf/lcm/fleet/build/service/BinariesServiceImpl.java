/*
 * Queries the binary API for one component type and version, then turns that component's install
 * binaries into download specs whose URLs sit under a given depot base path. The public entry
 * point fixes the bundle type to INSTALL. The query step picks the matching component out of the
 * response. The extraction step flattens that component's binaries for the chosen bundle type into
 * specs. The steps share no state: the component info from the query is the only thing passed to
 * the extraction besides the bundle type and base path.
 */
package com.elberen.vcf.lcm.fleet.build.service;

import com.elberen.vcf.lcm.fleet.build.exception.NoBinaryForComponentWithTypeAndVersionException;
import com.elberen.vcf.lcm.fleet.build.model.BinaryDownloadSpec;
import com.elberen.vcf.lcm.fleet.internal.api.v1.client.BinaryApi;
import com.elberen.vcf.lcm.fleet.internal.api.v1.client.model.BinaryInfo;
import com.elberen.vcf.lcm.fleet.internal.api.v1.client.model.BinaryMetadata;
import com.elberen.vcf.lcm.fleet.internal.api.v1.client.model.BinaryQueryResponse;
import com.elberen.vcf.lcm.fleet.internal.api.v1.client.model.BinaryQuerySpec;
import com.elberen.vcf.lcm.fleet.internal.api.v1.client.model.BinaryQuerySpec.BundleTypeEnum;
import com.elberen.vcf.lcm.fleet.internal.api.v1.client.model.BinaryQuerySpecItem;
import com.elberen.vcf.lcm.fleet.internal.api.v1.client.model.BinaryTag;
import com.elberen.vcf.lcm.fleet.internal.api.v1.client.model.ComponentBinaryInfo;
import com.elberen.vcf.lcm.fleet.internal.api.v1.client.model.ComponentType;
import com.elberen.vcf.lcm.fleet.upgrade.client.FleetUpgradeClientsFactory;

import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.SneakyThrows;

import org.springframework.stereotype.Service;
import org.springframework.web.util.UriComponentsBuilder;

import static org.apache.commons.collections4.CollectionUtils.emptyIfNull;

@Service
@AllArgsConstructor
public class BinariesServiceImpl implements BinariesService {

    /**
     * Gives a new BinaryApi client on every query; the service keeps no client of its own.
     */
    private final FleetUpgradeClientsFactory fleetUpgradeClientsFactory;

    /**
     * Sends a query holding a single spec and returns the first component in the response whose
     * type string equals componentType. The response's version is not compared here, so the
     * version match rests on the query itself. A null or empty component list, or no type match,
     * ends in NoBinaryForComponentWithTypeAndVersionException. SneakyThrows lets checked
     * exceptions from the client call pass up undeclared.
     */
    @SneakyThrows
    private ComponentBinaryInfo getBinariesForComponentWithVersion(final String componentType, final String componentVersion,
                                                                   final BundleTypeEnum bundleTypeEnum) {
        BinaryQuerySpec querySpec = new BinaryQuerySpec().bundleType(bundleTypeEnum)
                .componentType(ComponentType.fromValue(componentType)).version(componentVersion);
        BinaryApi binaryApi = fleetUpgradeClientsFactory.createBinaryApi();
        BinaryQueryResponse binary = binaryApi.queryBinary(new BinaryQuerySpecItem()
                .specs(List.of(querySpec)));
        return emptyIfNull(binary.getComponents()).stream()
                .filter(binaryCompInfo -> componentType.equals(String.valueOf(binaryCompInfo.getComponentType())))
                .findFirst().orElseThrow(() -> new NoBinaryForComponentWithTypeAndVersionException(componentType, componentVersion));
    }

    /**
     * Keeps only bundle entries whose type equals bundleType's value and flattens their binaries
     * in response order. Each binary becomes a spec carrying the component's version (not the
     * requested one), the full URL, the file name and the metadata tag values. A missing bundle,
     * binary or metadata list yields nothing instead of failing, so the result can be an empty
     * list.
     */
    private List<BinaryDownloadSpec> extractBinaryDownloadSpecsForBundleType(final ComponentBinaryInfo binaryComponentInfo,
                                                                             final BundleTypeEnum bundleType, final String fdsBasePath) {
        return emptyIfNull(binaryComponentInfo.getBundleTypes()).stream()
                .filter(bundleTypeInfo -> bundleType.getValue().equals(bundleTypeInfo.getBundleType()))
                .flatMap(bundleTypeInfo -> emptyIfNull(bundleTypeInfo.getBinaries()).stream())
                .map(binaryInfo -> BinaryDownloadSpec.builder()
                        .version(binaryComponentInfo.getVersion())
                        .downloadUrl(getFullDownloadUrl(fdsBasePath, binaryInfo))
                        .fileName(binaryInfo.getFileName())
                        .tags(emptyIfNull(binaryInfo.getMetadata()).stream()
                                .map(BinaryMetadata::getTag)
                                .map(BinaryTag::getValue)
                                .toList()).build())
                .collect(Collectors.toList());
    }

    /**
     * Appends the binary's relative path to the path of fdsBasePath and renders the whole URI as a
     * string.
     */
    private static String getFullDownloadUrl(final String fdsBasePath, BinaryInfo binaryInfo) {
        return UriComponentsBuilder.fromUriString(fdsBasePath)
                .path(binaryInfo.getRelativeDownloadUrlPath()).build().toUriString();
    }

    /**
     * Composes the two steps; the same bundle type is used both in the query and again when
     * picking bundles out of the returned component.
     */
    public List<BinaryDownloadSpec> getBinaryDownloadSpecsForComponentWithVersion(final String componentType, final String componentVersion, final BundleTypeEnum bundleTypeEnum, final String fdsBasePath) {
        return extractBinaryDownloadSpecsForBundleType(getBinariesForComponentWithVersion(componentType, componentVersion, bundleTypeEnum), bundleTypeEnum, fdsBasePath);
    }

    @Override
    public List<BinaryDownloadSpec> getInstallBinaryDownloadsForComponentWithVersion(final String componentType, final String componentVersion, final String fdsBasePath) {
        return getBinaryDownloadSpecsForComponentWithVersion(componentType, componentVersion, BundleTypeEnum.INSTALL, fdsBasePath);
    }

}
