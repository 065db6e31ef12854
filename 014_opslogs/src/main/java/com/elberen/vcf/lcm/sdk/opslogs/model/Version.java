/*
 * Holds a release name and version string, with a Lombok builder and accessors.
 */
package com.elberen.vcf.lcm.sdk.opslogs.model;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class Version {
    String releaseName;
    String version;
}
