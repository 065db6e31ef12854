/*
 * Declares validation of product version catalog JSON text, alone or with signature content.
 */
package com.elberen.vcf.common.lcm.service.validator;

public interface ProductVersionCatalogValidator {
    void validatePVCJsonData(String productVersionCatalogJsonData);
    void validatePVCJsonDataWithSignature(String productVersionCatalogJsonData, String signatureContent);
}
