/*
 * One precheck: an id, a localizable name, a status and an issue with its type, message and
 * resolution.
 */
package com.elberen.vcf.lcm.task.api.v1.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder(builderClassName = "Builder", toBuilder = true)
public class Precheck {
  private String id;
  private LocalizableMessage name;
  private PrecheckStatus status;
  private PrecheckIssue issue;
}
