/*
 * Holds the address of one appliance and turns every relative path into a full URL through url
 * before the call is handed to the RestTemplate. The typed get, post, put and delete methods
 * return bodies or ResponseEntity objects, and with RestTemplate's default error handler they let
 * 4xx and 5xx answers surface as exceptions. The ...ForResponseCode methods all go through
 * responseCode, which reports those statuses as plain numbers instead. A body that is already an
 * HttpEntity is passed on unchanged, so its headers survive.
 */
package com.elberen.vcf.lcm.sdk.common;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestTemplate;

/**
 * Base REST client of one appliance: calls protocol://fqdn:port + apiPath + path through the given RestTemplate.
 * A path that already starts with the apiPath is not prefixed again.
 */
public class RestClient {

    /**
     * These fields stay null, and port stays 0, after the no-arg constructor, so a subclass that
     * uses it must set them before the first call.
     */
    protected String protocol;
    protected String fqdn;
    protected int port;
    protected String apiPath;
    protected RestTemplate restTemplate;

    public RestClient() {
    }

    public RestClient(String protocol, String fqdn, int port, String apiPath, RestTemplate restTemplate) {
        this.protocol = protocol;
        this.fqdn = fqdn;
        this.port = port;
        this.apiPath = apiPath;
        this.restTemplate = restTemplate;
    }

    protected String url(String path) {
        // Trailing slashes are stripped, so "/v1/" and "/v1" build the same URL; a null apiPath
        // means no prefix at all.
        String base = apiPath == null ? "" : apiPath.replaceAll("/+$", "");
        String p = path == null ? "" : path;
        if (!p.startsWith("/")) {
            p = "/" + p;
        }
        // The prefix counts only at a segment boundary. With base "/v1", the path "/v1/tasks?x=1"
        // keeps its own prefix and gives ".../v1/tasks?x=1", and "tasks" becomes ".../v1/tasks".
        // The path "/v10/x" does not count as prefixed, so it becomes ".../v1/v10/x".
        if (!base.isEmpty() && (p.equals(base) || p.startsWith(base + "/") || p.startsWith(base + "?"))) {
            base = "";
        }
        // The port is always written, even when it is the scheme's default.
        return protocol + "://" + fqdn + ":" + port + base + p;
    }

    public <T> T getForObject(String path, Class<T> responseType) {
        return restTemplate.getForObject(url(path), responseType);
    }

    public <T> T getForObject(String path, ParameterizedTypeReference<T> responseType) {
        // A null request entity sends no body and no extra headers.
        return restTemplate.exchange(url(path), HttpMethod.GET, null, responseType).getBody();
    }

    public <T> T getForObject(String path, HttpEntity<?> requestEntity, ParameterizedTypeReference<T> responseType) {
        return restTemplate.exchange(url(path), HttpMethod.GET, requestEntity, responseType).getBody();
    }

    /**
     * RestTemplate also accepts an HttpEntity as the body here, in which case its headers are
     * sent.
     */
    public <T> ResponseEntity<T> postForEntity(String path, Object body, Class<T> responseType) {
        return restTemplate.postForEntity(url(path), body, responseType);
    }

    public <T> ResponseEntity<T> postForEntity(String path, Object body, ParameterizedTypeReference<T> responseType) {
        return restTemplate.exchange(url(path), HttpMethod.POST, entity(body), responseType);
    }

    public <T> ResponseEntity<T> postForEntity(String path, Object body, HttpHeaders headers,
            ParameterizedTypeReference<T> responseType) {
        return restTemplate.exchange(url(path), HttpMethod.POST, new HttpEntity<>(body, headers), responseType);
    }

    public <T> ResponseEntity<T> postForEntityWithHttpEntity(String path, HttpEntity<?> requestEntity,
            ParameterizedTypeReference<T> responseType) {
        return restTemplate.exchange(url(path), HttpMethod.POST, requestEntity, responseType);
    }

    public String postForResponseBody(String path, Object body) {
        return restTemplate.postForObject(url(path), body, String.class);
    }

    public <T> ResponseEntity<T> putForEntity(String path, Object body, Class<T> responseType) {
        return restTemplate.exchange(url(path), HttpMethod.PUT, entity(body), responseType);
    }

    public <T> ResponseEntity<T> putForEntityWithHttpEntity(String path, HttpEntity<?> requestEntity, Class<T> responseType) {
        return restTemplate.exchange(url(path), HttpMethod.PUT, requestEntity, responseType);
    }

    public <T> ResponseEntity<T> delete(String path, Class<T> responseType) {
        return restTemplate.exchange(url(path), HttpMethod.DELETE, null, responseType);
    }

    public ResponseEntity<Object> deleteForResponse(String path) {
        return restTemplate.exchange(url(path), HttpMethod.DELETE, null, Object.class);
    }

    public int postForResponseCode(String path, Object body) {
        return responseCode(path, HttpMethod.POST, body);
    }

    public int putWithBodyForResponseCode(String path, Object body) {
        return responseCode(path, HttpMethod.PUT, body);
    }

    public int deleteForResponseCode(String path) {
        return responseCode(path, HttpMethod.DELETE, null);
    }

    public int deleteWithBodyForResponseCode(String path, Object body) {
        return responseCode(path, HttpMethod.DELETE, body);
    }

    private int responseCode(String path, HttpMethod method, Object body) {
        try {
            // Every method gets an entity here. A null body becomes an HttpEntity with no body,
            // and an HttpEntity body keeps its headers.
            return restTemplate.exchange(url(path), method, entity(body), String.class).getStatusCode().value();
        } catch (HttpStatusCodeException e) {
            // Catching this turns 4xx and 5xx answers into return values, while connection
            // failures and other exceptions still propagate to the caller.
            return e.getStatusCode().value();
        }
    }

    private static HttpEntity<?> entity(Object body) {
        // A null body yields an entity with neither body nor headers.
        return body instanceof HttpEntity<?> httpEntity ? httpEntity : new HttpEntity<>(body);
    }
}
