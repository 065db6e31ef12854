// Stand-in for the telemetry client library (not available): an attribute value: text, number or boolean.
package com.vmware.ph.client.api.commondataformat.types.nontoplevel;

import com.fasterxml.jackson.annotation.JsonValue;

public final class AnyPrimitive {
   private final Object value;

   private AnyPrimitive(Object value) {
      this.value = value;
   }

   /** Text, numbers, booleans, characters and enums (by name); anything else throws IllegalArgumentException. */
   public static AnyPrimitive fromObject(Object value) {
      if (value instanceof String || value instanceof Number || value instanceof Boolean) {
         return new AnyPrimitive(value);
      }
      if (value instanceof Character || value instanceof Enum<?>) {
         return new AnyPrimitive(value.toString());
      }
      throw new IllegalArgumentException("Not a primitive value: " + (value == null ? null : value.getClass().getName()));
   }

   @JsonValue
   public Object getValue() {
      return value;
   }
}
