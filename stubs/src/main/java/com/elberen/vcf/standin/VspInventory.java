// Part of the stand-in server (see StandIn): the platform's inventory (/api/inventory/v1/components). POST adds a
// component (JSON with componentType; an id is made when none is given), GET lists them (only those of the
// componentType given as a query parameter), GET and DELETE /{id} read and drop one.
package com.elberen.vcf.standin;

import static com.elberen.vcf.standin.StandIn.JSON;

import com.elberen.vcf.standin.StandIn.Reply;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

class VspInventory {
  static final String PATH = "/api/inventory/v1/components";

  private final Map<String, ObjectNode> components = new LinkedHashMap<>();

  /** Answers a request below PATH, or null to leave it to the documents. */
  synchronized Reply handle(String method, String path, Map<String, String> query, JsonNode body) {
    String id = path.length() > PATH.length() ? path.substring(PATH.length() + 1) : null;
    if (id == null && method.equals("GET")) {
      String type = query.get("componentType");
      return Reply.json(200, JSON.createObjectNode().set("components", JSON.valueToTree(components.values().stream()
          .filter(c -> type == null || type.equals(c.path("componentType").asText())).toList())));
    }
    if (id == null && method.equals("POST")) {
      if (!(body instanceof ObjectNode component) || component.path("componentType").asText("").isBlank()) {
        return Reply.error(400, "A component with a componentType is required");
      }
      if (component.path("id").asText("").isBlank()) {
        component.put("id", UUID.randomUUID().toString());
      }
      components.put(component.get("id").asText(), component);
      return Reply.json(201, component);
    }
    if (id != null && (method.equals("GET") || method.equals("DELETE"))) {
      ObjectNode component = method.equals("GET") ? components.get(id) : components.remove(id);
      return component == null ? Reply.error(404, "No component " + id)
          : method.equals("GET") ? Reply.json(200, component) : Reply.empty(204);
    }
    return null;
  }
}
