/*
 * Carries a component's FQDN, certificate chain and service account login, built through Lombok.
 */
package com.elberen.vcf.lcm.fleet.build.ops.model;

import lombok.Builder;
import lombok.Data;
import lombok.ToString;

@Data
@Builder
public class ComponentProperties {

    private String fqdn;
    private String certificateChain;
    private String svcAccountUser;
    /**
     * Left out of the generated toString output.
     */
    @ToString.Exclude
    private String svcAccountPassword;


}
