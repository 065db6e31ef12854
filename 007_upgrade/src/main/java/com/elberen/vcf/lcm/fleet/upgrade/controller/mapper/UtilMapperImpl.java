/*
 * Copies page number, page size, total elements and total pages one to one into an API
 * PageMetadata, and returns null for null input.
 */
package com.elberen.vcf.lcm.fleet.upgrade.controller.mapper;

import com.elberen.vcf.common.util.PaginationUtil;
import com.elberen.vcf.lcm.fleet.api.v1.model.PageMetadata;

public class UtilMapperImpl implements UtilMapper {

    @Override
    public PageMetadata toPageMetadata(PaginationUtil.PageMetadata source) {
        if ( source == null ) {
            return null;
        }

        // Only these four paging fields are set; any other PageMetadata property stays at the
        // builder's default.
        PageMetadata.Builder pageMetadata = PageMetadata.builder();

        pageMetadata.pageNumber( source.getPageNumber() );
        pageMetadata.pageSize( source.getPageSize() );
        pageMetadata.totalElements( source.getTotalElements() );
        pageMetadata.totalPages( source.getTotalPages() );

        return pageMetadata.build();
    }
}
