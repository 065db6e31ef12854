/*
 * Exposes the internal service-capabilities REST API, handing every operation to CapabilityService
 * and wrapping its result in a ResponseEntity with a fixed status code. The two read endpoints
 * require the fleet LCM viewer role through their security annotation, while the register, update,
 * patch and delete endpoints require the admin role. The controller keeps no state besides the
 * injected service.
 */
package com.elberen.vcf.lcm.fleet.build.serviceregistry.controller;

import com.elberen.vcf.lcm.fleet.api.v1.internal.ServiceCapabilitiesApi;
import com.elberen.vcf.lcm.fleet.api.v1.internal.model.ServiceCapabilities;
import com.elberen.vcf.lcm.fleet.api.v1.internal.model.ServiceCapability;
import com.elberen.vcf.lcm.fleet.api.v1.internal.model.ServiceCapabilitySpec;
import com.elberen.vcf.lcm.fleet.api.v1.internal.model.ServiceCapabilitySpecs;
import com.elberen.vcf.lcm.fleet.build.serviceregistry.service.CapabilityService;
import com.elberen.vcf.trust.authzn.annotations.SecureByFleetLcmAdmin;
import com.elberen.vcf.trust.authzn.annotations.SecureByFleetLcmViewer;

import jakarta.validation.Valid;

import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller for handling service capability operations.
 */
@RestController
@RequiredArgsConstructor
public class ServiceCapabilitiesController implements ServiceCapabilitiesApi {

    /**
     * Injected through the Lombok-generated constructor and set once, since the field is final.
     */
    private final CapabilityService capabilityService;

    @SecureByFleetLcmViewer
    @Override
    public ResponseEntity<ServiceCapabilities> getServiceCapabilities(@Valid Integer pageNumber,
                                                                      @Valid Integer pageSize) {
        // Page number and page size are passed through unchanged; this method applies no defaults
        // or bounds, so null values reach the service as they are.
        return new ResponseEntity<>(capabilityService.getCapabilities(pageNumber, pageSize), HttpStatus.OK);
    }


    @SecureByFleetLcmAdmin
    @Override
    public ResponseEntity<ServiceCapabilities> registerServiceCapabilities(@Valid ServiceCapabilitySpecs capabilitySpecs) {
        // Answers 201 Created with the registered capabilities, while the bulk update below
        // answers 200 OK.
        return new ResponseEntity<>(capabilityService.registerCapabilities(capabilitySpecs), HttpStatus.CREATED);
    }

    @SecureByFleetLcmAdmin
    @Override
    public ResponseEntity<ServiceCapabilities> updateServiceCapabilities(@Valid ServiceCapabilitySpecs capabilitySpecs) {
        return new ResponseEntity<>(capabilityService.updateCapabilities(capabilitySpecs), HttpStatus.OK);
    }

    @SecureByFleetLcmAdmin
    @Override
    public ResponseEntity<Void> deleteServiceCapabilities() {
        // Removes all capabilities in one call, with no filter parameter, and answers 204 with an
        // empty body.
        capabilityService.deleteAllCapabilities();
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    @SecureByFleetLcmViewer
    @Override
    public ResponseEntity<ServiceCapability> getServiceCapability(String capabilityKey) {
        // The capability key has no @Valid or other check here before it goes to the service.
        return new ResponseEntity<>(capabilityService.getCapability(capabilityKey), HttpStatus.OK);
    }

    @SecureByFleetLcmAdmin
    @Override
    public ResponseEntity<ServiceCapability> patchServiceCapability(String capabilityKey,
                                                                    @Valid ServiceCapabilitySpec capabilitySpec) {
        // Patch and full update take the same arguments here; whether fields are merged or
        // replaced is decided by the service, not by this method.
        return new ResponseEntity<>(capabilityService.patchCapability(capabilityKey, capabilitySpec),
                                    HttpStatus.OK);
    }

    @SecureByFleetLcmAdmin
    @Override
    public ResponseEntity<ServiceCapability> updateServiceCapability(String capabilityKey,
                                                                     @Valid ServiceCapabilitySpec capabilitySpec) {
        return new ResponseEntity<>(capabilityService.updateCapability(capabilityKey, capabilitySpec),
                                    HttpStatus.OK);
    }

    @SecureByFleetLcmAdmin
    @Override
    public ResponseEntity<Void> deleteServiceCapability(String capabilityKey) {
        // The 204 response is built only after the service call returns, so an exception from the
        // service propagates instead.
        capabilityService.deleteCapability(capabilityKey);
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }
}
