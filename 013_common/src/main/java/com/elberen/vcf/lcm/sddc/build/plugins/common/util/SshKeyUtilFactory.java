/*
 * Spring component that returns a new SshKeyUtil bound to the given host and port on each call.
 */
package com.elberen.vcf.lcm.sddc.build.plugins.common.util;

import org.springframework.stereotype.Component;

@Component
public class SshKeyUtilFactory {

  public SshKeyUtil createSshKeyUtil(final String hostName, final int port) {
    return new SshKeyUtil(hostName, port);
  }

}
