// Part of the stand-in server (see StandIn): the telemetry collector. POST /telemetry?_c=<collector id>&_i=<instance id>
// keeps the JSON payload it is sent (answer 201); GET /telemetry lists what was received, in order, each with its
// collector id, instance id and payload.
package com.elberen.vcf.standin;

import static com.elberen.vcf.standin.StandIn.JSON;

import com.elberen.vcf.standin.StandIn.Reply;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.util.Map;

class TelemetryCollector {
  static final String PATH = "/telemetry";
  private final ArrayNode received = JSON.createArrayNode();

  /** Answers a request of the collector, or null to leave it to the documents. */
  synchronized Reply handle(String method, Map<String, String> query, JsonNode body) {
    return switch (method) {
      case "POST" -> {
        if (body == null || !body.isObject()) {
          yield Reply.error(400, "A JSON payload is required");
        }
        received.addObject().put("collectorId", query.get("_c")).put("collectorInstanceId", query.get("_i"))
            .set("payload", body);
        yield Reply.empty(201);
      }
      case "GET" -> Reply.json(200, JSON.createObjectNode().set("payloads", received.deepCopy()));
      default -> null;
    };
  }
}
