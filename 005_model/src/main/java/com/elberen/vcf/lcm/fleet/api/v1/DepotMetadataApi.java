/*
 * Declares the Spring MVC endpoint that starts a depot metadata sync and answers with a Task;
 * @Validated turns on method-level validation for beans that implement it.
 */
package com.elberen.vcf.lcm.fleet.api.v1;

import com.elberen.vcf.lcm.task.api.v1.model.Task;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Depot metadata API.
 */
@Validated
@Tag(name = "Depot Metadata", description = "Depot metadata APIs")
public interface DepotMetadataApi {

    /**
     * POST /v1/depot-metadata?action=sync : starts the depot metadata and upgrade plan sync task.
     *
     * @return the started task (status code 202)
     */
    @Operation(operationId = "syncDepotMetadata", description = "Sync depot metadata", tags = { "Depot Metadata" })
    @RequestMapping(method = RequestMethod.POST, value = "/v1/depot-metadata", params = { "action=sync" },
            produces = { "application/json" })
    default ResponseEntity<Task> syncDepotMetadata() {
        // Because params requires action=sync, a POST without that exact query value does not map
        // here. This default body returns 501 Not Implemented unless an implementing class
        // overrides it.
        return new ResponseEntity<>(HttpStatus.NOT_IMPLEMENTED);
    }
}
