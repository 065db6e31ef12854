/*
 * Builds a VcfaService for one VCFA host. The constructor is chosen by username: the system admin
 * name, matched case-insensitively, passes both username and password, and any other user passes
 * only the password.
 */
package com.elberen.vcf.lcm.sdk.vcfa.service;

import com.elberen.vcf.lcm.sdk.vcfa.client.VcfaClientFactory;
import com.elberen.vcf.lcm.sdk.vcfa.util.VcfaClientUtils;

import lombok.AllArgsConstructor;

import org.apache.commons.lang3.Validate;
import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class VcfaServiceFactory {

  private final VcfaClientFactory vcfaClientFactory;
  private final VcfaClientUtils vcfaClientUtils;

  public VcfaService createVcfaService(String vcfaHostname, String username, String password) {
    // Username is not checked, so a null username takes the second branch.
    Validate.notBlank(vcfaHostname, "VCFA hostname cannot be blank");

    // Use username/password flow for System admin, service account flow for others
    if (VcfaClientUtils.SYSTEM_ADMIN_USERNAME.equalsIgnoreCase(username)) {
      return new VcfaService(vcfaHostname, username, password, this.vcfaClientFactory,
          this.vcfaClientUtils);
    } else {
      // The token rotation helper lands here, passing its refresh token as the password.
      return new VcfaService(vcfaHostname, password, this.vcfaClientFactory, this.vcfaClientUtils);
    }
  }
}
