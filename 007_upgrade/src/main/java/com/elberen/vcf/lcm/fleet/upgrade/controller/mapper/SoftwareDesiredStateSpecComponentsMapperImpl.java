/*
 * Empty implementation; INSTANCE resolves to it, and every method is inherited from the interface.
 */
package com.elberen.vcf.lcm.fleet.upgrade.controller.mapper;

public class SoftwareDesiredStateSpecComponentsMapperImpl implements SoftwareDesiredStateSpecComponentsMapper {
}
