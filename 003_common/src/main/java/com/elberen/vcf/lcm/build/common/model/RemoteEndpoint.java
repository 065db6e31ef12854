package com.elberen.vcf.lcm.build.common.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Address of a remote appliance and the credentials to reach it.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RemoteEndpoint {
    private String address;
    private String username;
    /**
     * Kept out of Lombok's toString so a logged endpoint does not show the password.
     */
    @ToString.Exclude
    private String password;
}
