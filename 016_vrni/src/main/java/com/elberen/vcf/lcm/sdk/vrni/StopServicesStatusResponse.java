/*
 * Holds a status string and a message for stopping services, with toBuilder giving modified
 * copies.
 */
package com.elberen.vcf.lcm.sdk.vrni;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Builder;
import lombok.Data;

@Data
@Builder(toBuilder = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class StopServicesStatusResponse {
    @JsonProperty("status")
    private String status;
    @JsonProperty("message")
    private String message;

}
