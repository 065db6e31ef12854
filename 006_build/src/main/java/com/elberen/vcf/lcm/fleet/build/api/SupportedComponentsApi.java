/*
 * Declares one read-only endpoint that lists the component types the service supports.
 */
package com.elberen.vcf.lcm.fleet.build.api;

import com.elberen.vcf.lcm.fleet.build.api.model.SupportedComponentType;

import java.util.List;

import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Validated
public interface SupportedComponentsApi {

  /**
   * Takes no path variables or body and answers with a JSON list.
   */
  @RequestMapping(method = RequestMethod.GET, value = "/v1/supported-components", produces = { "application/json" })
  ResponseEntity<List<SupportedComponentType>> getSupportedComponentTypes();
}
