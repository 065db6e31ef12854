/*
 * Lists the eligibility states a component can hold, parsed from their exact constant names.
 */
package com.elberen.vcf.lcm.fleet.upgrade.model.component;

public enum ComponentEligibilityStatus {
  ELIGIBLE,
  INELIGIBLE,
  PENDING,
  ON_TARGET,
  HIGHER_THAN_TARGET;

  /**
   * Case must match exactly; a null argument throws NullPointerException from valueOf, which the
   * catch does not cover.
   */
  public static ComponentEligibilityStatus value(String value) throws IllegalArgumentException {
    try {
      return ComponentEligibilityStatus.valueOf(value);
    } catch (IllegalArgumentException e) {
      throw new IllegalArgumentException(
          "Failed to fetch the component eligibility status with value provided");
    }
  }
}
