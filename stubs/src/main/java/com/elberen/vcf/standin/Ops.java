// Part of the stand-in server (see StandIn): the operations platform's cluster admin API (/casa/...: session token,
// local accounts) and its suite API (/suite-api/...: token for a user name and password, the platform's inventory of
// components with their nodes, the requests its inventory changes start, which end COMPLETED, and the legacy
// environments it knows, none). It keeps the accounts and components it is sent.
package com.elberen.vcf.standin;

import static com.elberen.vcf.standin.StandIn.JSON;
import static com.elberen.vcf.standin.StandIn.secret;

import com.elberen.vcf.standin.StandIn.Reply;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

class Ops {
  private static final String INVENTORY = "/suite-api/internal/vcf/inventory/components";
  private static final String REQUESTS = "/suite-api/internal/vcf/requests/";
  static final String USERS = "/casa/auth/users";

  private final Map<String, JsonNode> accounts = new LinkedHashMap<>();
  private final Map<String, ObjectNode> components = new LinkedHashMap<>();
  private final Map<String, ObjectNode> requests = new LinkedHashMap<>();

  /** Answers a request below /casa/ or /suite-api/, or null to leave it to the documents. */
  synchronized Reply handle(String method, String path, Map<String, String> query, JsonNode body) {
    String route = method + " " + path;
    // The body and headers are not read, so any caller gets fresh tokens; the real cluster admin
    // API grants a session only for valid credentials.
    if (route.equals("POST /casa/authorize")) {
      return Reply.json(200, JSON.createObjectNode().put("accessToken", secret()).put("refreshToken", secret()));
    }
    if (path.equals(USERS)) {
      String username = body == null ? "" : body.path("username").asText("");
      if (username.isBlank()) {
        return Reply.error(400, "username is required");
      }
      return switch (method) {
        case "POST" -> accounts.putIfAbsent(username, body) == null ? Reply.empty(201)
            : Reply.error(409, "User " + username + " exists");
        case "DELETE" -> accounts.remove(username) != null ? Reply.empty(200)
            : Reply.error(404, "User " + username + " not found");
        default -> null;
      };
    }
    // The body is not read here, so any user name and password, or none at all, gets a fresh
    // token; the real suite API issues one only for valid credentials.
    if (route.equals("POST /suite-api/api/auth/token/acquire")) {
      return Reply.json(200, JSON.createObjectNode().put("token", secret()));
    }
    if (route.equals("GET /suite-api/internal/vcf/lcm/migration/environments")) {
      return Reply.json(200, JSON.createObjectNode().set("legacyEnvironments", JSON.createArrayNode()));
    }
    if (route.equals("DELETE /suite-api/internal/vcf/lcm/migration/legacydata")) {
      return request();
    }
    if (method.equals("GET") && path.startsWith(REQUESTS)) {
      ObjectNode request = requests.get(path.substring(REQUESTS.length()));
      return request == null ? Reply.error(404, "Request " + path.substring(REQUESTS.length()) + " not found")
          : Reply.json(200, request);
    }
    if (path.startsWith(INVENTORY)) {
      return inventory(method, path.substring(INVENTORY.length()), query, body);
    }
    return null;
  }

  private Reply inventory(String method, String rest, Map<String, String> query, JsonNode body) {
    if (rest.isEmpty()) {
      switch (method) {
        case "GET" -> {
          ArrayNode list = JSON.createArrayNode();
          String type = query.get("componentType");
          components.values().stream().filter(c -> type == null || type.equals(c.path("componentType").asText()))
              .forEach(list::add);
          return Reply.json(200, JSON.createObjectNode().set("components", list));
        }
        case "POST", "PUT" -> {
          String id = body == null ? "" : body.path("componentUuid").asText("");
          if (id.isBlank()) {
            return Reply.error(400, "componentUuid is required");
          }
          if (method.equals("POST") && components.containsKey(id)) {
            return Reply.error(409, "Component " + id + " is registered");
          }
          if (method.equals("PUT") && !components.containsKey(id)) {
            return Reply.error(404, "Component " + id + " not found");
          }
          components.put(id, (ObjectNode) body);
          return request();
        }
        default -> {
          return null;
        }
      }
    }
    String[] parts = rest.substring(1).split("/");
    ObjectNode component = components.get(parts[0]);
    if (component == null) {
      return Reply.error(404, "Component " + parts[0] + " not found");
    }
    if (parts.length == 2 && parts[1].equals("nodes") && method.equals("POST")) {
      body.path("nodes").forEach(component.withArray("nodes")::add);
      return request();
    }
    return switch (method) {
      case "GET" -> Reply.json(200, component);
      case "DELETE" -> {
        components.remove(parts[0]);
        yield request();
      }
      default -> null;
    };
  }

  private Reply request() {
    String id = UUID.randomUUID().toString();
    ObjectNode request = JSON.createObjectNode().put("requestId", id);
    request.putObject("executionStatus").put("status", "COMPLETED");
    requests.put(id, request);
    return Reply.json(200, request);
  }
}
