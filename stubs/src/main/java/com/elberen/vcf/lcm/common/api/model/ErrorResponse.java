// Stand-in for the maker's LCM common library (not available): the error body of the LCM REST APIs.
package com.elberen.vcf.lcm.common.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorResponse {
   private String code;
   private Message message;
   private Message resolution;
   private String referenceId;

   @Data
   @Builder
   @NoArgsConstructor
   @AllArgsConstructor
   @JsonInclude(JsonInclude.Include.NON_NULL)
   @JsonIgnoreProperties(ignoreUnknown = true)
   public static class Message {
      private String id;
      private String defaultMessage;
      private String localizedMessage;
      private Map<String, String> args;
   }
}
