/*
 * Spring MVC contract for the single /v1/config resource: GET returns the current Config, and PUT
 * submits a bean-validated ConfigSpec.
 */
package com.elberen.vcf.lcm.fleet.build.api;

import com.elberen.vcf.lcm.fleet.build.api.model.Config;
import com.elberen.vcf.lcm.fleet.build.api.model.ConfigSpec;
import com.elberen.vcf.lcm.task.api.v1.model.Task;

import jakarta.validation.Valid;

import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Validated
public interface ConfigApi {

  @RequestMapping(method = RequestMethod.GET, value = "/v1/config", produces = { "application/json" })
  ResponseEntity<Config> getConfig();

  /**
   * Answers with a Task, not a Config, unlike getConfig on the same path.
   */
  @RequestMapping(method = RequestMethod.PUT, value = "/v1/config", produces = { "application/json" },
      consumes = { "application/json" })
  ResponseEntity<Task> setConfig(@Valid @RequestBody ConfigSpec configSpec);
}
