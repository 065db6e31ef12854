package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs;

import com.elberen.vcf.lcm.common.util.HttpUtils;
import com.elberen.vcf.lcm.errorframework.exception.LcmRestClientException;
import com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Components;
import com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Config;
import com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.SddcLcm;
import com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.SddcLcms;
import com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Task;

import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClient;

/**
 * Spring component that wraps the fleet build service REST API; all calls go through one lazily
 * built RestClient bound to the configured host.
 */
@Slf4j
@Component
public class FleetBuildServiceClient {
    /**
     * Both timeouts are in seconds and are passed to HttpUtils.createRestClient when the client is
     * first built; changing them affects every call made after that point.
     */
    private static final int CONNECTION_TIMEOUT_SECONDS = 60;
    private static final int READ_TIMEOUT_SECONDS = 60;

    /**
     * Used only as the service name when 4xx errors are wrapped into LcmRestClientException; it
     * falls back to "unknown-service" when the property is absent.
     */
    @Value("${spring.application.name:unknown-service}")
    private String serviceName;

    /**
     * Volatile is required for the double-checked locking in getRestClient, so that other threads
     * never see a partly built client.
     */
    private volatile RestClient restClient;

    private final String host;

    /**
     * Get System Configurations
     * Path: GET - /config
     */
    private final String GET_CONFIG = "/config";

    /**
     * All Components' details
     * Path: GET - /components
     */
    private final String GET_COMPONENTS = "/components?includeVcdMigrator=true";

    /**
     * Components by sddcLcmId
     * Path: GET - /components?sddcLcmId={sddcLcmId}
     * Path parameters:
     * * *sddcLcmId* - SDDCLCMID of the VCF (String) (required)
     */
    private final String GET_COMPONENTS_BY_SDDCLCMID = "/components?sddcLcmId={sddcLcmId}&includeVcdMigrator=true";

    /**
     * All paired and unpaired VCF instances
     * Path: GET - /sddc-lcms
     */
    private final String GET_SDDC_LCMS = "/sddc-lcms";

    /**
     * Details of the paired or unpaired VCF
     * Path: GET - /sddc-lcms/{sddcLcmId}
     * Path parameters:
     * * *sddcLcmId* - SDDCLCMID of the VCF instance (String) (required)
     */
    private final String GET_SDDC_LCM_BY_ID = "/sddc-lcms/{sddcLcmId}";

    /**
     * Details of a component
     * Path: GET - /components/{componentId}
     * Path parameters:
     * * *componentId* - ID of the component (String) (required)
     */
    private final String GET_COMPONENT_BY_ID = "/components/{componentId}";

    /**
     * To refresh a component
     * Path: POST - /components/{componentId}?action=refresh
     * Path parameters:
     * * *componentId* - Component ID (String) (required)
     */
    private final String REFRESH_COMPONENT = "/components/{componentId}?action=refresh";

    /**
     * The status of the async Task using ID
     * Path: GET - /tasks/{taskId}
     * Path parameters:
     * * *taskId* - The ID of the Task (String) (required)
     */
    private final String GET_TASK_BY_ID = "/tasks/{taskId}";

    /**
     * Instantiates a new Fleet build service client.
     *
     * @param host the host
     */
    public FleetBuildServiceClient(@Value("${fleet-build-service.host}") final String host) {
        // The host is stored as given and is only read when the client is first built, so a bad
        // value shows up on the first request rather than at startup.
        this.host = host;
    }

    /**
     * Gets rest client.
     *
     * @return the rest client
     */
    private RestClient getRestClient() {
        // The fast path skips locking once the client exists; the second null check inside the
        // lock stops two threads that both saw null from building it twice.
        if (restClient == null) {
            // Built lazily on first use, with double-checked locking
            synchronized (this) {
                if (restClient == null) {
                    // mutate() copies the shared builder settings and then adds this host as the
                    // base URL, so relative paths such as "/config" resolve against it.
                    restClient = HttpUtils.createRestClient(CONNECTION_TIMEOUT_SECONDS, READ_TIMEOUT_SECONDS)
                            .mutate()
                            .baseUrl(host)
                            .build();
                }
            }
        }
        return restClient;
    }

    /**
     * Get components components.
     *
     * @return the components
     */
    public Components getComponents() {
        // Any error status is thrown by retrieve() to the caller unchanged; unlike the by-id
        // lookups, a 404 here is not turned into null.
        return getRestClient().get()
                .uri(GET_COMPONENTS)
                .retrieve()
                .body(Components.class);
    }

    /**
     * Get components by sddc lcm id components.
     *
     * @param sddcLcmId the sddc lcm id
     * @return the components
     */
    public Components getComponentsBySddcLcmId(final String sddcLcmId) {
        // Only HttpClientErrorException (4xx) is handled; 5xx and I/O errors propagate to the
        // caller unchanged.
        try {
            return getRestClient().get()
                    .uri(GET_COMPONENTS_BY_SDDCLCMID, sddcLcmId)
                    .retrieve()
                    .body(Components.class);
        } catch (HttpClientErrorException ex) {
            // A 404 means no components exist for this sddcLcmId; callers get null and must check
            // for it.
            if (Objects.equals(ex.getStatusCode(), HttpStatus.NOT_FOUND)) {
                log.warn("Get Components by sddcLcmId with sddcLcmId {} returned Not Found",
                        sddcLcmId);
                return null;
            }

            // Every other 4xx is wrapped with the id and the original exception text, then
            // rethrown as an internal server error under this service's name.
            final Throwable cause = new RuntimeException(String.format(
                    "Get Components by sddcLcmId with sddcLcmId %s failed with exception %s",
                    sddcLcmId, ex), ex);
            throw LcmRestClientException.internalServerError(serviceName, cause);
        }
    }

    /**
     * Get sddc lcms sddc lcms.
     *
     * @return the sddc lcms
     */
    public SddcLcms getSddcLcms() {
        // Errors are not caught here, so any HTTP failure reaches the caller as a RestClient
        // exception.
        return getRestClient().get()
                .uri(GET_SDDC_LCMS)
                .retrieve()
                .body(SddcLcms.class);
    }

    /**
     * Gets sddc lcm by id.
     *
     * @param sddcLcmId the sddc lcm id
     * @return the sddc lcm by id
     */
    public SddcLcm getSddcLcmById(final String sddcLcmId) {
        try {
            return getRestClient().get()
                    .uri(GET_SDDC_LCM_BY_ID, sddcLcmId)
                    .retrieve()
                    .body(SddcLcm.class);
        } catch (HttpClientErrorException ex) {
            // A 404 becomes null, so a caller cannot tell an unknown id from a missing body
            // without checking.
            if (Objects.equals(ex.getStatusCode(), HttpStatus.NOT_FOUND)) {
                log.warn("Get SddcLcm by ID with ID {} returned Not Found",
                        sddcLcmId);
                return null;
            }

            final Throwable cause = new RuntimeException(String.format(
                    "Get SddcLcm by ID with ID %s failed with exception %s",
                    sddcLcmId, ex), ex);
            throw LcmRestClientException.internalServerError(serviceName, cause);
        }
    }

    /**
     * Gets component by id.
     *
     * @param componentId the component id
     * @return the component by id
     */
    public com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component getComponentById(final String componentId) {
        try {
            return getRestClient().get()
                    .uri(GET_COMPONENT_BY_ID, componentId)
                    .retrieve()
                    .body(com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component.class);
        } catch (HttpClientErrorException ex) {
            // Same rule as the other lookups: a 404 returns null, and other 4xx codes are rethrown
            // wrapped.
            if (Objects.equals(ex.getStatusCode(), HttpStatus.NOT_FOUND)) {
                log.warn("Get Component by ID with ID {} returned Not Found",
                        componentId);
                return null;
            }

            final Throwable cause = new RuntimeException(String.format(
                    "Get Component by ID with ID %s failed with exception %s",
                    componentId, ex), ex);
            throw LcmRestClientException.internalServerError(serviceName, cause);
        }
    }

    /**
     * Refresh component task.
     *
     * @param componentId the component id
     * @return the task
     */
    public Task refreshComponent(final String componentId) {
        // A POST with no body that returns the async Task; poll getTaskById with its id to follow
        // progress. No errors are caught.
        return getRestClient().post()
                .uri(REFRESH_COMPONENT, componentId)
                .retrieve()
                .body(Task.class);
    }

    /**
     * Gets task by id.
     *
     * @param taskId the task id
     * @return the task by id
     */
    public Task getTaskById(final String taskId) {
        // Any error status is propagated; a 404 for an unknown task is not turned into null.
        return getRestClient().get()
                .uri(GET_TASK_BY_ID, taskId)
                .retrieve()
                .body(Task.class);
    }

    /**
     * Gets config.
     *
     * @return the config
     */
    public Config getConfig()  {
        return getRestClient().get()
                .uri(GET_CONFIG)
                .retrieve()
                .body(Config.class);
    }

    /**
     * Gets deployment flavor.
     *
     * @return the deployment flavor
     */
    public String getDeploymentFlavor() {
        final Config config = getConfig();
        // Guards against an empty response body; a missing config and a missing flavor both give
        // null.
        return config != null ? config.getDeploymentFlavor() : null;
    }
}
