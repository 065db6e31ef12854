/*
 * Spring component that builds a new, unconnected SshClient for each call, using port 22 unless a
 * port is given; callers must connect and close each client themselves.
 */
package com.elberen.vcf.lcm.sddc.build.plugins.common.util;

import org.springframework.stereotype.Component;

@Component
public class SshClientFactory {

  /**
   * Create SshClient with Port 22
   */
  public SshClient createClient(String hostname, String username, String password) {
    return this.createClient(hostname, username, password, SshClient.DEFAULT_SSH_PORT);
  }

  /**
   * Create SshClient with given port
   */
  public SshClient createClient(String hostname, String username, String password, int port) {
    return new SshClient(hostname, username, password, port);
  }
}
