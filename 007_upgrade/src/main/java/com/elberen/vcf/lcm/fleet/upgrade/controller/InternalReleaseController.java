/*
 * Lists releases for internal callers, optionally narrowed by sku. The service returns every
 * matching release, and the shared mapper slices that list by page number and size. Unlike the
 * public release controller, any failure here is logged and turned into an empty 500 response
 * rather than propagated.
 */
package com.elberen.vcf.lcm.fleet.upgrade.controller;

import com.elberen.vcf.common.urm.Release;
import com.elberen.vcf.lcm.fleet.api.v1.internal.ReleaseVersionApi;
import com.elberen.vcf.lcm.fleet.api.v1.model.PageOfReleaseVersions;
import com.elberen.vcf.lcm.fleet.upgrade.controller.mapper.ReleaseVersionMapper;
import com.elberen.vcf.lcm.fleet.upgrade.service.ReleaseService;

import jakarta.validation.Valid;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller for internal release operations.
 * This controller handles internal release-related requests within the fleet upgrade service.
 * 
 */
@RestController
@Slf4j
@RequiredArgsConstructor
public class InternalReleaseController implements ReleaseVersionApi {

    private final ReleaseService releaseService;

    /**
     * {@inheritDoc}
     */
    @Override
    public ResponseEntity<PageOfReleaseVersions> getReleases(@Valid Integer pageNumber, @Valid Integer pageSize, @Valid String sku) {
        log.debug("GET /v1/releases invoked with pageNumber={}, pageSize={}, sku={}", pageNumber, pageSize, sku);

        try {
            // The full list is fetched on each call; paging happens afterwards in memory, not in
            // the service.
            List<Release> allReleases = releaseService.getAllReleaseVersions(sku);

            log.debug("Retrieved {} releases with complete version information from service (sku={})",
                    allReleases.size(), sku);

            // pageNumber and pageSize go to the mapper as received, including null.
            PageOfReleaseVersions response = ReleaseVersionMapper.INSTANCE.toPageOfReleaseVersions(allReleases, pageNumber, pageSize);

            log.debug("Returning {} release versions in page {}", response.getElements().size(),
                    response.getPageMetadata().getPageNumber());

            return ResponseEntity.ok(response);

        } catch (Exception e) {
            log.error("Error retrieving release versions", e);
            // Callers get only the status code; the exception detail stays in the log.
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }
}
