// Part of the stand-in server (see StandIn): the platform's identity answers the Fleet Build Service needs to register
// an SDDC LCM: the instance metadata service's access token (GET /imds/token, for the setting trust.imds.token-url)
// and the identity service's OAuth client registration (POST /oauth2/clients {clientName, role, accessTokenTtl},
// answered with the new client's id and secret), and the identity service's access tokens (POST /oauth2/token, a form).
package com.elberen.vcf.standin;

import static com.elberen.vcf.standin.StandIn.JSON;
import static com.elberen.vcf.standin.StandIn.secret;

import com.elberen.vcf.standin.StandIn.Reply;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.UUID;

class Vsp {
  /** Answers a request of the identity services, or null to leave it to the documents. */
  Reply handle(String method, String path, JsonNode body) {
    switch (method + " " + path) {
      case "GET /imds/token", "POST /oauth2/token" -> {
        return Reply.json(200, JSON.createObjectNode().put("access_token", secret()).put("token_type", "Bearer")
            .put("expires_in", 3600));
      }
      case "POST /oauth2/clients" -> {
        String name = body == null ? "" : body.path("clientName").asText("");
        if (name.isBlank()) {
          return Reply.error(400, "clientName is required");
        }
        return Reply.json(201, JSON.createObjectNode().put("clientId", name + "-" + UUID.randomUUID())
            .put("clientSecret", secret()).put("clientName", name).put("role", body.path("role").asText(null))
            .put("accessTokenTtl", body.path("accessTokenTtl").asInt()));
      }
      default -> {
        return null;
      }
    }
  }
}
