// Stand-in for the maker's common utility library (not available): hides the values of secret fields in JSON text.
package com.elberen.vcf.common.util;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.regex.Pattern;

public final class PasswordMasker {
   private static final Pattern SECRET_FIELD = Pattern.compile(
         "(\"[^\"]*(?i:password|passwd|secret|token|credential|private_?key|api_?key)[^\"]*\"\\s*:\\s*)(\"(?:[^\"\\\\]|\\\\.)*\"|[^,}\\]\\s]+)");

   private PasswordMasker() {
   }

   public static String maskJsonSensitiveData(JsonNode json) {
      return json == null ? null : maskJsonSensitiveData(json.toString());
   }

   public static String maskJsonSensitiveData(String json) {
      return json == null ? null : SECRET_FIELD.matcher(json).replaceAll("$1\"****\"");
   }
}
