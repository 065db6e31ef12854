// Stand-in for the maker's common utility library (not available): shows a value as text.
package com.elberen.vcf.common.util;

public final class ObjectFormatter {

   private ObjectFormatter() {
   }

   /** Text, numbers and booleans as they are, null as null, anything else as JSON. */
   public static String formatObject(Object value) {
      if (value == null || value instanceof CharSequence || value instanceof Number || value instanceof Boolean
            || value instanceof Enum<?>) {
         return value == null ? null : value.toString();
      }
      return JsonUtils.toJsonString(value);
   }
}
