// Part of the stand-in server (see StandIn): the automation platform's APIs (https, port 443) that the Fleet Build
// Service calls with a service account's refresh token: access tokens (POST /tm/oauth/provider/token, a form; a refresh
// token stays valid and the grant answers the login's current one, a new one once its account was set to rotate its
// token on next login, which then turns NEVER), service accounts (/tm/cloudapi/1.0.0/serviceAccounts/{id}, the id
// also as the last part of a URN: PUT keeps one, GET gives it), SDDC Manager endpoints
// (/tm/cloudapi/1.0.0/vcfInfraEndpoints/: POST adds one, GET lists them) and defined entities (POST
// /cloudapi/1.0.0/entityTypes/{type URN} creates one of that type, GET /cloudapi/1.0.0/entities/types/{vendor}/{name}/
// {version} lists them, PUT /cloudapi/1.0.0/entities/{id} changes one), each entity change answered 202 with its task
// in the Location header (GET /api/task/{id}; it ends with success when it is read). It keeps what it is sent.
package com.elberen.vcf.standin;

import static com.elberen.vcf.standin.StandIn.JSON;
import static com.elberen.vcf.standin.StandIn.form;
import static com.elberen.vcf.standin.StandIn.secret;

import com.elberen.vcf.standin.StandIn.Reply;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class Automation {
  private static final String ACCOUNTS = "/tm/cloudapi/1.0.0/serviceAccounts/";
  private static final String ENDPOINTS = "/tm/cloudapi/1.0.0/vcfInfraEndpoints";
  private static final String ENTITY_TYPES = "/cloudapi/1.0.0/entityTypes/";
  private static final String ENTITIES_OF_TYPE = "/cloudapi/1.0.0/entities/types/";
  private static final String ENTITIES = "/cloudapi/1.0.0/entities/";
  private static final String TASKS = "/api/task/";

  private final Map<String, String> refreshTokens = new LinkedHashMap<>();
  private final Map<String, String> sessions = new LinkedHashMap<>();
  private final Map<String, String> rotateOnNextLogin = new LinkedHashMap<>();
  private final Map<String, ObjectNode> accounts = new LinkedHashMap<>();
  private final List<JsonNode> endpoints = new ArrayList<>();
  private final Map<String, ObjectNode> entities = new LinkedHashMap<>();
  private final Map<String, ObjectNode> tasks = new LinkedHashMap<>();

  /** Answers a request of the automation platform, or null to leave it to the documents. */
  synchronized Reply handle(String method, String path, String authorization, byte[] body, String baseUrl)
      throws IOException {
    // The Authorization header is read only to tie a PUT of a service account to its login. No
    // request here is refused for a missing or unknown token, unlike the platform, which answers
    // 401.
    if (method.equals("POST") && path.equals("/tm/oauth/provider/token")) {
      return token(form(new String(body, StandardCharsets.UTF_8)));
    }
    if (path.startsWith(ACCOUNTS)) {
      String id = path.substring(ACCOUNTS.length());
      return account(method, id.substring(id.lastIndexOf(':') + 1), authorization, body);
    }
    if (path.equals(ENDPOINTS) || path.equals(ENDPOINTS + "/")) {
      if (method.equals("POST")) {
        endpoints.add(JSON.readTree(body));
        return Reply.json(201, endpoints.getLast());
      }
      return method.equals("GET") ? Reply.json(200, page(endpoints)) : null;
    }
    if (method.equals("POST") && path.startsWith(ENTITY_TYPES)) {
      String typeUrn = path.substring(ENTITY_TYPES.length());
      ObjectNode entity = ((ObjectNode) JSON.readTree(body)).put("id", UUID.randomUUID().toString())
          .put("type", typeUrn.substring(typeUrn.indexOf(":type:") + 6).replace(':', '/')).put("entityState", "RESOLVED");
      entities.put(entity.path("id").asText(), entity);
      return started("Create entity " + entity.path("id").asText(), baseUrl);
    }
    if (method.equals("GET") && path.startsWith(ENTITIES_OF_TYPE)) {
      String type = path.substring(ENTITIES_OF_TYPE.length());
      return Reply.json(200, page(entities.values().stream().filter(e -> e.path("type").asText().equals(type))
          .map(JsonNode.class::cast).toList()));
    }
    if (method.equals("PUT") && path.startsWith(ENTITIES)) {
      ObjectNode entity = entities.get(path.substring(ENTITIES.length()));
      if (entity == null) {
        return Reply.error(404, "Entity " + path.substring(ENTITIES.length()) + " not found");
      }
      entity.setAll((ObjectNode) JSON.readTree(body));
      return started("Update entity " + entity.path("id").asText(), baseUrl);
    }
    if (method.equals("GET") && path.startsWith(TASKS)) {
      ObjectNode task = tasks.get(path.substring(TASKS.length()));
      if (task == null) {
        return Reply.error(404, "Task " + path.substring(TASKS.length()) + " not found");
      }
      return Reply.json(200, task.put("status", "success"));
    }
    return null;
  }

  private Reply token(Map<String, String> form) {
    String given = form.getOrDefault("refresh_token", "");
    if (!"refresh_token".equals(form.get("grant_type")) || given.isBlank()) {
      return Reply.error(400, "grant_type refresh_token with a refresh_token is required");
    }
    String current = refreshTokens.computeIfAbsent(given, t -> t);
    String accountId = rotateOnNextLogin.remove(current);
    if (accountId != null) {
      String rotated = secret();
      refreshTokens.replaceAll((token, login) -> login.equals(current) ? rotated : login);
      refreshTokens.put(rotated, rotated);
      accounts.get(accountId).put("tokenRotation", "NEVER");
    }
    // The access token never lapses in this stub: expires_in is always 3600, but sessions are
    // never dropped. The platform stops accepting a token once it expires.
    String access = secret();
    sessions.put(access, refreshTokens.get(given));
    return Reply.json(200, JSON.createObjectNode().put("access_token", access).put("token_type", "Bearer")
        .put("expires_in", 3600).put("refresh_token", refreshTokens.get(given)));
  }

  private Reply account(String method, String id, String authorization, byte[] body) throws IOException {
    switch (method) {
      case "GET" -> {
        ObjectNode account = accounts.get(id);
        return account == null ? Reply.error(404, "Service account " + id + " not found") : Reply.json(200, account);
      }
      case "PUT" -> {
        ObjectNode account = (ObjectNode) JSON.readTree(body);
        accounts.put(id, account);
        String session = authorization == null ? null : sessions.get(authorization.replaceFirst("^Bearer ", ""));
        if (session != null && "ONCE_ON_NEXT_LOGIN".equals(account.path("tokenRotation").asText())) {
          rotateOnNextLogin.put(session, id);
        }
        return Reply.json(200, account);
      }
      default -> {
        return null;
      }
    }
  }

  private Reply started(String name, String baseUrl) {
    String id = UUID.randomUUID().toString();
    ObjectNode task = JSON.createObjectNode().put("id", id).put("name", name).put("href", baseUrl + TASKS + id)
        .put("status", "running");
    tasks.put(id, task);
    return new Reply(202, "application/json", task.toString().getBytes(StandardCharsets.UTF_8),
        Map.of("Location", task.path("href").asText()));
  }

  private static ObjectNode page(List<JsonNode> values) {
    ObjectNode page = JSON.createObjectNode().put("resultTotal", values.size()).put("pageCount", 1).put("page", 1)
        .put("pageSize", Math.max(1, values.size()));
    ArrayNode list = page.putArray("values");
    values.forEach(list::add);
    return page;
  }
}
