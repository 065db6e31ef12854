/*
 * Declares a MapStruct mapper that turns the shared pagination utility's page metadata into the
 * API PageMetadata model.
 */
package com.elberen.vcf.lcm.fleet.upgrade.controller.mapper;

import com.elberen.vcf.common.util.PaginationUtil;
import com.elberen.vcf.lcm.fleet.api.v1.model.PageMetadata;

import org.mapstruct.Mapper;
import org.mapstruct.ReportingPolicy;
import org.mapstruct.factory.Mappers;

/**
 * Target properties with no matching source property are left unset instead of being reported at
 * build time.
 */
@Mapper(unmappedTargetPolicy = ReportingPolicy.IGNORE)
public interface UtilMapper {
    UtilMapper INSTANCE = Mappers.getMapper(UtilMapper.class);
    PageMetadata toPageMetadata(PaginationUtil.PageMetadata source);
}
