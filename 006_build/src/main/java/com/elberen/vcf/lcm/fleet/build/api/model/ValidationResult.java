/*
 * Collects failed validations. Unlike most models here, it has no builder and no all-argument
 * constructor.
 */
package com.elberen.vcf.lcm.fleet.build.api.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class ValidationResult {

  private List<Validation> failedValidations = new ArrayList<>();

  public ValidationResult addFailedValidationsItem(Validation failedValidationsItem) {
    // The list is recreated if a setter left it null, then the item is appended and this is
    // returned for chaining.
    if (this.failedValidations == null) {
      this.failedValidations = new ArrayList<>();
    }
    this.failedValidations.add(failedValidationsItem);
    return this;
  }
}
