/*
 * Exposes one read-only endpoint that returns the component types reported by
 * SupportedComponentsService, wrapped unchanged in a 200 response.
 */
package com.elberen.vcf.lcm.fleet.build.controller;

import com.elberen.vcf.lcm.fleet.build.api.SupportedComponentsApi;
import com.elberen.vcf.lcm.fleet.build.api.model.SupportedComponentType;
import com.elberen.vcf.lcm.fleet.build.service.SupportedComponentsService;
import com.elberen.vcf.trust.authzn.annotations.SecureByFleetLcmViewer;

import java.util.List;

import lombok.AllArgsConstructor;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RestController;

@RestController
@AllArgsConstructor
public class SupportedComponentsController implements SupportedComponentsApi {

    private final SupportedComponentsService supportedComponentsService;

    @SecureByFleetLcmViewer
    @Override
    public ResponseEntity<List<SupportedComponentType>> getSupportedComponentTypes() {
        // The endpoint takes no parameters and does no filtering or caching, so each call reflects
        // whatever the service supplies at that moment.
        return new ResponseEntity<>(supportedComponentsService.getSupportedComponentTypes(), HttpStatus.OK);
    }
}
