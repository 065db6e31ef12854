/*
 * Answers internal binary queries. The request's component specs are checked for presence, passed
 * through the spec validator, then handed to the binary service, whose per-component results are
 * wrapped in a query response with status 200. The validator runs before the service call, so
 * specs it rejects never reach the lookup. Failures are logged with either a REST or an internal
 * prefix and rethrown unchanged.
 */
package com.elberen.vcf.lcm.fleet.upgrade.controller;

import com.elberen.vcf.lcm.fleet.api.v1.internal.BinaryApi;
import com.elberen.vcf.lcm.fleet.api.v1.internal.model.BinaryQueryResponse;
import com.elberen.vcf.lcm.fleet.api.v1.internal.model.BinaryQuerySpec;
import com.elberen.vcf.lcm.fleet.api.v1.internal.model.BinaryQuerySpecItem;
import com.elberen.vcf.lcm.fleet.api.v1.internal.model.ComponentBinaryInfo;
import com.elberen.vcf.lcm.fleet.upgrade.exception.FleetUpgradeServiceRestException;
import com.elberen.vcf.lcm.fleet.upgrade.service.BinaryService;
import com.elberen.vcf.lcm.fleet.upgrade.service.util.BinarySpecValidator;

import jakarta.validation.Valid;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.ResponseEntity;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller for internal binary operations.
 * This controller handles internal binary-related requests within the fleet upgrade service.
 * 
 */
@RestController
@Slf4j
@RequiredArgsConstructor
public class BinaryController implements BinaryApi {

    /**
     * Both dependencies are final and injected through the Lombok-generated constructor.
     */
    private final BinaryService binaryService;
    private final BinarySpecValidator binarySpecValidator;

    /**
     * {@inheritDoc}
     */
    @Override
    public ResponseEntity<BinaryQueryResponse> queryBinary(@Valid BinaryQuerySpecItem binaryQuerySpecItem) {
        // A null spec list is counted as 0, so this log line cannot throw before the empty check
        // below.
        log.info("POST /v1/binaries/query invoked with {} component specs", 
                binaryQuerySpecItem.getSpecs() != null ? binaryQuerySpecItem.getSpecs().size() : 0);
        
        try {
            List<BinaryQuerySpec> specs = binaryQuerySpecItem.getSpecs();
            
            // isEmpty treats a null list and an empty list alike, so both return 400 with no body
            // and skip validation and the lookup.
            if (CollectionUtils.isEmpty(specs)) {
                log.warn("Empty component specs in request");
                return ResponseEntity.badRequest().build();
            }
            
            // Validate each component specification
            binarySpecValidator.validateComponentSpecs(specs);
            
            // Looks up binary info for the validated specs; this list becomes the response body
            // and is also the count logged below.
            List<ComponentBinaryInfo> components = binaryService.getBinaryInfo(specs);
            
            BinaryQueryResponse response = BinaryQueryResponse.builder()
                    .components(components)
                    .build();
            
            log.info("Successfully retrieved binary info for {} components", components.size());
            return ResponseEntity.ok(response);
        } catch (FleetUpgradeServiceRestException e) {
            // Service REST exceptions are caught first so they are logged with their own prefix;
            // both catch blocks rethrow the same exception, leaving the response status to
            // whatever handles it above this controller.
            log.error("FUS REST Error retrieving binary info: {}", e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            log.error("FUS Internal Error retrieving binary info: {}", e.getMessage(), e);
            throw e;
        }
    }

}
