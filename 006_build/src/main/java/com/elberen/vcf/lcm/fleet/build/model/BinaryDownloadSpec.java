/*
 * Lombok holder, with a builder and setters, for a file name, download URL, version and tag list.
 */
package com.elberen.vcf.lcm.fleet.build.model;

import java.util.List;

import lombok.Builder;
import lombok.Data;

@Builder
@Data
public class BinaryDownloadSpec {
  private String fileName;
  private String downloadUrl;
  private String version;
  private List<String> tags;
}
