/*
 * Spring MVC contract for one network lookup endpoint, which takes a list of server addresses in
 * the body and returns a list of AddressAttribute.
 */
package com.elberen.vcf.lcm.fleet.build.api;

import com.elberen.vcf.lcm.fleet.build.api.model.AddressAttribute;
import com.elberen.vcf.lcm.fleet.build.api.model.ServerAddress;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Validated
public interface NetworkApi {

  /**
   * Looks up one attribute (type, e.g. CERTIFICATE, SSL_THUMBPRINT, SSH_THUMBPRINT, IPV4, IPV6) of each
   * server address in the body.
   */
  @RequestMapping(method = RequestMethod.POST, value = "/v1/network/address-attributes",
      produces = { "application/json" }, consumes = { "application/json" })
  ResponseEntity<List<AddressAttribute>> addressAttributes(
      @NotNull @Valid @RequestParam(value = "type") String type,
      @Valid @RequestBody(required = false) List<@Valid ServerAddress> serverAddress);
}
