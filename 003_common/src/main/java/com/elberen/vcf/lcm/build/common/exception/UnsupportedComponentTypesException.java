/*
 * Reports a 400 invalid-request error for component types that cannot be managed, passing them as
 * one comma-separated "types" string.
 */
package com.elberen.vcf.lcm.build.common.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

import java.util.List;

/**
 * Exception to be thrown when attempting manage components of unsupported types
 */
public class UnsupportedComponentTypesException extends GenericServerException {

   private static final long serialVersionUID = 1370794048448759599L;

   public UnsupportedComponentTypesException(List<String> componentTypes) {
      // Joins the list, so ["A", "B"] becomes "A, B" and an empty list becomes "". A null list
      // makes String.join throw NullPointerException.
      super(ErrorCode.VCF_LCM_400_INVALID_REQUEST,
            LocalizableMessageKey.VCF_LCM_UNSUPPORTED_COMPONENT_TYPES,
            LocalizableMessageKey.VCF_LCM_UNSUPPORTED_COMPONENT_TYPES_RESOLUTION,
            buildArgsMap("types", String.join(", ", componentTypes)),
            null);
   }
}
