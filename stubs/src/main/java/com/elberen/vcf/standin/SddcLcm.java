// Part of the stand-in server (see StandIn): the SDDC LCM's build API below /v1/. Components are made from the specs
// they are installed with and change with each update, config change, action and upgrade; the changes that run as
// tasks on the SDDC LCM answer 202 with a task that ends SUCCEEDED when it is polled (GET /v1/tasks/{id}). Health,
// the inventory and anything else that is only read are documents (PUT to change them).
package com.elberen.vcf.standin;

import static com.elberen.vcf.standin.StandIn.JSON;
import static com.elberen.vcf.standin.StandIn.secret;

import com.elberen.vcf.standin.StandIn.Reply;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;

class SddcLcm {
  private static final Set<String> SPEC_KINDS = Set.of("OvaComponentSpec", "VspComponentSpec", "VspClusterSpec", "ComponentImportSpec");
  private static final List<String> COMPONENT_FIELDS = List.of("componentType", "version", "size", "fqdn", "certificate", "scope", "vcenter");

  private final Map<String, ObjectNode> components = new LinkedHashMap<>();
  private final Map<String, ObjectNode> configs = new LinkedHashMap<>();
  private final Map<String, String> statuses = new LinkedHashMap<>();
  private final Map<String, ObjectNode> standaloneNodes = new LinkedHashMap<>();
  private final Map<String, ObjectNode> backups = new LinkedHashMap<>();
  private final Map<String, Map<String, ObjectNode>> bundles = new LinkedHashMap<>();
  private final Map<String, ObjectNode> accounts = new LinkedHashMap<>();
  private final Map<String, ObjectNode> tasks = new LinkedHashMap<>();

  /** Answers a request below /v1/ (path given as its segments), or null to leave it to the documents. */
  synchronized Reply handle(String method, List<String> path, Map<String, String> query, JsonNode body, String baseUrl,
      BiConsumer<String, byte[]> documents) {
    body = body == null ? JSON.createObjectNode() : body;
    return switch (path.getFirst()) {
      case "tasks" -> path.size() == 2 && method.equals("GET") ? pollTask(path.get(1)) : null;
      case "components" -> components(method, path, query, body, baseUrl, documents);
      case "nodes" -> nodes(method, path, body);
      case "depot" -> method.equals("POST") ? depot(body, documents) : null;
      default -> null;
    };
  }

  private Reply components(String method, List<String> path, Map<String, String> query, JsonNode body, String baseUrl,
      BiConsumer<String, byte[]> documents) {
    if (path.size() == 1) {
      return switch (method) {
        case "GET" -> Reply.json(200, JSON.createObjectNode().set("components", JSON.valueToTree(components.values())));
        case "POST" -> install(body);
        default -> null;
      };
    }
    String id = path.get(1);
    if (id.equals("status") && method.equals("POST")) {
      ArrayNode list = JSON.createArrayNode();
      body.path("componentIds").forEach(c -> list.addObject().put("id", c.asText())
          .put("status", statuses.getOrDefault(c.asText(), "Unknown")));
      return Reply.json(200, JSON.createObjectNode().set("componentStatuses", list));
    }
    if (id.equals("backups")) {
      return method.equals("POST") ? backupOrRestore(body) : method.equals("GET") ? backups(query) : null;
    }
    ObjectNode component = components.get(id);
    // an account on the SDDC Manager itself names the SDDC LCM's own id in place of a component's
    if (component == null && !body.path("targetServiceType").asText().equals("SDDC_MANAGER")) {
      return Reply.error(404, "Component " + id + " not found");
    }
    String sub = path.size() > 2 ? path.get(2) : "";
    String item = path.size() > 3 ? path.get(3) : null;
    switch (method + " " + sub) {
      case "GET " -> {
        return Reply.json(200, component);
      }
      case "PATCH " -> {
        body.path("nodeSpecs").forEach(spec -> addOrUpdateNode(component, spec));
        return started("Update component " + id);
      }
      case "DELETE " -> {
        components.remove(id);
        configs.remove(id);
        statuses.remove(id);
        bundles.remove(id);
        backups.remove(id);
        accounts.keySet().removeIf(key -> key.startsWith(id + "/"));
        return started("Delete component " + id);
      }
      case "POST " -> {
        return action(component, query.get("action"), body);
      }
      case "GET config" -> {
        return Reply.json(200, configs.get(id));
      }
      case "PATCH config" -> {
        ObjectNode config = configs.get(id);
        body.fields().forEachRemaining(field -> {
          if (!field.getKey().equals("type") && !field.getKey().equals("nodeSizes")) {
            config.set(field.getKey(), field.getValue());
          }
        });
        for (JsonNode nodeSize : body.path("nodeSizes")) {
          for (JsonNode node : component.withArray("nodes")) {
            if (node.path("id").asText().equals(nodeSize.path("nodeId").asText())) {
              ((ObjectNode) node).set("size", nodeSize.get("size"));
              config.set("size", nodeSize.get("size"));
            }
          }
        }
        return started("Update config of component " + id);
      }
      case "GET nodes" -> {
        List<JsonNode> nodes = new ArrayList<>();
        List<String> types = query.containsKey("nodeTypes") ? List.of(query.get("nodeTypes").split(",")) : null;
        component.withArray("nodes").forEach(n -> {
          if (types == null || types.contains(n.path("nodeType").asText())) {
            nodes.add(n);
          }
        });
        int size = Integer.parseInt(query.getOrDefault("pageSize", String.valueOf(Math.max(1, nodes.size()))));
        int number = Integer.parseInt(query.getOrDefault("pageNumber", "1"));
        ObjectNode page = JSON.createObjectNode();
        page.set("nodes", JSON.valueToTree(nodes.subList(Math.min(nodes.size(), (number - 1) * size),
            Math.min(nodes.size(), number * size))));
        page.putObject("pageMetadata").put("pageNumber", number).put("pageSize", size)
            .put("totalElements", nodes.size()).put("totalPages", (nodes.size() + size - 1) / size);
        return Reply.json(200, page);
      }
      case "GET status" -> {
        return Reply.json(200, JSON.createObjectNode().put("id", id).put("status", statuses.get(id)));
      }
      case "GET support-bundles" -> {
        return Reply.json(200, bundles.getOrDefault(id, Map.of()).values());
      }
      case "POST support-bundles" -> {
        String bundleId = UUID.randomUUID().toString();
        ObjectNode content = JSON.createObjectNode();
        content.set("component", component);
        content.set("config", configs.get(id));
        content.put("status", statuses.get(id)).set("spec", body);
        byte[] bytes = content.toPrettyString().getBytes(StandardCharsets.UTF_8);
        String file = "/support-bundles/" + bundleId + ".json";
        documents.accept(file, bytes);
        bundles.computeIfAbsent(id, k -> new LinkedHashMap<>()).put(bundleId, JSON.createObjectNode().put("id", bundleId)
            .put("name", component.path("componentType").asText() + "-" + bundleId + ".json")
            .put("createdTimestamp", OffsetDateTime.now().toString()).put("size", bytes.length).put("url", baseUrl + file));
        return started("Generate support bundle of component " + id);
      }
      case "DELETE support-bundles" -> {
        if (item == null || bundles.getOrDefault(id, new LinkedHashMap<>()).remove(item) == null) {
          return Reply.error(404, "Support bundle " + item + " not found");
        }
        return started("Delete support bundle " + item);
      }
      case "POST service-accounts" -> {
        String username = body.path("username").asText("");
        if (username.isBlank()) {
          return Reply.error(400, "username is required");
        }
        ObjectNode account = JSON.createObjectNode().put("username", username).put("password", secret());
        Ops ops = opsOf(component);
        if (ops != null) {
          Reply created = ops.handle("POST", Ops.USERS, Map.of(), account);
          if (created.status() != 201) {
            return created;
          }
        } else {
          accounts.put(id + "/" + username, account);
        }
        return Reply.json(201, account);
      }
      case "DELETE service-accounts" -> {
        Ops ops = opsOf(component);
        boolean deleted = ops != null
            ? ops.handle("DELETE", Ops.USERS, Map.of(), JSON.createObjectNode().put("username", item)).status() == 200
            : accounts.remove(id + "/" + item) != null;
        return deleted ? Reply.empty(204) : Reply.error(404, "Service account " + item + " not found");
      }
      case "POST secrets" -> {
        return Reply.json(201, JSON.createObjectNode().put("value", secret()));
      }
      default -> {
        return Reply.error(404, method + " " + String.join("/", path) + " is not served");
      }
    }
  }

  /** The operations platform that a stand-in plays at an OPS component's FQDN, or null. */
  private Ops opsOf(ObjectNode component) {
    return component != null && component.path("componentType").asText().equals("OPS")
        ? StandIn.opsAt(component.path("fqdn").asText()) : null;
  }

  private Reply install(JsonNode body) {
    JsonNode specs = body.path("componentSpecs");
    if (!specs.isArray() || specs.isEmpty()) {
      return Reply.error(400, "componentSpecs must list the components to install");
    }
    for (JsonNode spec : specs) {
      if (!SPEC_KINDS.contains(spec.path("deploymentType").asText())) {
        return Reply.error(400, "Unknown deploymentType '" + spec.path("deploymentType").asText() + "'");
      }
    }
    List<String> ids = new ArrayList<>();
    for (JsonNode spec : specs) {
      String kind = spec.path("deploymentType").asText();
      String id = UUID.randomUUID().toString();
      ObjectNode component = JSON.createObjectNode().put("id", id).put("deploymentType", kind.startsWith("Vsp") ? "VSP" : "OVA");
      COMPONENT_FIELDS.forEach(field -> {
        if (spec.hasNonNull(field)) {
          component.set(field, spec.get(field));
        }
      });
      component.putArray("nodes");
      spec.path("nodeSpecs").forEach(nodeSpec -> addOrUpdateNode(component, nodeSpec));
      JsonNode first = component.withArray("nodes").path(0);
      for (String field : List.of("version", "size", "fqdn")) {
        if (!component.hasNonNull(field) && first.hasNonNull(field)) {
          component.set(field, first.get(field));
        }
      }
      ObjectNode config = JSON.createObjectNode()
          .put("type", kind.equals("ComponentImportSpec") ? "OvaComponentConfig" : kind.replace("Spec", "Config"));
      config.set("size", component.get("size"));
      if (kind.startsWith("Vsp") && spec.has("configSpec")) {
        config.set("configSpec", spec.get("configSpec"));
      }
      components.put(id, component);
      configs.put(id, config);
      statuses.put(id, "Running");
      ids.add(id);
    }
    return started("Install components " + String.join(", ", ids));
  }

  /** Adds the node a node spec describes, or updates the component's node with its FQDN. */
  private void addOrUpdateNode(ObjectNode component, JsonNode spec) {
    ObjectNode node = node(spec);
    ArrayNode nodes = component.withArray("nodes");
    for (JsonNode existing : nodes) {
      if (node.hasNonNull("fqdn") && existing.path("fqdn").equals(node.path("fqdn"))) {
        node.set("id", existing.get("id"));
        ((ObjectNode) existing).setAll(node);
        return;
      }
    }
    standaloneNodes.values().removeIf(standalone -> {
      boolean same = node.hasNonNull("fqdn") && standalone.path("fqdn").equals(node.path("fqdn"));
      if (same) {
        node.set("id", standalone.get("id"));
      }
      return same;
    });
    nodes.add(node);
  }

  private static ObjectNode node(JsonNode spec) {
    JsonNode deployment = spec.path("deploymentSpec");
    String fqdn = deployment.path("fqdn").asText(null);
    return JSON.createObjectNode().put("id", UUID.randomUUID().toString())
        .put("nodeType", spec.path("nodeType").asText(null))
        .put("name", fqdn == null ? null : fqdn.split("\\.")[0])
        .put("fqdn", fqdn)
        .put("ipAddress", deployment.path("ipv4Settings").path("address").asText(null))
        .put("version", spec.path("version").asText(null))
        .put("size", deployment.path("deploymentOption").asText(null));
  }

  private Reply action(ObjectNode component, String action, JsonNode body) {
    String id = component.path("id").asText();
    switch (action == null ? "" : action) {
      case "start", "restart" -> statuses.put(id, "Running");
      case "shutdown" -> statuses.put(id, "NotRunning");
      case "refresh", "precheck" -> {
      }
      case "apply" -> {
        String version = body.path("componentSpec").path("software").path("version").asText("");
        if (version.isBlank()) {
          return Reply.error(400, "componentSpec.software.version is required to apply an upgrade");
        }
        component.put("version", version);
        component.withArray("nodes").forEach(node -> ((ObjectNode) node).put("version", version));
      }
      default -> {
        return Reply.error(400, "Unknown action '" + action + "'");
      }
    }
    return started(action + " component " + id);
  }

  private Reply nodes(String method, List<String> path, JsonNode body) {
    if (path.size() == 1 && method.equals("POST")) {
      ObjectNode node = node(body);
      standaloneNodes.put(node.path("id").asText(), node);
      return started("Deploy node " + node.path("fqdn").asText());
    }
    if (path.size() == 3 && path.get(2).equals("config") && method.equals("PATCH")) {
      ObjectNode node = standaloneNodes.get(path.get(1));
      for (ObjectNode component : components.values()) {
        for (JsonNode candidate : component.withArray("nodes")) {
          if (candidate.path("id").asText().equals(path.get(1))) {
            node = (ObjectNode) candidate;
          }
        }
      }
      if (node == null) {
        return Reply.error(404, "Node " + path.get(1) + " not found");
      }
      if (body.hasNonNull("size")) {
        node.set("size", body.get("size"));
      }
      return started("Update config of node " + path.get(1));
    }
    return null;
  }

  private Reply depot(JsonNode body, BiConsumer<String, byte[]> documents) {
    if (body.path("fqdn").asText("").isBlank()) {
      return Reply.error(400, "The fleet depot needs an fqdn");
    }
    documents.accept("/v1/depot", body.toString().getBytes(StandardCharsets.UTF_8));
    return started("Configure fleet depot " + body.path("fqdn").asText());
  }

  /** Backs up the components listed in componentIds, or restores the backups listed in components. */
  private Reply backupOrRestore(JsonNode body) {
    if (body.has("componentIds")) {
      for (JsonNode id : body.get("componentIds")) {
        if (!components.containsKey(id.asText())) {
          return Reply.error(404, "Component " + id.asText() + " not found");
        }
      }
      for (JsonNode id : body.get("componentIds")) {
        ObjectNode component = components.get(id.asText());
        backups.computeIfAbsent(id.asText(), k -> JSON.createObjectNode().put("componentId", k)
                .put("componentType", component.path("componentType").asText())
                .put("componentVersion", component.path("version").asText())
                .put("name", component.path("componentType").asText() + "-" + k)
                .put("path", "/backups/" + k))
            .withArray("points").add(OffsetDateTime.now().toString());
      }
      return started("Back up components");
    }
    if (body.has("components")) {
      for (JsonNode restore : body.get("components")) {
        ObjectNode backup = backups.get(restore.path("componentId").asText());
        boolean hasPoint = false;
        for (JsonNode point : backup == null ? JSON.createArrayNode() : backup.withArray("points")) {
          hasPoint |= point.asText().equals(restore.path("point").asText());
        }
        if (!hasPoint) {
          return Reply.error(404, "No backup point " + restore.path("point").asText() + " of component "
              + restore.path("componentId").asText());
        }
      }
      body.get("components").forEach(restore -> statuses.put(restore.path("componentId").asText(), "Running"));
      return started("Restore components");
    }
    return Reply.error(400, "Give componentIds to back up or components to restore");
  }

  private Reply backups(Map<String, String> query) {
    ArrayNode list = JSON.createArrayNode();
    // the times come unencoded, so a "+" of their offset reads as a space
    OffsetDateTime start = query.containsKey("periodStart") ? OffsetDateTime.parse(query.get("periodStart").replace(' ', '+')) : null;
    OffsetDateTime end = query.containsKey("periodEnd") ? OffsetDateTime.parse(query.get("periodEnd").replace(' ', '+')) : null;
    backups.forEach((componentId, backup) -> {
      if (query.containsKey("componentId") && !query.get("componentId").equals(componentId)) {
        return;
      }
      ObjectNode copy = backup.deepCopy();
      ArrayNode points = copy.putArray("points");
      backup.withArray("points").forEach(point -> {
        OffsetDateTime time = OffsetDateTime.parse(point.asText());
        if ((start == null || !time.isBefore(start)) && (end == null || !time.isAfter(end))) {
          points.add(point);
        }
      });
      if (!points.isEmpty()) {
        list.add(copy);
      }
    });
    return Reply.json(200, JSON.createObjectNode().set("backups", list));
  }

  private Reply started(String name) {
    String id = UUID.randomUUID().toString();
    ObjectNode task = JSON.createObjectNode().put("id", id).put("name", name).put("status", "RUNNING")
        .put("createTime", OffsetDateTime.now().toString()).put("retriable", false);
    task.putObject("description").put("defaultMessage", name);
    tasks.put(id, task);
    return Reply.json(202, task);
  }

  private Reply pollTask(String id) {
    ObjectNode task = tasks.get(id);
    if (task == null) {
      return Reply.error(404, "Task " + id + " not found");
    }
    // Only a RUNNING task changes, so a second poll keeps the first endTime; the change was
    // already made before started returned, whereas a real SDDC LCM does the work while its task
    // runs.
    if (task.path("status").asText().equals("RUNNING")) {
      task.put("status", "SUCCEEDED").put("endTime", OffsetDateTime.now().toString());
    }
    return Reply.json(200, task);
  }
}
