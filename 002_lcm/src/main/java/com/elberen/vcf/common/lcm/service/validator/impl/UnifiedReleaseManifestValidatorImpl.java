/*
 * Parses a unified release manifest from JSON with a lower-camel-case mapper and runs Bean
 * Validation on it. It throws ProductMetadataRestException when parsing fails or any constraint is
 * violated, and returns normally otherwise.
 */
package com.elberen.vcf.common.lcm.service.validator.impl;

import com.elberen.vcf.common.lcm.exception.ProductMetadataRestException;
import com.elberen.vcf.common.lcm.service.validator.UnifiedReleaseManifestValidator;
import com.elberen.vcf.common.urm.UnifiedReleaseManifest;
import com.elberen.vcf.common.util.ObjectMapperUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;

import jakarta.validation.ConstraintViolation;
import jakarta.validation.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class UnifiedReleaseManifestValidatorImpl implements UnifiedReleaseManifestValidator {

    private final Validator validator;
    /**
     * Built once per instance and shared by every call.
     */
    private final ObjectMapper lowerCamelCaseObjectMapper = ObjectMapperUtils.createObjectMapper(PropertyNamingStrategies.LowerCamelCaseStrategy.INSTANCE);

    @Override
    public void validateUnifiedReleaseManifestJsonData(final String jsonData) {
        final UnifiedReleaseManifest unifiedReleaseManifest;
        try {
            // Malformed JSON or a type mismatch raises JsonProcessingException, which is mapped to
            // the generic parsing error below.
            unifiedReleaseManifest = lowerCamelCaseObjectMapper.readValue(jsonData, UnifiedReleaseManifest.class);

            Set<ConstraintViolation<UnifiedReleaseManifest>> violations = validator.validate(unifiedReleaseManifest);

            // Only violation messages are collected, not property paths. The unchecked exception
            // thrown here passes through the JsonProcessingException catch.
            if (violations.size() != 0) {
                List<String> violationMessages = new ArrayList<>();
                for (var violation : violations) {
                    violationMessages.add(violation.getMessage());
                }
                throw ProductMetadataRestException.invalidUnifiedReleaseManifest(violationMessages);
            }
        } catch (JsonProcessingException e) {
            // Every kind of parse failure maps to this same error.
            throw ProductMetadataRestException.errorParsingUnifiedReleaseManifest();
        }
    }
}
