/*
 * Wraps the list of SddcServiceTask entries in one elements field, with Lombok-generated
 * accessors, constructors and builder.
 */
package com.elberen.vcf.lcm.internal.api.v1.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder(builderClassName = "Builder", toBuilder = true)
public class SddcServiceTasks {
  private List<SddcServiceTask> elements;
}
