/*
 * Carries the error and warning codes of one validation as two sets, so a repeated code is kept
 * once.
 */
package com.elberen.vcf.lcm.fleet.upgrade.model.validation;

import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

import java.util.HashSet;
import java.util.Set;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
@Data
public class ValidationResult {
    /**
     * Builder.Default makes an unset builder field start as its own empty set rather than null.
     */
    @Builder.Default
    private Set<ErrorCode> errors = new HashSet<>();

    @Builder.Default
    private Set<ErrorCode> warnings = new HashSet<>();
}
