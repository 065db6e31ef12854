package com.elberen.vcf.lcm.sdk.vrni;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

import lombok.Data;

/**
 * Response of the cluster status API: the outcome, a message and the status details.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClusteringResponse {
    private boolean status;
    private String message;
    private StatusCode statusCode;
    /**
     * Status details stay an untyped map of whatever the JSON holds.
     */
    private Map<String, Object> data;
}
