/*
 * Spring component that creates a new OpsSuiteService on each call, using the injected client
 * factory, after checking its three string arguments.
 */
package com.elberen.vcf.ops.suite.service;

import com.elberen.vcf.ops.suite.client.OpsSuiteClientFactory;

import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.Validate;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class OpsSuiteServiceFactory {

  private final OpsSuiteClientFactory opsSuiteClientFactory;

  public OpsSuiteService createOpsSuiteService(final String hostname, final String username, final String password) {

    // Validate.notBlank throws NullPointerException for null and IllegalArgumentException for
    // empty or whitespace-only values, before any client is created.
    Validate.notBlank(hostname, "vROps hostname cannot be blank");
    Validate.notBlank(username, "vROps username cannot be blank");
    Validate.notBlank(password, "vROps password cannot be blank");

    return new OpsSuiteService(hostname, username, password, opsSuiteClientFactory);
  }

}
