/*
 * Downloads depot metadata files from the fleet depot of the primary SDDC and hands them to the
 * catalog and manifest services to store. A refresh runs three steps in a fixed order: the
 * optional hot-patch catalog, the signed product version catalog, and then the release manifest,
 * which runs only if the catalog step succeeded. Each step catches its own failures and records a
 * flag in the returned DepotMetadataSyncStatus, so one failed file does not abort the rest. All
 * downloads share a RestClient that is built at construction, or lazily on the first refresh if
 * that attempt failed.
 */
package com.elberen.vcf.lcm.fleet.upgrade.service.impl;

import com.elberen.vcf.common.depotmetadata.DepotMetadataSyncStatus;
import com.elberen.vcf.common.depotmetadata.DepotMetadataType;
import com.elberen.vcf.common.exception.EntityNotFoundException;
import com.elberen.vcf.common.lcm.service.DepotMetadataService;
import com.elberen.vcf.common.lcm.service.ProductVersionCatalogService;
import com.elberen.vcf.common.lcm.service.UnifiedReleaseManifestService;
import com.elberen.vcf.common.util.UriUtils;
import com.elberen.vcf.lcm.fleet.upgrade.client.FleetDepotClientFactory;
import com.elberen.vcf.lcm.fleet.upgrade.dal.repository.DepotMetadataRepository;
import com.elberen.vcf.lcm.fleet.upgrade.dal.repository.entity.DepotMetadataEntity;
import com.elberen.vcf.lcm.fleet.upgrade.exception.DownloadDepotMetadataException;
import com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.SddcLcm;
import com.elberen.vcf.lcm.fleet.upgrade.service.InventoryService;

import java.util.List;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClient;

@Slf4j
@Service
public class DepotMetadataServiceImpl implements DepotMetadataService {
    /**
     * Both timeouts are handed to the client factory, during construction and again during the
     * lazy retry in refreshDepotMetadata.
     */
    private static final long CONNECTION_TIMEOUT_SECONDS = 60;
    private static final long READ_TIMEOUT_SECONDS = 60;

    /**
     * Each download URL path is the base or hotpatch path with a file path appended; with the
     * defaults the catalog path becomes
     * /PROD/metadata/productVersionCatalog/v1/productVersionCatalog.json.
     */
    private final String fleetDepotMetadataHotpatchPath;
    private final String fleetDepotMetadataBasePath;
    private final String productVersionCatalogFilePath;
    private final String productVersionCatalogSignatureFilePath;
    private final String productVersionCatalogHotpatchFilePath;
    private final String unifiedReleaseManifestFilePath;
    private final String protocol;

    private final InventoryService inventoryService;
    private final UnifiedReleaseManifestService unifiedReleaseManifestService;
    private final ProductVersionCatalogService productVersionCatalogService;
    private final DepotMetadataRepository depotMetadataRepository;
    private final FleetDepotClientFactory fleetDepotClientFactory;

    /**
     * This field is not final because it can be left null by the constructor and assigned later in
     * refreshDepotMetadata.
     */
    private RestClient restClient;

    public DepotMetadataServiceImpl(
        InventoryService inventoryService,
        UnifiedReleaseManifestService unifiedReleaseManifestService,
        ProductVersionCatalogService productVersionCatalogService,
        DepotMetadataRepository depotMetadataRepository,
        FleetDepotClientFactory fleetDepotClientFactory,
        @Value("${fleet.depot.protocol:https}") String protocol,
        @Value("${fleet.depot.metadata.path.default:/PROD/metadata}") String fleetDepotMetadataBasePath,
        @Value("${fleet.depot.metadata.path.hotpatch:/HOTPATCH/metadata}") String fleetDepotMetadataHotpatchPath,
        @Value("${fleet.depot.metadata.files.productVersionCatalog:/productVersionCatalog/v1/productVersionCatalog.json}") String productVersionCatalogFilePath,
        @Value("${fleet.depot.metadata.files.productVersionCatalogSignature:/productVersionCatalog/v1/productVersionCatalog.sig}") String productVersionCatalogSignatureFilePath,
        @Value("${fleet.depot.metadata.files.productVersionCatalogHotpatch:/productVersionCatalog/v1/productVersionCatalog-delta.json}") String productVersionCatalogHotpatchFilePath,
        @Value("${fleet.depot.metadata.files.unifiedReleaseManifest:/manifest/v1/vcfManifest.json}") String unifiedReleaseManifestFilePath
    ) {
        this.inventoryService = inventoryService;
        this.unifiedReleaseManifestService = unifiedReleaseManifestService;
        this.productVersionCatalogService = productVersionCatalogService;
        this.protocol = protocol;
        this.fleetDepotMetadataBasePath = fleetDepotMetadataBasePath;
        this.fleetDepotMetadataHotpatchPath = fleetDepotMetadataHotpatchPath;
        this.productVersionCatalogFilePath = productVersionCatalogFilePath;
        this.productVersionCatalogSignatureFilePath = productVersionCatalogSignatureFilePath;
        this.productVersionCatalogHotpatchFilePath = productVersionCatalogHotpatchFilePath;
        this.unifiedReleaseManifestFilePath = unifiedReleaseManifestFilePath;
        this.depotMetadataRepository = depotMetadataRepository;
        this.fleetDepotClientFactory = fleetDepotClientFactory;

        // Catching the failure here lets the Spring bean be created even when the depot client
        // cannot be built yet.
        try {
            this.restClient = fleetDepotClientFactory.createRestClient(protocol, CONNECTION_TIMEOUT_SECONDS, READ_TIMEOUT_SECONDS);
        } catch (Exception e) {
            log.warn("Failed to initialize Fleet Depot RestClient during service construction. Will retry when needed. Error: {}", e.getMessage(), e);
            this.restClient = null;
        }
    }

    /**
     * Refreshes depot metadata by fetching it from the fleet depot
     */
    @Override
    public DepotMetadataSyncStatus refreshDepotMetadata() {
        // The retry is not wrapped in a try block, so if the client still cannot be built the
        // exception leaves refreshDepotMetadata and no status is returned.
        if (restClient == null) {
            log.info("Fleet Depot RestClient is null. Attempting to initialize Fleet Depot RestClient");
            restClient = fleetDepotClientFactory.createRestClient(protocol, CONNECTION_TIMEOUT_SECONDS, READ_TIMEOUT_SECONDS);
        }

        // The FQDN is resolved before any download starts, and an EntityNotFoundException for a
        // missing primary SDDC propagates to the caller.
        String depotServiceFqdn = getDepotServiceFqdn();
        DepotMetadataSyncStatus depotMetadataSyncStatus = new DepotMetadataSyncStatus();

        // Process Hot Patch PVC
        processHotpatchPVC(depotServiceFqdn, depotMetadataSyncStatus);
        // Process PVC
        processPVC(depotServiceFqdn, depotMetadataSyncStatus);
        // If the catalog step failed, processURM is never called, so the URM flag keeps whatever
        // value a new DepotMetadataSyncStatus starts with.
        if (depotMetadataSyncStatus.isPvcProcessedStatus()) {
            // Process URM
            processURM(depotServiceFqdn, depotMetadataSyncStatus);
        }
        return depotMetadataSyncStatus;
    }

    /**
     * Checks if depot metadata of given type exists in database.
     *
     * @param depotMetadataType The type of depot metadata to check.
     * @return true if depot metadata of given type exists, false otherwise.
     */
    @Override
    public boolean isDepotMetadataExists(DepotMetadataType depotMetadataType) {
        // Only the presence of a row matters here; the stored JSON is neither loaded into a model
        // nor checked.
        return depotMetadataRepository.findByType(depotMetadataType) != null;
    }

    /**
     * Processes the Unified Release Manifest file
     */
    private void processURM(String depotServiceFqdn, DepotMetadataSyncStatus depotMetadataSyncStatus) {
        try {
            String urmUrl = UriUtils.buildUri(protocol, depotServiceFqdn,
                    fleetDepotMetadataBasePath + unifiedReleaseManifestFilePath, null, null).toString();
            String urmJsonString = downloadFile(urmUrl, DepotMetadataType.URM.toString());
            // A null result means the depot answered 404 or sent an empty body, and both cases are
            // reported as a missing manifest.
            if (urmJsonString != null) {
                unifiedReleaseManifestService.saveUnifiedReleaseManifest(urmJsonString);
                depotMetadataSyncStatus.setUrmProcessedStatus(true);
            } else {
                log.warn("URM file not found in depot metadata.");
                depotMetadataSyncStatus.setUrmProcessedStatus(false);
            }
        } catch (Exception e) {
            // Errors from the download and from the save both end here, and they are turned into a
            // false flag rather than thrown.
            log.error("Failed to process URM file: {}", e.getMessage(), e);
            depotMetadataSyncStatus.setUrmProcessedStatus(false);
        }
    }

    /**
     * Processes the Product Version Catalog file
     */
    private void processPVC(String depotServiceFqdn, DepotMetadataSyncStatus depotMetadataSyncStatus) {
        try {
            String pvcUrl = UriUtils.buildUri(protocol, depotServiceFqdn,
                    fleetDepotMetadataBasePath + productVersionCatalogFilePath, null,null).toString();
            String pvcJsonString = downloadFile(pvcUrl, DepotMetadataType.PVC.toString());
            if (pvcJsonString != null) {
                // Download PVC signature file and validate with catalog content
                String pvcSignatureUrl = UriUtils.buildUri(protocol, depotServiceFqdn,
                        fleetDepotMetadataBasePath + productVersionCatalogSignatureFilePath, null,null).toString();
                String pvcSignature = downloadFile(pvcSignatureUrl, "PVC signature");

                // The exception thrown for a missing signature is caught by this method's own
                // catch block, so the catalog is not saved and the PVC flag becomes false.
                if (pvcSignature == null) {
                    throw new DownloadDepotMetadataException("PVC signature file not found at: " + pvcSignatureUrl);
                }

                log.info("PVC signature file found, validating with signature before saving to database");
                // The catalog JSON and its signature go to the service together, and any error the
                // service throws leads to the same false flag.
                productVersionCatalogService.saveProductVersionCatalogWithSignature(pvcJsonString, pvcSignature, DepotMetadataType.PVC);

                depotMetadataSyncStatus.setPvcProcessedStatus(true);
            } else {
                log.warn("PVC file not found in depot metadata.");
                depotMetadataSyncStatus.setPvcProcessedStatus(false);
            }
        } catch (Exception e) {
            log.error("Failed to process PVC file: {}", e.getMessage(), e);
            depotMetadataSyncStatus.setPvcProcessedStatus(false);
        }
    }

    /**
     * Processes Hot Patch Product Version Catalog file from HOTPATCH metadata path.
     * Hot Patch is optional - if the file is not found, it is deleted from the database.
     */
    private void processHotpatchPVC(String depotServiceFqdn, DepotMetadataSyncStatus depotMetadataSyncStatus) {
        try {
            String hotPatchPvcUrl = UriUtils.buildUri(protocol, depotServiceFqdn,
                    fleetDepotMetadataHotpatchPath + productVersionCatalogHotpatchFilePath, null,null).toString();
            String hotPatchPvcJsonString = downloadFile(hotPatchPvcUrl, DepotMetadataType.HOTPATCH_PVC.toString());
            // A missing hot-patch file is a normal case: the stored HOTPATCH_PVC row is deleted so
            // an outdated hot patch is not kept.
            if (hotPatchPvcJsonString != null) {
                productVersionCatalogService.saveProductVersionCatalog(hotPatchPvcJsonString, DepotMetadataType.HOTPATCH_PVC);
            } else {
                deleteDepotMetadataByType(DepotMetadataType.HOTPATCH_PVC);
                log.debug("Hot Patch PVC file not found in depot metadata, removed it from Depot.");
            }
            // The flag is true both when a hot patch was saved and when it was absent; it becomes
            // false only through an exception.
            depotMetadataSyncStatus.setHotPatchPvcProcessedStatus(true);
        } catch (Exception e) {
            // A failure here does not stop the refresh, and processPVC still runs afterwards.
            log.error("Failed to process Hot Patch PVC file: {}", e.getMessage(), e);
            depotMetadataSyncStatus.setHotPatchPvcProcessedStatus(false);
        }
    }

    /**
     * Deletes depot metadata by type from the database.
     *
     * @param depotMetadataType The type of depot metadata to delete.
     * @return true if metadata was deleted, false if it did not exist.
     */
    private boolean deleteDepotMetadataByType(DepotMetadataType depotMetadataType) {
        boolean deleted = false;
        // The row is looked up before deleting, so a missing row skips deleteByType and gives
        // false, and true needs at least one deleted row.
        DepotMetadataEntity depotMetadata = depotMetadataRepository.findByType(depotMetadataType);
        if (!Objects.isNull(depotMetadata)) {
            long deletedRows = depotMetadataRepository.deleteByType(depotMetadataType);
            if (deletedRows > 0) {
                log.debug("Deleted {} depot metadata from the depot metadata table",depotMetadataType);
                deleted = true;
            }
        } else {
            log.debug("Skipped delete depot metadata since {} was not found in database",depotMetadataType);
        }
        return deleted;
    }

    /**
     * Gets the Fleet Depot Service FQDN
     */
    private String getDepotServiceFqdn() {
        // The first SDDC flagged primary, in the order the inventory returns them, supplies the
        // fleet depot whose FQDN is used.
        return inventoryService.getSddcLcms()
            .stream().filter(SddcLcm::getIsPrimary)
            .findFirst()
            .orElseThrow(() -> new EntityNotFoundException("No primary sddc found"))
            .getFleetDepot()
            .getFqdn();
    }

    /**
     * Downloads file from depot repository
     *
     * @param urlString the URL to download from
     * @param fileDescription optional description for error messages (can be null)
     * @return the file content as String, or null if file not found (404)
     * @throws DownloadDepotMetadataException if download fails
     */
    private String downloadFile(String urlString, String fileDescription) {
        // When no description is given, log messages use the word File and the exception text has
        // no extra context.
        String description = (fileDescription != null) ? fileDescription : "File";

        try {
            log.info("Downloading {} from url: {}", description, urlString);

            ResponseEntity<String> response = restClient.get()
                    .uri(urlString)
                    .headers(httpHeaders -> httpHeaders.setAccept(List.of(MediaType.ALL)))
                    .retrieve()
                    .toEntity(String.class);

            // An empty body returns null just like a 404 does, so callers treat it as a missing
            // file.
            if (response.hasBody()) {
                log.info("Successfully downloaded {} from url: {}", description, urlString);
                return response.getBody();
            }

            log.warn("{} has empty response body from url: {}", description, urlString);
            return null;

        } catch (HttpClientErrorException httpClientErrorException) {
            // Only 404 counts as a missing file; every other 4xx status is logged with its
            // response body and rethrown as DownloadDepotMetadataException.
            if (HttpStatus.NOT_FOUND.equals(httpClientErrorException.getStatusCode())) {
                log.info("{} not found at url: {}", description, urlString);
                return null;
            }

            String errorContext = (fileDescription != null) ? " for " + fileDescription : "";
            log.error("Error downloading file{} from url: {}, status: {}, body: {}",
                    errorContext, urlString,
                    httpClientErrorException.getStatusCode(),
                    httpClientErrorException.getResponseBodyAsString());
            throw new DownloadDepotMetadataException("Error downloading file" + errorContext, httpClientErrorException);

        }catch (Exception e) {
            // Failures that are not 4xx responses, such as Spring's HttpServerErrorException for
            // 5xx statuses and connection errors, are wrapped in the same exception type.
            String errorContext = (fileDescription != null) ? " for " + fileDescription : "";
            log.error("Unexpected error downloading file{} from url: {}", errorContext, urlString, e);
            throw new DownloadDepotMetadataException("Error downloading file" + errorContext, e);
        }
    }
}
