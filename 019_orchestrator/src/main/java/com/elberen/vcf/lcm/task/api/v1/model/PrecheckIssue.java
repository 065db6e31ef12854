/*
 * Issue raised by a precheck: an id, a type of ERROR, WARN or SKIPPED, and a localizable message
 * and resolution.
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
public class PrecheckIssue {

  public enum TypeEnum {
    ERROR, WARN, SKIPPED
  }

  private String id;
  private TypeEnum type;
  private LocalizableMessage message;
  private LocalizableMessage resolution;
}
