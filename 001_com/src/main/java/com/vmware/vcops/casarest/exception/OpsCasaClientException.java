package com.vmware.vcops.casarest.exception;

/**
 * Unchecked failure of a call to the Ops CaSA API.
 */
public class OpsCasaClientException extends RuntimeException {
	/**
	 * Both constructors share one fixed message; details travel only in the cause.
	 */
	private static final long serialVersionUID = 1L;

	public OpsCasaClientException() {
		super("VCF Operations CaSA request failed");
	}

	public OpsCasaClientException(Throwable cause) {
		super("VCF Operations CaSA request failed", cause);
	}
}
