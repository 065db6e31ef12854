/*
 * Exposes one read-only REST endpoint that passes a type string and a list of server addresses to
 * NetworkService and returns the resulting address attributes with status 200. The controller adds
 * no logic of its own, so any lookup or filtering happens in the service.
 */
package com.elberen.vcf.lcm.fleet.build.controller;

import com.elberen.vcf.lcm.fleet.build.api.NetworkApi;
import com.elberen.vcf.lcm.fleet.build.api.model.AddressAttribute;
import com.elberen.vcf.lcm.fleet.build.api.model.ServerAddress;
import com.elberen.vcf.lcm.fleet.build.service.NetworkService;
import com.elberen.vcf.trust.authzn.annotations.SecureByFleetLcmViewer;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class NetworkController implements NetworkApi {

    private final NetworkService networkService;

    public NetworkController(NetworkService networkService) {
        this.networkService = networkService;
    }

    @SecureByFleetLcmViewer
    @Override
    public ResponseEntity<List<AddressAttribute>> addressAttributes(@NotNull @Valid String type, @Valid List<@Valid ServerAddress> serverAddress) {
        // Whatever the service returns is wrapped unchanged in a 200 response, and an empty result
        // gets no special handling here.
        return ResponseEntity.ok(networkService.getAddressAttributes(type, serverAddress));
    }

}
