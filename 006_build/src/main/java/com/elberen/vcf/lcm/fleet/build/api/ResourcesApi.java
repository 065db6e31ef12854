/*
 * Spring MVC contract for sizing: the resource requirements of a set of components, and the
 * ComponentResourceSizes for one component type.
 */
package com.elberen.vcf.lcm.fleet.build.api;

import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceRequirementsSpecs;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceSizes;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentsResourceRequirements;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Validated
public interface ResourcesApi {

  /**
   * Requirements for several components are requested in one POST body and returned together.
   */
  @RequestMapping(method = RequestMethod.POST, value = "/v1/resources/requirements",
      produces = { "application/json" }, consumes = { "application/json" })
  ResponseEntity<ComponentsResourceRequirements> getResourceRequirements(
      @Valid @RequestBody ComponentResourceRequirementsSpecs componentResourceRequirementsSpecs);

  @RequestMapping(method = RequestMethod.GET, value = "/v1/resources/sizes", produces = { "application/json" })
  ResponseEntity<ComponentResourceSizes> getResourceSizes(
      @NotNull @Valid @RequestParam(value = "componentType") String componentType);
}
