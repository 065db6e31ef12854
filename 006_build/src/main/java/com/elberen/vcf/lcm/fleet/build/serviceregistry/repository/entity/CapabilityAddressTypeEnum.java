/*
 * Kinds of address a capability node address can hold, stored by name.
 */
package com.elberen.vcf.lcm.fleet.build.serviceregistry.repository.entity;

public enum CapabilityAddressTypeEnum {
    IPV4,
    IPV6,
    FQDN

}
