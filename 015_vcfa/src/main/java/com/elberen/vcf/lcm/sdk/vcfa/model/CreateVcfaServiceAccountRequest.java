/*
 * Holds five string fields written to JSON under snake_case names such as client_name and
 * software_id; @JsonIgnoreProperties makes Jackson skip unknown properties when reading it.
 */
package com.elberen.vcf.lcm.sdk.vcfa.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Builder;
import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)
@Builder
@Data
public class CreateVcfaServiceAccountRequest {

    @JsonProperty("client_name")
    private String clientName;

    @JsonProperty("software_id")
    private String softwareId;

    @JsonProperty("scope")
    private String scope;

    @JsonProperty("client_uri")
    private String clientUri;

    @JsonProperty("software_version")
    private String softwareVersion;

}
