package com.elberen.vcf.lcm.internal.api.v1.model;

/**
 * Error body of the internal API, named in its documentation.
 */
public class Error {
}
