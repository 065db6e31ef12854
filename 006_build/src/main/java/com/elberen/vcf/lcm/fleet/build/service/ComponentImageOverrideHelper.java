/*
 * Turns optional configuration properties, one for each listed component type, into ready-made
 * download specs that replace the depot lookup for that type. The properties are injected as
 * strings that stay null when unset. A type-to-URL map is built from them on first use and kept. A
 * lookup by component type string returns a spec only when the mapped URL is non-blank.
 */
package com.elberen.vcf.lcm.fleet.build.service;

import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.fleet.build.model.BinaryDownloadSpec;
import com.elberen.vcf.lcm.fleet.build.service.repo.VersionUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class ComponentImageOverrideHelper {

    /**
     * The #{null} default leaves the field null instead of an empty string when the property is
     * absent; every download URL field below uses the same default.
     */
    @Value("${vidb.download.url:#{null}}")
    private String vidbDownloadUrl;

    @Value("${salt.download.url:#{null}}")
    private String saltDownloadUrl;

    @Value("${salt.raas.download.url:#{null}}")
    private String saltRaasDownloadUrl;

    @Value("${telemetry.acceptor.download.url:#{null}}")
    private String telemetryAcceptorDownloadUrl;

    @Value("${vcfa.download.url:#{null}}")
    private String vcfaDownloadUrl;

    @Value("${ops.download.url:#{null}}")
    private String opsDownloadUrl;

    @Value("${cloud.proxy.download.url:#{null}}")
    private String cloudProxyDownloadUrl;

    @Value("${ops.logs.download.url:#{null}}")
    private String opsLogsDownloadUrl;

    @Value("${fleet.lcm.download.url:#{null}}")
    private String fleetLcmDownloadUrl;

    @Value("${sddc.lcm.download.url:#{null}}")
    private String sddcLcmDownloadUrl;

    @Value("${fleet.depot.download.url:#{null}}")
    private String fleetDepotDownloadUrl;

    @Value("${ops.data.platform.download.url:#{null}}")
    private String opsDataPlatformDownloadUrl;

    @Value("${ops.networks.download.url:#{null}}")
    private String opsNetworksDownloadUrl;

    @Value("${metrics.store.download.url:#{null}}")
    private String metricsStoreDownloadUrls;

    @Value("${vcd.migrator.download.url:#{null}}")
    private String vcdMigratorDownloadUrl;

    /**
     * Built lazily by getOverridesMap and then reused; types whose property is unset are still
     * present, with null values.
     */
    private Map<ComponentType, String> overrides;

    /**
     * The first call fills the map with all fifteen types and logs it once, and later calls return
     * that same map.
     */
    private Map<ComponentType, String> getOverridesMap() {
        if(overrides==null){

            overrides = new HashMap<>();
            overrides.put(ComponentType.VIDB, vidbDownloadUrl);
            overrides.put(ComponentType.SALT, saltDownloadUrl);
            overrides.put(ComponentType.SALT_RAAS, saltRaasDownloadUrl);
            overrides.put(ComponentType.TELEMETRY_ACCEPTOR, telemetryAcceptorDownloadUrl);
            overrides.put(ComponentType.VCFA, vcfaDownloadUrl);
            overrides.put(ComponentType.OPS, opsDownloadUrl);
            overrides.put(ComponentType.VCF_OPS_CLOUD_PROXY, cloudProxyDownloadUrl);
            overrides.put(ComponentType.OPS_LOGS, opsLogsDownloadUrl);
            overrides.put(ComponentType.VCF_FLEET_LCM, fleetLcmDownloadUrl);
            overrides.put(ComponentType.VCF_SDDC_LCM, sddcLcmDownloadUrl);
            overrides.put(ComponentType.OPS_NETWORKS, opsNetworksDownloadUrl);
            overrides.put(ComponentType.VCFMS_METRICS_STORE, metricsStoreDownloadUrls);
            overrides.put(ComponentType.VCF_FLEET_DEPOT, fleetDepotDownloadUrl);
            overrides.put(ComponentType.OPS_DATA_PLATFORM, opsDataPlatformDownloadUrl);
            overrides.put(ComponentType.VCD_MIGRATOR, vcdMigratorDownloadUrl);
            log.info("Initialized image overrides map: {}", overrides);

        }
        return overrides;
    }

    private String getComponentOverrideUrl(String componentType){
        // EnumUtils returns null when componentType is null or does not exactly match an enum
        // constant name (the match is case-sensitive), and the map holds no null key, so such
        // types get no override.
        String overrideUrl = getOverridesMap().get(EnumUtils.getEnum(ComponentType.class, componentType, null));
        // Null and blank values both count as no override, so setting a property to an empty
        // string has the same effect as leaving it unset.
        if(StringUtils.isNotBlank(overrideUrl)) {
            log.info("Found override url: {} for componentType: {}", overrideUrl, componentType);
            return overrideUrl;
        }
        return null;
    }

    /**
     * Returns null when there is no override. Otherwise the version is parsed from the URL by
     * VersionUtil, the tags are empty, and the file name is the text after the last slash: for
     * "repo/images/node.ova" it is "node.ova", and it is an empty string when the URL has no
     * slash.
     */
    public BinaryDownloadSpec getBinaryComponentOverride(String componentType){
        String overrideUrl = getComponentOverrideUrl(componentType);
        if(StringUtils.isBlank(overrideUrl)) {
            log.trace("No override found for componentType: {}", componentType);
            return null;
        }

        return BinaryDownloadSpec.builder()
                .downloadUrl(overrideUrl)
                .version(VersionUtil.extractVersionFromUrl(overrideUrl))
                .fileName(StringUtils.substringAfterLast(overrideUrl, "/"))
                .tags(List.of())
                .build();
    }
}
