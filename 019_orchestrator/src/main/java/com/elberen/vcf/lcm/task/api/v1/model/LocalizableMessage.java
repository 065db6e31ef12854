/*
 * Message id with default and localized text plus named arguments, as used for task descriptions,
 * precheck names and issue texts.
 */
package com.elberen.vcf.lcm.task.api.v1.model;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A message by id, with its default and localized text and the arguments filled into them.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder(builderClassName = "Builder", toBuilder = true)
public class LocalizableMessage {
  private String id;
  private String defaultMessage;
  private String localizedMessage;
  private Map<String, String> args;

  /**
   * Fluent setters change this instance and return it for chaining. The Lombok builder, by
   * contrast, makes a new object, and toBuilder copies the values into a builder.
   */
  public LocalizableMessage id(String id) {
    this.id = id;
    return this;
  }

  public LocalizableMessage defaultMessage(String defaultMessage) {
    this.defaultMessage = defaultMessage;
    return this;
  }

  public LocalizableMessage localizedMessage(String localizedMessage) {
    this.localizedMessage = localizedMessage;
    return this;
  }

  public LocalizableMessage args(Map<String, String> args) {
    this.args = args;
    return this;
  }
}
