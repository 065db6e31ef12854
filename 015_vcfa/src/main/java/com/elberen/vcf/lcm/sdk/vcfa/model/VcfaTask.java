package com.elberen.vcf.lcm.sdk.vcfa.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * VCFA task; the status is kept as the server's lower-case text.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class VcfaTask {
    private String id;
    private String href;
    /**
     * Holds the server's text, such as running. Enum valueOf is case-sensitive, so this text does
     * not map onto Status by itself.
     */
    private String status;
    /**
     * Kept untyped, so any error shape parses.
     */
    private Object error;

    public enum Status {
        QUEUED, PRE_RUNNING, RUNNING, SUCCESS, ERROR, ABORTED
    }
}
