/*
 * Unchecked exception carrying either an error code or a free-form message, with an optional
 * cause.
 */
package com.elberen.vcf.lcm.sddc.build.plugins.common.model;

public class ActionException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ActionException(ErrorCode errorCode) {
		this(errorCode, null);

	}
	
	public ActionException(ErrorCode errorCode, Throwable cause) {
		// The message is getCode(), which is the enum constant's name by default.
		super(errorCode.getCode(), cause);
	}

	public ActionException(String internalMessage, Throwable cause) {
		super(internalMessage, cause);
	}
}
