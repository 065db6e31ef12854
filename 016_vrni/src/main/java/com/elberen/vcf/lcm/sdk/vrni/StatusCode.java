/*
 * Numeric status code paired with its text form, built through Lombok's builder.
 */
package com.elberen.vcf.lcm.sdk.vrni;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class StatusCode {
    private int code;
    private String codeStr;
}
