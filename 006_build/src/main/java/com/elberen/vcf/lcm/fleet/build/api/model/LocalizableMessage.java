/*
 * A message with an id, a default text and a localized text, plus named args kept as a
 * string-to-string map.
 */
package com.elberen.vcf.lcm.fleet.build.api.model;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class LocalizableMessage {

  private String id;

  private String defaultMessage;

  private String localizedMessage;

  private Map<String, String> args;
}
