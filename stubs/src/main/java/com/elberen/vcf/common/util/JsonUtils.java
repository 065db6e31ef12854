// Stand-in for the maker's common utility library (not available): JSON conversion, reading and JSON path helpers.
package com.elberen.vcf.common.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.PathNotFoundException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class JsonUtils {
   private static final ObjectMapper MAPPER = ObjectMapperUtils.createObjectMapper(null);
   public static final ObjectMapper objectMapper = MAPPER;

   private JsonUtils() {
   }

   public static <T> T convertObject(Object object, Class<T> type) {
      return MAPPER.convertValue(object, type);
   }

   public static <T> T convertObject(Object object, TypeReference<T> type) {
      return MAPPER.convertValue(object, type);
   }

   public static String toJsonString(Object object) {
      try {
         return MAPPER.writeValueAsString(object);
      } catch (JsonProcessingException e) {
         throw new IllegalArgumentException("Cannot write JSON of " + object.getClass().getName(), e);
      }
   }

   public static String toJsonMaskedString(Object object) {
      return PasswordMasker.maskJsonSensitiveData(toJsonString(object));
   }

   /** Reads a class path resource; empty when it is missing. */
   public static <T> Optional<T> readJsonFromResourceFile(String resource, TypeReference<T> type) {
      try (InputStream in = open(resource)) {
         return in == null ? Optional.empty() : Optional.ofNullable(MAPPER.readValue(in, type));
      } catch (IOException e) {
         throw new UncheckedIOException("Cannot read " + resource, e);
      }
   }

   /** Reads a class path resource; a missing one throws IllegalArgumentException. */
   public static <T> T readJsonFromResourceFile(String resource, Class<T> type) {
      try (InputStream in = open(resource)) {
         if (in == null) {
            throw new IllegalArgumentException("Resource not found: " + resource);
         }
         return MAPPER.readValue(in, type);
      } catch (IOException e) {
         throw new UncheckedIOException("Cannot read " + resource, e);
      }
   }

   /** The value at the JSON path, empty when the path is absent or the value null. */
   public static Optional<Object> readJsonPath(String json, String jsonPath) {
      try {
         return Optional.ofNullable(JsonPath.read(json, jsonPath));
      } catch (PathNotFoundException e) {
         return Optional.empty();
      }
   }

   public static Optional<String> readJsonPathAsString(String json, String jsonPath) {
      return readJsonPath(json, jsonPath).map(String::valueOf);
   }

   /**
    * Writes the object as JSON, replaces every prefix + name + suffix inside it with the value of that name (a
    * placeholder without a value stays) and reads the result as the given type.
    */
   public static <T> T resolvePlaceholders(Object object, String prefix, String suffix, Map<String, Object> values,
         Class<T> type) {
      String json = toJsonString(object);
      Matcher m = Pattern.compile(Pattern.quote(prefix) + "\\s*([\\w.\\-]+)\\s*" + Pattern.quote(suffix)).matcher(json);
      StringBuilder out = new StringBuilder();
      while (m.find()) {
         Object value = values.get(m.group(1));
         String replacement = value == null ? m.group() : escape(String.valueOf(value));
         m.appendReplacement(out, Matcher.quoteReplacement(replacement));
      }
      m.appendTail(out);
      try {
         return MAPPER.readValue(out.toString(), type);
      } catch (JsonProcessingException e) {
         throw new IllegalArgumentException("Cannot read the object after replacing placeholders", e);
      }
   }

   private static String escape(String text) {
      String quoted = toJsonString(text);
      return quoted.substring(1, quoted.length() - 1);
   }

   private static InputStream open(String resource) {
      String name = resource.startsWith("/") ? resource.substring(1) : resource;
      return Thread.currentThread().getContextClassLoader().getResourceAsStream(name);
   }
}
