/*
 * Spring MVC contract for the health endpoint: a parameterless GET on /v1/health that returns a
 * Health model as JSON.
 */
package com.elberen.vcf.lcm.fleet.build.api;

import com.elberen.vcf.lcm.fleet.build.api.model.Health;

import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Validated
public interface HealthApi {

  @RequestMapping(method = RequestMethod.GET, value = "/v1/health", produces = { "application/json" })
  ResponseEntity<Health> getHealth();
}
