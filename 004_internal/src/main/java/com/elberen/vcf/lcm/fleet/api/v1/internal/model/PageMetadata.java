package com.elberen.vcf.lcm.fleet.api.v1.internal.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Page metadata; the internal API pages the same way as the public one.
 **/
@Schema(name = "PageMetadata", description = "Page metadata")
public class PageMetadata extends com.elberen.vcf.lcm.fleet.api.v1.model.PageMetadata {
}
