/*
 * Metrics store configuration holding only a size string; a null size is left out of the JSON and
 * unknown properties are ignored when reading.
 */
package com.elberen.vcf.lcm.build.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Configuration of a metrics store component.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class MetricsStoreConfigSpec {
  private String size;
}
