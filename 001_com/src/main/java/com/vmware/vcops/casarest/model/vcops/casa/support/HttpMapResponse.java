package com.vmware.vcops.casarest.model.vcops.casa.support;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * One entry of a multi-node answer: the HTTP code of that node and its JSON document as a string.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class HttpMapResponse {
	private int httpCode;
	/**
	 * Holds JSON as text, so it needs a second parse.
	 */
	private String document;
}
