/*
 * Serves two viewer-secured listings of release versions: one of all releases and one of target
 * releases. Each fetches the complete list from the release service, then passes it with the page
 * number and size to the shared mapper, which builds the returned page, so paging is done in
 * memory after a full fetch. Exceptions are logged and rethrown rather than converted to a status
 * here.
 */
package com.elberen.vcf.lcm.fleet.upgrade.controller;

import com.elberen.vcf.common.urm.Release;
import com.elberen.vcf.lcm.fleet.api.v1.ReleaseVersionApi;
import com.elberen.vcf.lcm.fleet.api.v1.model.PageOfReleaseVersions;
import com.elberen.vcf.lcm.fleet.upgrade.controller.mapper.ReleaseVersionMapper;
import com.elberen.vcf.lcm.fleet.upgrade.service.ReleaseService;
import com.elberen.vcf.trust.authzn.annotations.SecureByFleetLcmViewer;

import jakarta.validation.Valid;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller for release version operations.
 * 
 * <p>
 * This controller handles requests to retrieve release versions from the catalog.
 * </p>
 */
@RestController
@Slf4j
@RequiredArgsConstructor
public class ReleaseVersionController implements ReleaseVersionApi {

    /**
     * Final and injected through the Lombok-generated constructor; both endpoints share it.
     */
    private final ReleaseService releaseService;

    /**
     * Retrieves release versions with pagination.
     * 
     * @param pageNumber Optional page number
     * @param pageSize Optional number of releases per page
     * @return ResponseEntity with PageOfReleaseVersions containing paginated releases
     * 
     */
    @SecureByFleetLcmViewer
    @Override
    public ResponseEntity<PageOfReleaseVersions> getReleaseVersions(
            @Valid Integer pageNumber,
            @Valid Integer pageSize) {
        
        log.debug("GET /v1/release-versions invoked with pageNumber={}, pageSize={}", pageNumber, pageSize);

        
        try {
            // Uses the no-argument service call, so no sku filter applies, unlike the internal
            // releases endpoint.
            List<Release> allReleases = releaseService.getAllReleaseVersions();
            
            log.debug("Retrieved {} releases with complete version information from service", allReleases.size());

            PageOfReleaseVersions response = ReleaseVersionMapper.INSTANCE.toPageOfReleaseVersions(allReleases, pageNumber, pageSize);

            
            // Logs the page number from the mapper's metadata rather than the raw parameter, which
            // may be null.
            log.debug("Returning {} release versions in page {}", 
                    response.getElements().size(), 
                    response.getPageMetadata().getPageNumber());
            
            return ResponseEntity.ok(response);
            
        } catch (Exception e) {
            log.error("Error retrieving release versions", e);
            // Rethrown unchanged, so the client's status is set by whatever handles exceptions
            // above this controller.
            throw e;
        }
    }

    @SecureByFleetLcmViewer
    @Override
    public ResponseEntity<PageOfReleaseVersions> getTargetReleaseVersions(
            @Valid Integer pageNumber,
            @Valid Integer pageSize) {

        log.debug("GET /v1/release-versions/target-versions invoked with pageNumber={}, pageSize={}", pageNumber, pageSize);

        try {

            // Get the releases from the ReleaseService
            List<Release> targetReleases = releaseService.getTargetReleaseVersions();
            
            // Which releases count as targets is decided by the service; this method only pages
            // and wraps them.
            log.debug("Retrieved {} target releases", targetReleases.size());
            
            // Map to API model
            PageOfReleaseVersions response = ReleaseVersionMapper.INSTANCE.toPageOfReleaseVersions(targetReleases, pageNumber, pageSize);
            log.debug("Returning {} target release versions in page {}", 
                    response.getElements().size(), 
                    response.getPageMetadata().getPageNumber());
            
            return ResponseEntity.ok(response);
            
        } catch (Exception e) {
            log.error("Error retrieving target release versions", e);
            // Same rethrow policy as the all-releases endpoint.
            throw e;
        }
    }

}
