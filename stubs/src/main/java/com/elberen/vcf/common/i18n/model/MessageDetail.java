// Stand-in for the maker's i18n library (not available): a resolved message as stored and returned.
package com.elberen.vcf.common.i18n.model;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class MessageDetail {
   private String messageId;
   private String defaultMessage;
   private String localizedMessage;
   private Map<String, String> arguments;
}
