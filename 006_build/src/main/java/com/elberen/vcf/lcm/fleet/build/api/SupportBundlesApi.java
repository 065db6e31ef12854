/*
 * Declares the HTTP contract for one component's support bundles: start generating a bundle, list
 * existing bundles and delete one. Each route is scoped by the component id in the path.
 * Generating and deleting answer with a Task, not with a bundle or an empty body, while listing
 * returns the bundles directly.
 */
package com.elberen.vcf.lcm.fleet.build.api;

import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSupportBundleSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.SupportBundle;
import com.elberen.vcf.lcm.task.api.v1.model.Task;

import jakarta.validation.Valid;

import java.util.List;
import java.util.UUID;

import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Validated
public interface SupportBundlesApi {

  @RequestMapping(method = RequestMethod.POST, value = "/v1/components/{componentId}/support-bundles",
      produces = { "application/json" }, consumes = { "application/json" })
  ResponseEntity<Task> generateComponentSupportBundle(@PathVariable("componentId") UUID componentId,
      @Valid @RequestBody ComponentSupportBundleSpec componentSupportBundleSpec);

  /**
   * Read-only route on the same path as generation, told apart only by the GET method.
   */
  @RequestMapping(method = RequestMethod.GET, value = "/v1/components/{componentId}/support-bundles",
      produces = { "application/json" })
  ResponseEntity<List<SupportBundle>> getComponentSupportBundles(@PathVariable("componentId") UUID componentId);

  /**
   * bundleId stays a String, unlike componentId, so any path segment is accepted and checking it
   * is left to the implementation.
   */
  @RequestMapping(method = RequestMethod.DELETE, value = "/v1/components/{componentId}/support-bundles/{bundleId}",
      produces = { "application/json" })
  ResponseEntity<Task> deleteComponentSupportBundle(@PathVariable("componentId") UUID componentId,
      @PathVariable("bundleId") String bundleId);
}
