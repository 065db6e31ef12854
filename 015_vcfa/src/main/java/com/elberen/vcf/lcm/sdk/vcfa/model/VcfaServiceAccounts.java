package com.elberen.vcf.lcm.sdk.vcfa.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * VCFA Service Accounts.
 */
@Data
@EqualsAndHashCode(callSuper = false)
@JsonIgnoreProperties(ignoreUnknown = true)
public class VcfaServiceAccounts extends PageOfItems<VcfaServiceAccount> {
}
