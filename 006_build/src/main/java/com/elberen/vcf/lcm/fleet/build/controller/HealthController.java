/*
 * Answers the health endpoint with a fixed up=true and 200, checking no dependency and carrying no
 * authorization annotation.
 */
package com.elberen.vcf.lcm.fleet.build.controller;

import com.elberen.vcf.lcm.fleet.build.api.HealthApi;
import com.elberen.vcf.lcm.fleet.build.api.model.Health;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class HealthController implements HealthApi {

	@Override
	public ResponseEntity<Health> getHealth() {
		return new ResponseEntity<>(Health.builder().up(Boolean.TRUE).build(), HttpStatus.OK);
	}
}
