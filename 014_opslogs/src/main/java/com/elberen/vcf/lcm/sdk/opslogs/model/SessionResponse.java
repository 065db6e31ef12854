/*
 * Holds the session id from a login response, later sent as bearer token.
 */
package com.elberen.vcf.lcm.sdk.opslogs.model;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class SessionResponse {
    String sessionId;
}
