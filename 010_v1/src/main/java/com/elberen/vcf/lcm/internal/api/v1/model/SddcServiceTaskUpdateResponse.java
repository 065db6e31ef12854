/*
 * Answer to a task update, carrying the task id and its status, with Lombok-generated accessors,
 * constructors and builder.
 */
package com.elberen.vcf.lcm.internal.api.v1.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder(builderClassName = "Builder", toBuilder = true)
public class SddcServiceTaskUpdateResponse {
  private String taskId;
  private String status;
}
