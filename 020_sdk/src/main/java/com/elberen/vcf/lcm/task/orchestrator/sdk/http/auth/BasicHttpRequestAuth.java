/*
 * Basic authentication credentials that can be applied in two ways, as a Spring request
 * interceptor or as a ready Authorization header map. Both encode the user name and password in
 * UTF-8.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.http.auth;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.springframework.http.HttpHeaders;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.support.BasicAuthenticationInterceptor;

/**
 * HTTP basic authentication with a user name and password.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class BasicHttpRequestAuth extends HttpRequestAuth {
    private String username;
    @ToString.Exclude
    private String password;

    /**
     * Sets the inherited type, so an instance built through the no-arg constructor, as a JSON
     * mapper does, reports BASIC.
     */
    public BasicHttpRequestAuth() {
        this.type = Type.BASIC;
    }

    @Override
    public ClientHttpRequestInterceptor getHttpRequestInterceptor() {
        return new BasicAuthenticationInterceptor(username, password, StandardCharsets.UTF_8);
    }

    @Override
    public Map<String, String> getAuthHeaders() {
        // The value is "Basic " plus Base64 of "username:password"; user "user" and password "pw"
        // give "Basic dXNlcjpwdw==".
        return Map.of(HttpHeaders.AUTHORIZATION,
                "Basic " + HttpHeaders.encodeBasicAuth(username, password, StandardCharsets.UTF_8));
    }
}
