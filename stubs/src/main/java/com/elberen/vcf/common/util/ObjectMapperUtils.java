// Stand-in for the maker's common utility library (not available): Jackson mappers set up the same way everywhere.
package com.elberen.vcf.common.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

public final class ObjectMapperUtils {

   private ObjectMapperUtils() {
   }

   /** Java time support, dates as ISO text, unknown properties ignored; naming null keeps Java names. */
   public static ObjectMapper createObjectMapper(PropertyNamingStrategy naming) {
      ObjectMapper mapper = new ObjectMapper()
            .registerModule(new JavaTimeModule())
            .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
      if (naming != null) {
         mapper.setPropertyNamingStrategy(naming);
      }
      return mapper;
   }
}
