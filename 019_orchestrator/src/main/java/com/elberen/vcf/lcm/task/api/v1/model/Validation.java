/*
 * One failed validation check: its severity, its error code and a localizable message.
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
public class Validation {
  private ValidationSeverity severity;
  private ValidationErrorCode errorCode;
  private LocalizableMessage message;
}
