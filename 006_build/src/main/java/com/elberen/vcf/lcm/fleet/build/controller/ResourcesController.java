/*
 * Serves two read endpoints for component sizing. One turns a sizing specification into resource
 * requirements, and the other lists the sizes available for a named component type. Both delegate
 * straight to ResourcesService and wrap its result in a 200 response.
 */
package com.elberen.vcf.lcm.fleet.build.controller;

import com.elberen.vcf.lcm.fleet.build.api.ResourcesApi;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceRequirementsSpecs;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceSizes;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentsResourceRequirements;
import com.elberen.vcf.lcm.fleet.build.service.ResourcesService;
import com.elberen.vcf.trust.authzn.annotations.SecureByFleetLcmViewer;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
public class ResourcesController implements ResourcesApi {

    /**
     * Field-injected by Spring, so a controller built by hand outside the container has this field
     * left null.
     */
    @Autowired
    private ResourcesService resourcesService;

    @SecureByFleetLcmViewer
    @Override
    public ResponseEntity<ComponentsResourceRequirements> getResourceRequirements(@Valid ComponentResourceRequirementsSpecs sddcSizingSpec) {
        // Nothing beyond the @Valid constraint on the spec is checked here, and the service result
        // is returned unchanged.
        ComponentsResourceRequirements capacityInfo = resourcesService.collectCapacityRequirement(sddcSizingSpec);
        return ResponseEntity.ok(capacityInfo);
    }

    @SecureByFleetLcmViewer
    @Override
    public ResponseEntity<ComponentResourceSizes> getResourceSizes(@NotNull @Valid String componentType) {
        // The @NotNull constraint requires componentType, and the string is handed to the service
        // as is.
        ComponentResourceSizes componentSizes = resourcesService.getComponentSizes(componentType);
        return ResponseEntity.ok(componentSizes);
    }
}
