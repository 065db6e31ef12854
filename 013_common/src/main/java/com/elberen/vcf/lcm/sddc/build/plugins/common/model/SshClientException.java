/*
 * Checked exception for SSH client failures that can record the host involved and prefixes it to
 * every message.
 */
package com.elberen.vcf.lcm.sddc.build.plugins.common.model;

public class SshClientException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to empty, so constructors without a host produce messages starting with ": ".
     */
    private String host = "";

    public SshClientException(String message) {
		super(message);
	}

    public SshClientException(String message, Throwable cause) {
        super(message, cause);
    }

    public SshClientException(String host, String message) {
        super(message);
        this.host = host;
    }

    public SshClientException(String host, String message, Throwable cause) {
        super(message, cause);
        this.host = host;
    }

    public SshClientException(String host, Exception cause) {
    	// super(cause) makes the base message the cause's toString(), or null when the cause is
    	// null.
    	super(cause);
		this.host = host;
	}

    @Override
    public String getMessage() {
        return host + ": " + super.getMessage();
    }
}
