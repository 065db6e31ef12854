/*
 * Declares a single validation method for unified release manifest JSON text.
 */
package com.elberen.vcf.common.lcm.service.validator;

public interface UnifiedReleaseManifestValidator {
    void validateUnifiedReleaseManifestJsonData(String unifiedReleaseManifestJsonData);
}
