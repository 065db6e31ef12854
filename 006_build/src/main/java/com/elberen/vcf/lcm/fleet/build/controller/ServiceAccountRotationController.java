/*
 * Handles a request to rotate a component's service account, letting the caller name the component
 * by id or by FQDN. A non-blank FQDN takes precedence: it is looked up through ComponentsService,
 * the first match replaces the id, and no match yields 404. The chosen id is then passed to
 * ServiceAccountRotationService, and the endpoint returns 200.
 */
package com.elberen.vcf.lcm.fleet.build.controller;

import com.elberen.vcf.lcm.fleet.api.v1.internal.ServiceAccountRotationApi;
import com.elberen.vcf.lcm.fleet.build.api.model.Component;
import com.elberen.vcf.lcm.fleet.build.model.ComponentsQuery;
import com.elberen.vcf.lcm.fleet.build.service.ComponentsService;
import com.elberen.vcf.lcm.fleet.build.service.scheduler.ServiceAccountRotationService;
import com.elberen.vcf.trust.authzn.annotations.SecureByFleetLcmAdmin;

import jakarta.validation.Valid;

import java.util.Optional;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
@AllArgsConstructor
public class ServiceAccountRotationController implements ServiceAccountRotationApi {

    private final ServiceAccountRotationService rotationService;
    private final ComponentsService componentsService;

    @SecureByFleetLcmAdmin
    @Override
    public ResponseEntity<Void> rotateComponentServiceAccount(UUID componentId, @Valid String fqdn) {
        // isNotBlank treats null, empty and whitespace-only values alike, so a request with fqdn
        // set to two spaces falls back to the path componentId.
        if (StringUtils.isNotBlank(fqdn)) {
            log.info("Service account rotation requested with fqdn: {} (componentId: {} will be ignored)", fqdn, componentId);
            Optional<Component> component = findComponentByFqdn(fqdn);

            if (!component.isPresent()) {
                log.warn("Component with fqdn: {} not found", fqdn);
                return ResponseEntity.notFound().build();
            }
            log.info("Found component {} with fqdn: {}", component.get().getId(), fqdn);
            // Overwriting the parameter means the path id is ignored once an FQDN is given, even
            // if the two refer to different components.
            componentId = component.get().getId();
        }
        log.info("Service account rotation requested for component with id: {}", componentId);
        rotationService.rotateCredentialsForComponent(componentId);
        return ResponseEntity.ok().build();
    }

    private Optional<Component> findComponentByFqdn(String fqdn) {
        ComponentsQuery query = ComponentsQuery.builder()
                .fqdn(fqdn)
                .build();

        // Null page arguments are passed on. If several components share the FQDN, the first one
        // in the service's result order is used.
        return componentsService.getComponents(query, null, null).getComponents()
                .stream()
                .findFirst();
    }
}
