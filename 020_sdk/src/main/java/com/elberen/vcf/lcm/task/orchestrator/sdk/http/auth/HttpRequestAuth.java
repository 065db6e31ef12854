package com.elberen.vcf.lcm.task.orchestrator.sdk.http.auth;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;

import org.springframework.http.client.ClientHttpRequestInterceptor;

/**
 * The base abstract class for an outbound HTTP request authentication
 */
@Data
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({
        // Each subtype needs an entry here whose name matches a Type constant, or JSON carrying
        // that "type" value cannot be deserialized.
        @JsonSubTypes.Type(value = BasicHttpRequestAuth.class, name = "BASIC")
})
public abstract class HttpRequestAuth {

    /**
     * Defines the type available for HTTP authentications
     */
    public enum Type {
        BASIC
    }
    
    // Jackson reads the "type" property as the subtype discriminator when choosing the class.
    protected Type type;

    // Kept out of JSON because the interceptor is runtime behaviour, not data.
    @JsonIgnore
    protected ClientHttpRequestInterceptor httpRequestInterceptor;

    /**
     * Gets the authentication headers.
     * <p>A Subclass should override this method if the authentication requires extra headers.
     * @return the authentication headers
     * @throws IOException thrown when there is an error while constructing the headers
     */
    public Map<String, String> getAuthHeaders() throws IOException {
        // A new mutable map on each call, so callers may add headers without affecting later
        // calls.
        return new HashMap<>();
    }
}
