// Part of the stand-in server (see StandIn): the logins of the operations platform's logs product (POST
// /api/v1/sessions {username, password, provider}, answered with a session id; its clients use https on port 9543)
// and of its networks product (POST /api/auth/login {username, password}, answered with a CSRF token and a session
// cookie). What the clients then only read (e.g. /api/v1/version, /api/management/nodes) are documents (PUT to set).
package com.elberen.vcf.standin;

import static com.elberen.vcf.standin.StandIn.JSON;
import static com.elberen.vcf.standin.StandIn.secret;

import com.elberen.vcf.standin.StandIn.Reply;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

class Logins {
  /** Answers a login, or null to leave the request to the documents. */
  Reply handle(String method, String path, JsonNode body) throws IOException {
    if (!method.equals("POST")) {
      return null;
    }
    // Any non-blank credentials log in here, unlike the real products, which refuse wrong ones.
    if (body == null || body.path("username").asText("").isBlank() || body.path("password").asText("").isBlank()) {
      return Reply.error(400, "username and password are required");
    }
    String secret = secret();
    return switch (path) {
      case "/api/v1/sessions" -> Reply.json(200, JSON.createObjectNode().put("sessionId", secret));
      case "/api/auth/login" -> new Reply(200, "application/json",
          JSON.writeValueAsBytes(JSON.createObjectNode().put("status", true).put("csrfToken", secret)),
          Map.of("Set-Cookie", "VRNI-JSESSIONID=" + UUID.randomUUID() + "; Path=/; Secure; HttpOnly"));
      default -> null;
    };
  }
}
