/*
 * Supplies the upgrade-plan semantic validators that Spring injects as a list, minus those named
 * in the comma-separated skip property. The property is re-parsed on every call, and when it is
 * unset or blank every validator is returned. Filtering keeps the injected list's order.
 */
package com.elberen.vcf.lcm.fleet.upgrade.step.validation;

import com.elberen.vcf.lcm.fleet.upgrade.service.semanticvalidation.spi.SemanticValidatorForUpgradePlanCreation;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Factory class to return the semantic validators supporting upgrade plan creation
 */
@Component
@Slf4j
public class UpgradePlanValidatorFactory {

    /**
     * The empty default after the colon means nothing is skipped when the property is absent.
     */
    @Value("${fleet.lcm.skip.validators:}")
    private String skipValidatorsConfig;

    @Autowired
    private List<SemanticValidatorForUpgradePlanCreation> validators;

    /**
     * Returns the semantic validators supporting upgrade plan creation
     * @return the validators, without those named in the skip configuration
     */
    public List<SemanticValidatorForUpgradePlanCreation> getSemanticValidators() {
        log.debug("Fetched semantic validators: {}", validators.stream().map(v -> v.getName()).collect(Collectors.toList()));
        List<String> skipValidatorsList = parseSkipValidators(skipValidatorsConfig);
        // Each skip entry is compared exactly and case-sensitively with name() of the value
        // returned by getName(); for config "A, ,B" the list is [A, B], so validators whose names
        // are A and B are dropped.
        return validators.stream()
                .filter(validator -> CollectionUtils.isEmpty(skipValidatorsList) || !skipValidatorsList.contains(validator.getName().name()))
                .collect(Collectors.toList());
    }

    private List<String> parseSkipValidators(String skipValidatorsConfig) {
        if (StringUtils.isBlank(skipValidatorsConfig)) {
            return Collections.emptyList();
        }

        // Splits on commas, trims each piece and drops blank pieces, so ",," yields an empty list
        // and nothing is filtered.
        return Arrays.stream(skipValidatorsConfig.split(","))
                .map(String::trim)
                .filter(StringUtils :: isNotBlank)
                .collect(Collectors.toList());
    }
}
