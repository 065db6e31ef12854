/*
 * Converts objects to string-keyed maps and back with one shared Jackson ObjectMapper, whose
 * convertValue maps between the types in memory.
 */
package com.elberen.vcf.lcm.build.common.util;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

/**
 * Util to get convert {@code Map<String, Object>} to ConfigSpec object and back.
 */
public class MapToObjectUtil {
    private static final ObjectMapper objectMapper = new ObjectMapper();

    public static Map<String, Object> convertToMap(Object o) {
        // The empty anonymous TypeReference infers its Map type from the return type, so Jackson
        // builds a map.
        return objectMapper.convertValue(o, new TypeReference<>() {});
    }

    public static <T> T convertToConfigSpec(Map<String, Object> toConvert, Class<T> configSpecClazz) {
        return objectMapper.convertValue(toConvert, configSpecClazz);
    }
}
