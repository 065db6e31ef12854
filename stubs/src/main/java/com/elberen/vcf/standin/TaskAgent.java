// Part of the stand-in server (see StandIn): the SDDC LCM's task agent. The Fleet services queue the SDDC LCM's work
// as SDDC service tasks; the agent polls each Fleet service (GET /v1/sddc-service-tasks) for the SDDC LCM ids it
// stands in for (those set, all on the stand-in's /v1/ API; or else all the Fleet services list, each on its own API
// /sddc-lcms/{id}/v1/...), sends each task's request to that API, follows the task that request started to its end (its
// status path, id and status JSON paths and end states come with the task) and reports the outcome (PATCH
// /v1/sddc-service-tasks/{taskId}): the API response of a plain request, or the SDDC LCM task it followed.
package com.elberen.vcf.standin;

import static com.elberen.vcf.standin.StandIn.JSON;

import com.elberen.vcf.standin.StandIn.Reply;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

@Slf4j
class TaskAgent {
  private final StandIn standIn;
  private final List<String> fleetUrls;
  private final List<String> sddcIds;
  private final String serviceName;
  private final String authorization;
  private final HttpClient http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
  private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();

  TaskAgent(StandIn standIn) {
    this.standIn = standIn;
    this.fleetUrls = standIn.list("standin.agent.fleet-urls", "").stream().map(url -> url.replaceAll("/+$", "")).toList();
    this.sddcIds = standIn.list("standin.agent.sddc-ids", "");
    this.serviceName = standIn.setting("standin.agent.service-name", "sddc-lcm");
    this.authorization = standIn.setting("standin.agent.authorization", "");
  }

  void start() {
    long pollMs = Long.parseLong(standIn.setting("standin.agent.poll-ms", "1000"));
    timer.scheduleWithFixedDelay(this::poll, 0, pollMs, TimeUnit.MILLISECONDS);
    log.info("Task agent running the SDDC service tasks of {} for SDDC LCMs {}", fleetUrls, sddcIds);
  }

  void stop() {
    timer.shutdownNow();
  }

  private void poll() {
    List<String> ids = sddcIds.isEmpty() ? registeredSddcLcms() : sddcIds;
    for (String fleetUrl : fleetUrls) {
      for (String sddcId : ids) {
        try {
          JsonNode tasks = send("GET", fleetUrl + "/v1/sddc-service-tasks?sddcServiceId=" + encode(sddcId)
              + "&sddcServiceName=" + encode(serviceName) + "&taskAgentWorkerId=standin&limit=10", null);
          for (JsonNode task : tasks.path("elements")) {
            ObjectNode update;
            try {
              update = run(sddcIds.isEmpty() ? "/sddc-lcms/" + sddcId : "", task.path("input"));
            } catch (IOException | RuntimeException e) {
              update = JSON.createObjectNode().put("status", "FAILED").put("reasonForIncompletion", e.toString());
            }
            String taskId = task.path("taskId").asText();
            update.put("taskId", taskId).put("stepId", task.path("stepId").asText());
            send("PATCH", fleetUrl + "/v1/sddc-service-tasks/" + encode(taskId) + "?sddcServiceName=" + encode(serviceName), update);
            log.info("SDDC service task {} ({}) ended {}", taskId, text(task.path("input"), "startTaskUrlPath", ""),
                update.path("status").asText());
          }
        } catch (IOException | RuntimeException e) {
          log.warn("Polling {} for the tasks of SDDC LCM {} failed: {}", fleetUrl, sddcId, e.toString());
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
          return;
        }
      }
    }
  }

  /** The ids of the SDDC LCMs the Fleet services list (those that list none are left out). */
  private List<String> registeredSddcLcms() {
    Set<String> ids = new LinkedHashSet<>();
    for (String fleetUrl : fleetUrls) {
      try {
        for (int page = 1, pages = 1; page <= pages; page++) {
          JsonNode sddcLcms = send("GET", fleetUrl + "/v1/sddc-lcms?pageSize=200&pageNumber=" + page, null);
          sddcLcms.path("sddcLcms").forEach(sddcLcm -> ids.add(sddcLcm.path("id").asText()));
          pages = sddcLcms.path("pageMetadata").path("totalPages").asInt();
        }
      } catch (IOException | RuntimeException e) {
        log.debug("{} lists no SDDC LCMs: {}", fleetUrl, e.toString());
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
    return List.copyOf(ids);
  }

  /**
   * Runs one task's request on the SDDC LCM's API (below prefix) and, when it starts a task, follows that task; gives
   * the update to report.
   */
  private ObjectNode run(String prefix, JsonNode input) throws IOException {
    ObjectNode update = JSON.createObjectNode();
    ObjectNode output = update.putObject("output");
    Reply started = standIn.call(text(input, "startTaskMethod", "POST"), prefix + text(input, "startTaskUrlPath", "/"), input.get("startTaskBody"));
    String statusPath = text(input, "taskStatusUrlPath", "");
    if (statusPath.isEmpty()) {
      output.putObject("apiResponse").put("httpStatusCode", started.status()).set("responseBody", started.json());
      return update.put("status", "COMPLETED");
    }
    if (started.status() >= 300) {
      return update.put("status", "FAILED").put("reasonForIncompletion", started.status() + " " + started.text());
    }
    String taskId = started.json().at(pointer(text(input, "taskIdJsonPath", "$.id"))).asText();
    for (int attempt = 0; attempt < 100; attempt++) {
      Reply status = standIn.call(text(input, "taskStatusMethod", "GET"), prefix + statusPath.replace("{{taskId}}", taskId), null);
      String state = status.status() < 300 ? status.json().at(pointer(text(input, "taskStatusJsonPath", "$.status"))).asText() : "";
      output.set("taskOutput", status.json());
      if (contains(input.path("taskSuccessStates"), state, "SUCCEEDED")) {
        return update.put("status", "COMPLETED");
      }
      if (status.status() >= 300 || contains(input.path("taskFailureStates"), state, "FAILED")) {
        return update.put("status", "FAILED").put("reasonForIncompletion", "Task " + taskId + " ended " + status.status() + " " + state);
      }
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        break;
      }
    }
    return update.put("status", "FAILED").put("reasonForIncompletion", "Task " + taskId + " did not end");
  }

  private JsonNode send(String method, String url, JsonNode body) throws IOException, InterruptedException {
    HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(30))
        .header("Accept", "application/json")
        .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body.toString()));
    if (body != null) {
      request.header("Content-Type", "application/json");
    }
    if (!authorization.isEmpty()) {
      request.header("Authorization", authorization);
    }
    HttpResponse<String> response = http.send(request.build(), HttpResponse.BodyHandlers.ofString());
    if (response.statusCode() >= 300) {
      throw new IOException(method + " " + url + ": " + response.statusCode() + " " + response.body());
    }
    return response.body().isEmpty() ? JSON.createObjectNode() : JSON.readTree(response.body());
  }

  private static String text(JsonNode node, String field, String defaultValue) {
    return node.hasNonNull(field) ? node.get(field).asText() : defaultValue;
  }

  private static boolean contains(JsonNode states, String state, String defaultState) {
    if (!states.isArray()) {
      return state.equals(defaultState);
    }
    for (JsonNode s : states) {
      if (s.asText().equals(state)) {
        return true;
      }
    }
    return false;
  }

  /** A simple JSON path ($.a.b[0]) as a JSON pointer (/a/b/0). */
  private static String pointer(String jsonPath) {
    return jsonPath.replaceFirst("^\\$", "").replaceAll("\\[(\\d+)]", ".$1").replace('.', '/');
  }

  private static String encode(String value) {
    return URLEncoder.encode(value, StandardCharsets.UTF_8);
  }
}
