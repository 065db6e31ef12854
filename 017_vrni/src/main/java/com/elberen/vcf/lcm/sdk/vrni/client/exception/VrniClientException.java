/*
 * Wraps a vRNI client failure in a server exception that carries an internal-server-error code and
 * fixed localizable message and resolution keys, optionally keeping the underlying cause.
 */
package com.elberen.vcf.lcm.sdk.vrni.client.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

@SuppressWarnings({"java:S110", "java:S3457"})
public class VrniClientException extends GenericServerException {

	private static final long serialVersionUID = -4814647317975868667L;

	public VrniClientException() {
		// Passes a null cause, so only the fixed message keys describe the error.
		this(null);
	}

	public VrniClientException(final Throwable cause) {
		super(ErrorCode.VCF_LCM_500_INTERNAL_SERVER_ERROR, LocalizableMessageKey.VCF_LCM_VRNI_CLIENT_ERROR,
				LocalizableMessageKey.VCF_LCM_VRNI_CLIENT_ERROR_RESOLUTION, null, cause);
	}
}
