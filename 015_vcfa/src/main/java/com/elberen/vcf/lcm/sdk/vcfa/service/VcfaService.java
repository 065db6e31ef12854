/*
 * Wraps two VCFA REST clients that the constructor builds for one FQDN: one authenticated with a
 * username and password or with a refresh token, and one anonymous client that only getUserId uses
 * to open a provider session. Methods cover password change, service account registration, lookup,
 * update and deletion, an OAuth device-authorization exchange, SDDC Manager endpoint listing and
 * propagation, and Fleet Depot Service entity create, update, lookup and delete. Create, update
 * and delete of the depot entity each return a VcfaTask. The task URL is read from the Location or
 * task-location response header and then fetched with a versioned Accept header. The device flow
 * runs in order: invokeDeviceAuthorization, then grantDeviceAuthorizationUserCode, then
 * grantDeviceAuthorizationDeviceCode.
 */
package com.elberen.vcf.lcm.sdk.vcfa.service;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.common.util.JsonUtils;
import com.elberen.vcf.lcm.sdk.vcfa.client.VcfaClient;
import com.elberen.vcf.lcm.sdk.vcfa.client.VcfaClientFactory;
import com.elberen.vcf.lcm.sdk.vcfa.exception.VcfaClientException;
import com.elberen.vcf.lcm.sdk.vcfa.model.CreateVcfaServiceAccountRequest;
import com.elberen.vcf.lcm.sdk.vcfa.model.SessionResponse;
import com.elberen.vcf.lcm.sdk.vcfa.model.VcfaFdsEntities;
import com.elberen.vcf.lcm.sdk.vcfa.model.VcfaFdsEntity;
import com.elberen.vcf.lcm.sdk.vcfa.model.VcfaFdsPropagationData;
import com.elberen.vcf.lcm.sdk.vcfa.model.VcfaSddcManagerEndpoint;
import com.elberen.vcf.lcm.sdk.vcfa.model.VcfaSddcManagerEndpointsResponse;
import com.elberen.vcf.lcm.sdk.vcfa.model.VcfaServiceAccount;
import com.elberen.vcf.lcm.sdk.vcfa.model.VcfaServiceAccounts;
import com.elberen.vcf.lcm.sdk.vcfa.model.VcfaTask;
import com.elberen.vcf.lcm.sdk.vcfa.util.VcfaClientUtils;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Service to access VCFA.
 */
@Slf4j
public class VcfaService {

    /**
     * Accept value sent when fetching a task; it asks for any JSON-suffixed application type at
     * API version 40.0.
     */
    private static final String VCFA_APPLICATION_JSON_WILDCARD = "application/*+json;version=40.0";

    /**
     * Authenticated client, used by every request except the session call in getUserId.
     */
    private final VcfaClient client;
    /**
     * Anonymous client; getUserId sends its own basic-auth request entity through it.
     */
    private final VcfaClient noAuthClient;
    private final VcfaClientUtils vcfaClientUtils;

    /**
     * Creates a new instance.
     *
     * @param vcfaClientFactory VCFA client factory
     */
    public VcfaService(
            String fqdn,
            String username,
            String password,
            VcfaClientFactory vcfaClientFactory,
            VcfaClientUtils vcfaClientUtils) {
        // Both constructors build the anonymous client the same way, so they differ only in how
        // the authenticated client gets its credentials.
        this.client = vcfaClientFactory.create(fqdn, username, password);
        this.noAuthClient = vcfaClientFactory.createAnonymousVcfaClient(fqdn);
        this.vcfaClientUtils = vcfaClientUtils;
    }

    /**
     * Creates a new instance
     *
     * @param vcfaClientFactory VCFA client factory
     */
    public VcfaService(
            String fqdn,
            String refreshToken,
            VcfaClientFactory vcfaClientFactory,
            VcfaClientUtils vcfaClientUtils) {
        this.client = vcfaClientFactory.create(fqdn, refreshToken);
        this.noAuthClient = vcfaClientFactory.createAnonymousVcfaClient(fqdn);
        this.vcfaClientUtils = vcfaClientUtils;
    }


    /**
     * Opens a provider session with the given credentials and returns the id of the session's
     * user. Any failure, including a missing body or user in the response, is logged and rethrown
     * wrapped in VcfaClientException.
     */
    public String getUserId(String username, String password) {
        try {
            ResponseEntity<SessionResponse> response = noAuthClient.postForEntity(
                    "tm/cloudapi/1.0.0/sessions/provider",
                    vcfaClientUtils.getBasicAuthRequestEntity(username, password),
                    SessionResponse.class);
            return response.getBody().getUser().getId();
        } catch (Exception e) {
            log.error("Exception fetching sessions provider", e);
            throw new VcfaClientException(e);
        }
    }

    /**
     * Posts the current and new password to the user's changePassword endpoint; only the status is
     * logged and the body is ignored. Unlike getUserId, errors from the client are not wrapped
     * here.
     */
    public void changeUserPassword(String userId, String currentPassword, String newPassword) {
        // userId is placed into the path as given, e.g. "abc" gives
        // tm/cloudapi/1.0.0/users/abc/changePassword.
        var path = String.format("tm/cloudapi/1.0.0/users/%s/changePassword", userId);
        Map<String, String> requestBody = new HashMap<>();
        requestBody.put("currentPassword", currentPassword);
        requestBody.put("newPassword", newPassword);
        HttpEntity<Map<String, String>> requestEntity = new HttpEntity<>(requestBody);
        ResponseEntity<String> response = client.postForEntity(path, requestEntity, String.class);
        log.info("Password change response for userId={} ({})", userId, response.getStatusCode());
    }

    /**
     * Registers an OAuth client and returns the client_id field of the JSON response as the new
     * account's id. Any failure is wrapped in VcfaClientException, including a missing body or a
     * client_id that is not a String, which would fail the cast.
     */
    public String createServiceAccount(CreateVcfaServiceAccountRequest vcfaCreateSvcAccountRequest) {
        try {
            ResponseEntity<Map<String, Object>> response = client.postForEntity(
                    "/tm/oauth/provider/register",
                    vcfaCreateSvcAccountRequest,
                    new ParameterizedTypeReference<>() {
                    });
            // The null check only guards this log line; a null request has already been passed to
            // the client.
            log.info("Created service account [clientName={}] response ({})",
                    vcfaCreateSvcAccountRequest != null
                            ? vcfaCreateSvcAccountRequest.getClientName() : "null",
                    response.getStatusCode());
            return (String) response.getBody().get("client_id");
        } catch (Exception e) {
            log.error("Error creating a service account", e);
            throw new VcfaClientException(e);
        }
    }

    /**
     * Takes the bare id and adds the URN prefix, so id "42" requests
     * /tm/cloudapi/1.0.0/serviceAccounts/urn:vcloud:serviceAccount:42.
     */
    public VcfaServiceAccount getServiceAccount(String id) {
        var response = client.getForObject(
                String.format("/tm/cloudapi/1.0.0/serviceAccounts/urn:vcloud:serviceAccount:%s", id),
                VcfaServiceAccount.class);
        log.info("Got service account response for id: {}", id);
        return response;
    }

    /**
     * Same lookup as getServiceAccount, but the caller's string becomes the Accept header and so
     * picks the representation requested.
     */
    public VcfaServiceAccount getServiceAccountWithApiVersion(String id, String apiVersionHeader) {
        HttpHeaders headers = new HttpHeaders();
        headers.set(HttpHeaders.ACCEPT, apiVersionHeader);
        HttpEntity<Void> requestEntity = new HttpEntity<>(headers);
        var response = client.getForObject(
                String.format("/tm/cloudapi/1.0.0/serviceAccounts/urn:vcloud:serviceAccount:%s", id),
                requestEntity,
                new ParameterizedTypeReference<VcfaServiceAccount>() {
                });
        log.info("Got service account response for id: {}", id);
        return response;
    }

    /**
     * PUTs the whole account to the same prefixed path and returns the body from the response, not
     * the argument.
     */
    public VcfaServiceAccount updateServiceAccount(String id, VcfaServiceAccount vcfaServiceAccount) {
        var response = client.putForEntity(
                String.format("/tm/cloudapi/1.0.0/serviceAccounts/urn:vcloud:serviceAccount:%s", id),
                vcfaServiceAccount,
                VcfaServiceAccount.class);
        log.info("Updated service account [id={}, name={}] response [{}]",
                id,
                vcfaServiceAccount != null ? vcfaServiceAccount.getName() : "null",
                response.getStatusCode());
        return response.getBody();
    }

    /**
     * Versioned form of updateServiceAccount. The caller's string goes into Accept, the body is
     * declared as application/json, and both are sent as one HttpEntity through
     * putForEntityWithHttpEntity so the headers travel with the body.
     */
    public VcfaServiceAccount updateServiceAccountWithApiVersion(String id, VcfaServiceAccount vcfaServiceAccount, String apiVersionHeader) {
        HttpHeaders headers = new HttpHeaders();
        headers.set(HttpHeaders.ACCEPT, apiVersionHeader);
        headers.setContentType(MediaType.APPLICATION_JSON);

        HttpEntity<VcfaServiceAccount> requestEntity = new HttpEntity<>(vcfaServiceAccount, headers);

        var response = client.putForEntityWithHttpEntity(
                String.format("/tm/cloudapi/1.0.0/serviceAccounts/urn:vcloud:serviceAccount:%s", id),
                requestEntity,
                VcfaServiceAccount.class);
        log.info("Updated service account [id={}, name={}] response [{}]",
                id,
                vcfaServiceAccount != null ? vcfaServiceAccount.getName() : "null",
                response.getStatusCode());
        return response.getBody();
    }

    /**
     * First device-flow step. It posts client_id as a form to device_authorization and returns the
     * response fields as strings. The form content type makes Spring encode the MultiValueMap as
     * key=value pairs rather than JSON.
     */
    public Map<String, String> invokeDeviceAuthorization(String serviceAccountId) {
        MultiValueMap<String, String> formData = new LinkedMultiValueMap<>();
        formData.add("client_id", serviceAccountId);

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

        return client.postForEntity(
                        "/tm/oauth/provider/device_authorization",
                        formData,
                        headers,
                        new ParameterizedTypeReference<Map<String, String>>() {
                        })
                .getBody();
    }

    /**
     * Approves a user code through VCFA's deviceLookup/grant endpoint as the authenticated user.
     * The code is sent as JSON {"userCode": ...}, and only the status is logged.
     */
    public void grantDeviceAuthorizationUserCode(String userCode) {
        Map<String, String> requestBody = new HashMap<>();
        requestBody.put("userCode", userCode);

        ResponseEntity<Map<String, Object>> response = client.postForEntity(
                "/tm/cloudapi/1.0.0/deviceLookup/grant",
                requestBody,
                new ParameterizedTypeReference<>() {
                });
        log.info("grantDeviceAuthorizationUserCode ({})", response.getStatusCode());
    }

    /**
     * Final device-flow step. It exchanges the device code for tokens using the standard
     * device_code grant type and returns the token response fields. It is meant to follow the
     * user-code grant for the same authorization.
     */
    public Map<String, String> grantDeviceAuthorizationDeviceCode(String serviceAccountId, String deviceCode) {
        MultiValueMap<String, String> formData = new LinkedMultiValueMap<>();
        formData.add("client_id", serviceAccountId);
        formData.add("device_code", deviceCode);
        formData.add("grant_type", "urn:ietf:params:oauth:grant-type:device_code");

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

        return client.postForEntity(
                        "/tm/oauth/provider/token",
                        formData,
                        headers,
                        new ParameterizedTypeReference<Map<String, String>>() {
                        })
                .getBody();
    }

    /**
     * Deletes a Service Account on VCFA. It will fetch the list of all available service accounts, filter it and call
     * delete API if name/username provided matches if it exists.
     */
    public void deleteServiceAccount(String username) {
        // One GET with no paging parameters, so only accounts contained in that single response
        // are searched.
        var vcfaServiceAccounts = client.getForObject(
                "/tm/cloudapi/1.0.0/serviceAccounts",
                VcfaServiceAccounts.class);
        // Matching is by exact, case-sensitive name. If several accounts match, findAny picks one;
        // if none match, no delete is sent. The id from the listing is used in the delete path as
        // it is, without the URN prefix that the other account methods add.
        vcfaServiceAccounts.getValues().stream()
                .filter(account -> account.getName().equals(username))
                .map(VcfaServiceAccount::getId)
                .findAny()
                .ifPresent(urn -> client.delete(
                        String.format("/tm/cloudapi/1.0.0/serviceAccounts/%s", urn),
                        Void.class));
    }

    /**
     * Fetches the list of configured SDDC Manager endpoints in VCFA.
     */
    public List<VcfaSddcManagerEndpoint> getConfiguredSddcMgrEndpoints() {
        // Sends an entity with no body or headers of its own. A null response or a null list
        // yields an empty list, so callers never receive null.
        var response = client.getForObject(
                "/tm/cloudapi/1.0.0/vcfInfraEndpoints/",
                new HttpEntity<>(null),
                new ParameterizedTypeReference<VcfaSddcManagerEndpointsResponse>() {});
        return response != null && response.getValues() != null ? response.getValues() : List.of();
    }

    /**
     * Call the VCFA API endpoint to propagate SDDC Manager endpoints to VCFA.
     */
    public void propagateSddcMgrEndpoints(VcfaSddcManagerEndpoint vcfaSddcManagerEndpoint) {
        // Posts a single endpoint and logs the response body masked through JsonUtils.
        HttpEntity<VcfaSddcManagerEndpoint> requestEntity = new HttpEntity<>(vcfaSddcManagerEndpoint);
        ResponseEntity<VcfaSddcManagerEndpoint> response = client.postForEntity(
                        "/tm/cloudapi/1.0.0/vcfInfraEndpoints/",
                        requestEntity,
                        VcfaSddcManagerEndpoint.class);
        log.info("Propagate Sddc Manager endpoints to VCFA response ({}): {}", response.getStatusCode(),
                JsonUtils.toJsonMaskedString(response.getBody()));

        // A non-2xx status that reaches this check is logged and raised as a VcfaClientException
        // with no message key.
        if (!response.getStatusCode().is2xxSuccessful()) {
            log.error("Failed to propagate SDDC Manager endpoints to VCFA. The response status code is {}",
                    response.getStatusCode().value());
            throw new VcfaClientException();
        }
    }

    /**
     * Calls the VCFA API endpoint to propagate the Fleet Depot Service data to VCFA.
     *
     * @return The VCFA task to search for a complete status to know when the propagation is done
     */
    public VcfaTask propagateFdsData(VcfaFdsPropagationData vcfaFdsPropagationData) {
        // An empty id selects the POST that creates a new depot entity.
        return propagateFdsData(vcfaFdsPropagationData, Optional.empty());
    }

    public VcfaTask updateFdsData(VcfaFdsPropagationData vcfaFdsPropagationData, String fdsEntityId) {
        // A present id selects the PUT that replaces that existing entity.
        return propagateFdsData(vcfaFdsPropagationData, Optional.of(fdsEntityId));
    }

    /**
     * Null data fails with a localized VcfaClientException before any request is made. A present
     * id gives PUT /cloudapi/1.0.0/entities/<id>; an empty one gives a POST to the
     * fdsServiceCapability 1.0.0 entity type. Either way, the result is a 2xx check followed by
     * resolving the task from the response headers.
     */
    private VcfaTask propagateFdsData(VcfaFdsPropagationData vcfaFdsPropagationData, Optional<String> fdsEntityId) {
        if (vcfaFdsPropagationData == null) {
            throw new VcfaClientException(
                    LocalizableMessageKey.VCF_LCM_VCFA_CLIENT_NULL_FDS_PROPAGATION_DATA,
                    LocalizableMessageKey.VCF_LCM_VCFA_CLIENT_NULL_FDS_PROPAGATION_DATA_RESOLUTION,
                    null,
                    null);
        }

        HttpEntity<VcfaFdsPropagationData> requestEntity = new HttpEntity<>(vcfaFdsPropagationData);
        ResponseEntity<VcfaTask> response;
        if (fdsEntityId.isPresent()) {
            String path = "/cloudapi/1.0.0/entities/" + fdsEntityId.get();
            log.debug("VCFA API endpoint to update the exiting FDS: PUT {}", path);
            // The PUT passes the data object itself, while the POST below passes requestEntity.
            response = client.putForEntity(path, vcfaFdsPropagationData, VcfaTask.class);
        } else {
            response = client.postForEntity(
                    "/cloudapi/1.0.0/entityTypes/urn:vcloud:type:vmware:fdsServiceCapability:1.0.0",
                    requestEntity,
                    VcfaTask.class);
        }
        log.info("Propagate Fleet Depot Service data to VCFA response status code: {}. Response data: {}",
                response.getStatusCode(),
                response.getBody());

        // A non-2xx status that reaches here raises the FDS propagation-failed message key with
        // its resolution key.
        if (!response.getStatusCode().is2xxSuccessful()) {
            log.error("Error - expected 2xx status code when propagating Fleet Depot Service to VCFA, but actual status code is {}",
                    response.getStatusCode());
            throw new VcfaClientException(
                    LocalizableMessageKey.VCF_LCM_VCFA_CLIENT_FDS_DATA_PROPAGATION_FAILED,
                    LocalizableMessageKey.VCF_LCM_VCFA_CLIENT_FDS_DATA_PROPAGATION_FAILED_RESOLUTION,
                    null,
                    null);
        }

        // The VcfaTask body from this response is not returned; the task is fetched again from the
        // URL in the headers.
        VcfaTask propagateFdsVcfaTask = getVcfaTaskFromResponse(response.getHeaders());
        log.info("Found VCFA task to propagate Depot Service {}", propagateFdsVcfaTask.getHref());
        return propagateFdsVcfaTask;
    }

    /**
     * Gets the registered Fleet Depot Service entity in VCFA if exists, empty otherwise.
     */
    public Optional<VcfaFdsEntity> getVcfaFdsEntity() {
        // Lists entities of the fdsServiceCapability type. A null response or a resultTotal of 0
        // gives empty; otherwise only the first value is returned, even if there are several.
        VcfaFdsEntities vcfaFdsEntities = client.getForObject(
                        "/cloudapi/1.0.0/entities/types/vmware/fdsServiceCapability/1.0.0",
                        VcfaFdsEntities.class);
        log.info("Get registered Fleet Depot Service entity VCFA response data: {}", vcfaFdsEntities);
        if (vcfaFdsEntities == null) {
            return Optional.empty();
        }
        if (vcfaFdsEntities.getResultTotal() == 0) {
            log.info("No registered Fleet Depot Service entity found in VCFA");
            return Optional.empty();
        }
        // Assumes values holds an element whenever resultTotal is above zero; getFirst throws
        // NoSuchElementException on an empty list.
        return Optional.of(vcfaFdsEntities.getValues().getFirst());
    }

    /**
     * Deletes the Fleet Depot Service entity in VCFA.
     */
    public VcfaTask deleteVcfaFdsEntity(String vcfaFdsEntityId) {
        // Returns the task named in the DELETE response headers rather than anything from the
        // body.
        String path = "/cloudapi/1.0.0/entities/" + vcfaFdsEntityId;
        ResponseEntity<Object> response = client.deleteForResponse(path);
        VcfaTask deleteFdsVcfaTask = getVcfaTaskFromResponse(response.getHeaders());
        log.info("Found VCFA task to delete Fleet Depot Service {}", deleteFdsVcfaTask.getHref());
        return deleteFdsVcfaTask;
    }

    /**
     * Location wins over x-vmware-vcloud-task-location when both are present. If neither yields a
     * URI, a VcfaClientException with no message key is thrown.
     */
    private VcfaTask getVcfaTaskFromResponse(HttpHeaders httpHeaders) {
        URI vcfaTaskHref = null;
        if (httpHeaders.getLocation() != null) {
            vcfaTaskHref = httpHeaders.getLocation();
        } else if (httpHeaders.containsKey("x-vmware-vcloud-task-location")) {
            String vcfaTask = httpHeaders.getFirst("x-vmware-vcloud-task-location");
            log.debug("Found the key '{}' in the headers from the response with the VCFA task: {}", "x-vmware-vcloud-task-location", vcfaTask);
            // requireNonNull covers a header key present with no value, and URI.create throws
            // IllegalArgumentException on a malformed value.
            vcfaTaskHref = URI.create(Objects.requireNonNull(vcfaTask));
        }
        if (vcfaTaskHref == null) {
            log.error("Failed to get VCFA task from headers {}", httpHeaders);
            throw new VcfaClientException();
        }
        // Only the path is kept, so scheme, host and query are dropped and the task is requested
        // relative to the client's own base. getVcfaTask parses the string again, which leaves a
        // bare path unchanged.
        return getVcfaTask(vcfaTaskHref.getPath());
    }

    /**
     * Public so callers can re-fetch a task by its href. A full URL or a bare path both work,
     * since only the path part is used; e.g. a URL ending in /api/task/7?x=1 is requested as
     * /api/task/7.
     */
    public VcfaTask getVcfaTask(String taskHref) {
        String path = getPathFromFullUrl(taskHref);
        HttpHeaders headers = new HttpHeaders();
        headers.set(HttpHeaders.ACCEPT, VCFA_APPLICATION_JSON_WILDCARD);
        return client.getForObject(
                path,
                new HttpEntity<>(headers),
                new ParameterizedTypeReference<VcfaTask>() {});
    }

    /**
     * Query and fragment are discarded. A null string makes URI.create throw NullPointerException,
     * and a malformed one makes it throw IllegalArgumentException.
     */
    private String getPathFromFullUrl(String fullUrl) {
        URI fullUri = URI.create(fullUrl);
        return fullUri.getPath();
    }
}
