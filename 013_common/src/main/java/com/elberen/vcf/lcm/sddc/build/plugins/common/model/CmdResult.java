/*
 * Mutable record of a command's exit code, output, completion flag and SSH failure, if any.
 */
package com.elberen.vcf.lcm.sddc.build.plugins.common.model;

import lombok.Data;

@Data
public class CmdResult {
    private int exitCode;
    private String stdout;
    private String stderr;
    private boolean finished;
    private SshClientException sshClientException;
}
