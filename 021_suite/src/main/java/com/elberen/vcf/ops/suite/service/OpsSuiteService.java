/*
 * Wraps one OpsSuiteClient, built in the constructor from a host name and credentials, and exposes
 * calls for collectors, internal deployment settings, the component inventory, legacy LCM data,
 * workflow request retries and the telemetry global setting. Each method hands off to a sub-client
 * of that shared client and, when the call fails, logs the error and rethrows it as
 * OpsSuiteClientException, so callers handle one exception type. The internal suite-api endpoints
 * return raw JSON strings, which are parsed here with Gson into local model classes. No call order
 * is required once the service is constructed.
 */
package com.elberen.vcf.ops.suite.service;

import com.elberen.vcf.ops.dev.api.stripped.client.invoker.ApiException;
import com.elberen.vcf.ops.dev.api.stripped.client.model.LcmMigrationEnvironmentResponse;
import com.elberen.vcf.ops.dev.api.stripped.client.model.RequestErrorCause;
import com.elberen.vcf.ops.dev.api.stripped.client.model.RequestErrorCauseList;
import com.elberen.vcf.ops.dev.api.stripped.client.model.VcfInventoryComponent;
import com.elberen.vcf.ops.dev.api.stripped.client.model.VcfInventoryComponentList;
import com.elberen.vcf.ops.dev.api.stripped.client.model.VcfInventoryNodeList;
import com.elberen.vcf.ops.dev.api.stripped.client.model.VcfInventoryResponse;
import com.elberen.vcf.ops.dev.api.stripped.client.model.VcfWorkflowRequest;
import com.elberen.vcf.ops.suite.api.client.model.Collector;
import com.elberen.vcf.ops.suite.api.client.model.Collectors;
import com.elberen.vcf.ops.suite.api.client.model.Entry;
import com.elberen.vcf.ops.suite.client.OpsSuiteClient;
import com.elberen.vcf.ops.suite.client.OpsSuiteClientFactory;
import com.elberen.vcf.ops.suite.client.exception.OpsSuiteClientException;
import com.elberen.vcf.ops.suite.model.DeploymentClusterInfo;
import com.elberen.vcf.ops.suite.model.InternalCollector;
import com.elberen.vcf.ops.suite.model.InternalCollectors;
import com.google.gson.Gson;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class OpsSuiteService {

  /**
   * Relative paths on the internal suite API, used through internalSuiteApiClient rather than the
   * generated API clients.
   */
  private static final String DEPLOYMENT_CLUSTER_INFO_PATH = "/suite-api/internal/deployment/cluster/info";
  private static final String DEPLOYMENT_CONFIG_PROPERTIES_PATH =
      "/suite-api/internal/deployment/config/properties/java_util_HashSet";
  private static final String INTERNAL_COLLECTORS_PATH = "/suite-api/internal/collectors";
  /**
   * Body posted by disableConfigWizard; it sets configurationWizardFirstConfigDone to the single
   * value "true".
   */
  private static final String MARK_FIRST_CONFIG_DONE_JSON_PAYLOAD =
      "{\"keyValues\": [ { \"key\":\"configurationWizardFirstConfigDone\", \"values\":[\"true\"] } ] }";
  /**
   * Public so callers can refer to the same global-setting key that enableTelemetry writes and
   * getTelemetry reads.
   */
  public static final String TELEMETRY_ENABLED_KEY = "TELEMETRY_ENABLED";

  /**
   * Created once per service instance and shared by every method; the credentials are only passed
   * to the factory and are not kept in this class.
   */
  private final OpsSuiteClient client;

  public OpsSuiteService(final String fqdn, final String username, final String password,
      final OpsSuiteClientFactory opsSuiteClientFactory) {
    client = opsSuiteClientFactory.createOpsClient(fqdn, username, password);
  }

  public Collectors getCollectors() {
    try {
      Collectors collectors = client.collectors().getCollectors(Collections.emptyList());
      return collectors;
    } catch (Exception exception) {
      log.error("Error occurred while getting collectors", exception);
      throw new OpsSuiteClientException(exception);
    }
  }

  public boolean isCloudProxyActive(final String cloudProxyIpAddress) {
    try {
      final String response = client.internalSuiteApiClient().get(INTERNAL_COLLECTORS_PATH);
      if (response == null) {
        return false;
      }

      final Gson gson = new Gson();
      // Gson yields null for an empty body, which the next check treats the same as a missing
      // list.
      final InternalCollectors collectors = gson.fromJson(response, InternalCollectors.class);
      if (collectors == null || collectors.getCollector() == null) {
        return false;
      }

      return collectors.getCollector().stream()
          .filter(c -> c.getHostName().equalsIgnoreCase(cloudProxyIpAddress))
          .filter(c -> c.getState() == Collector.StateEnum.UP)
          .anyMatch(c -> c.getStatus() == InternalCollector.StatusEnum.ONLINE);
    } catch (Exception exception) {
      log.error("Error occurred while checking cloud proxy with IP: {} is active", cloudProxyIpAddress, exception);
      throw new OpsSuiteClientException(exception);
    }
  }

  /**
   * Only URISyntaxException and MalformedURLException are wrapped here, and nothing is logged; any
   * runtime exception from post propagates unchanged.
   */
  public void disableConfigWizard() {
    log.debug("Disabling config wizard");
    try {
      client.internalSuiteApiClient().post(DEPLOYMENT_CONFIG_PROPERTIES_PATH,
          MARK_FIRST_CONFIG_DONE_JSON_PAYLOAD);
    } catch (URISyntaxException | MalformedURLException e) {
      throw new OpsSuiteClientException(e);
    }
  }

  /**
   * Returns the parsed info, or throws OpsSuiteClientException with no cause when the response is
   * null or parses to null, for example an empty body.
   */
  public DeploymentClusterInfo getDeploymentClusterInfo() {
    log.info("Fetching cluster deployment info");
    try {
      final String response = client.internalSuiteApiClient().get(DEPLOYMENT_CLUSTER_INFO_PATH);
      if (response != null) {
        Gson gson = new Gson();
        DeploymentClusterInfo deploymentClusterInfo = gson.fromJson(response, DeploymentClusterInfo.class);
        if (deploymentClusterInfo != null) {
          return deploymentClusterInfo;
        }
      }
    } catch (Exception exception) {
      log.error("Error occurred while fetching cluster deployment info", exception);
      throw new OpsSuiteClientException(exception);
    }
    // Reached only when the request succeeded but produced no usable body, so the exception has no
    // cause.
    log.error("Failed to fetch cluster deployment info");
    throw new OpsSuiteClientException();
  }

  /**
   * Passes legacyUuid through unchanged along with a fixed true flag, and wraps any Exception.
   */
  public VcfInventoryResponse registerComponent(
      final VcfInventoryComponent component, final String legacyUuid) {

    try {
      return client.componentsInventory().createNewComponent(component, legacyUuid, true);
    } catch (Exception e) {
      log.error("Error occurred while creating new component", e);
      throw new OpsSuiteClientException(e);
    }
  }

  /**
   * Makes the same call as syncComponent, but catches only ApiException, so runtime exceptions
   * escape unwrapped and unlogged here.
   */
  public VcfInventoryResponse updateComponent(final VcfInventoryComponent component) {
    try {
      return client.componentsInventory().updateExistingComponent(component, true, true);
    } catch (ApiException exception) {
      log.error("Error occurred while updating component with id: {}", component.getComponentUuid(), exception);
      throw new OpsSuiteClientException(exception);
    }
  }

  /**
   * Catches only ApiException; other exceptions from createNewNode propagate as they are.
   */
  public VcfInventoryResponse addNewNodes(final String componentUuid,
      final VcfInventoryNodeList vcfInventoryNodeList) {
    try {
      return client.componentsInventory().createNewNode(componentUuid, vcfInventoryNodeList, true);
    } catch (ApiException exception) {
      log.error("Error occurred while adding new nodes to component with id: {}", componentUuid, exception);
      throw new OpsSuiteClientException(exception);
    }
  }

  /**
   * Same request as updateComponent, but wraps any Exception, runtime ones included.
   */
  public VcfInventoryResponse syncComponent(final VcfInventoryComponent component) {
    try {
      return client.componentsInventory().updateExistingComponent(component, true, true);
    } catch (Exception exception) {
      log.error("Error occurred while updating component with id: {}", component.getComponentUuid(), exception);
      throw new OpsSuiteClientException(exception);
    }
  }

  public VcfInventoryComponent getComponent(final String componentId) {
    try {
      return client.componentsInventory().getComponentByUUID(componentId, true);
    } catch (Exception exception) {
      log.error("Error occurred while getting component with id: {}", componentId, exception);
      throw new OpsSuiteClientException(exception);
    }
  }

  /**
   * componentType is passed through as given; filtering is done by the inventory API, not here.
   */
  public VcfInventoryComponentList getComponents(final String componentType) {
    try {
      return client.componentsInventory().getAllComponentsInventory(componentType, true);
    } catch (Exception exception) {
      log.error("Error occurred while getting all components with type: {}", componentType, exception);
      throw new OpsSuiteClientException(exception);
    }
  }

  public VcfInventoryResponse deleteComponent(final String componentId) {
    try {
      return client.componentsInventory().deleteComponent(componentId, true);
    } catch (Exception exception) {
      log.error("Error occurred while deleting component with id: {}", componentId, exception);
      throw new OpsSuiteClientException(exception);
    }
  }

  public LcmMigrationEnvironmentResponse getLegacyComponents() {
    try {
      return client.lcmMigrationController().getAllLcmEnvironments(true);
    } catch (Exception exception) {
      log.error("Error occurred while getting legacy components", exception);
      throw new OpsSuiteClientException(exception);
    }
  }

  public VcfInventoryResponse deleteLegacyComponents() {
    try {
      return client.lcmMigrationController().deleteLegacyLcmdata(true);
    } catch (Exception exception) {
      log.error("Error occurred while deleting legacy components", exception);
      throw new OpsSuiteClientException(exception);
    }
  }

  /**
   * Wraps the caller's causes in a RequestErrorCauseList and sends it as a patch for the given
   * request id. A null or empty list is passed on without a check.
   */
  public void retryRequest(final String requestId, final List<RequestErrorCause> errorCauseList) {
    try {
      RequestErrorCauseList causeList = new RequestErrorCauseList();
      causeList.setErrorCauses(errorCauseList);
      client.workflowRequestsApi().patchRetryRequest(requestId, causeList, true);
    } catch (ApiException exception) {
      log.error("Error occurred while retrying request with id in OPS Platform: {}", requestId, exception);
      throw new OpsSuiteClientException(exception);
    }
  }

  public VcfWorkflowRequest getRequestDetails(final String requestId) {
    try {
      return client.workflowRequestsApi().getRequestById(requestId, true);
    } catch (ApiException exception) {
      log.error("Error occurred while acquiring details for request with id {}", requestId, exception);
      throw new OpsSuiteClientException(exception);
    }
  }

  /**
   * Writes the string "true" for the telemetry key. The catch names the suite API invoker's
   * ApiException, a different class from the imported one used by the inventory and workflow
   * methods.
   */
  public void enableTelemetry() {
    try {
      client.deploymentApi().updateGlobalSettingValue(TELEMETRY_ENABLED_KEY, "true");
    } catch (com.elberen.vcf.ops.suite.api.client.invoker.ApiException exception) {
      log.error("Error occurred while enabling OPS telemetry", exception);
      throw new OpsSuiteClientException(exception);
    }
  }

  /**
   * Reads only the first value the entry's collection yields. Boolean.valueOf gives true just for
   * "true" in any case, so ["TRUE"] gives true and ["yes"] gives false. A missing entry, null
   * values or an empty list log a warning and return false.
   */
  public boolean getTelemetry() {
    try {
      Entry entry = client.deploymentApi().getGlobalSettingValue(TELEMETRY_ENABLED_KEY);
      if (entry != null && entry.getValues() != null && entry.getValues().size() > 0) {
        return Boolean.valueOf(entry.getValues().iterator().next());
      } else {
        log.warn("Couldn't find OPS telemetry entry. Defaulting to false");
        return Boolean.FALSE;
      }
    } catch (com.elberen.vcf.ops.suite.api.client.invoker.ApiException exception) {
      log.error("Error occurred while fetching OPS telemetry", exception);
      throw new OpsSuiteClientException(exception);
    }
  }
}
