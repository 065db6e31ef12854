// Stand-in server for the appliances and services outside this project, which can't be had here. It stands in for
// - the SDDC LCM's build API (/v1/...: components, their config, nodes, status, backups, support bundles, service
//   accounts and secrets, the fleet depot setting, health and the tasks its changes start; see SddcLcm), with the SDDC
//   LCM's task agent that runs the SDDC service tasks the Fleet services queue for it (see TaskAgent); below
//   /sddc-lcms/{id}/v1/... each SDDC LCM id has its own such API (where the agent runs its tasks when no ids are set);
// - the platform's identity services: instance metadata token and OAuth client registration (see Vsp);
// - the platform's inventory of components (see VspInventory);
// - the operations platform's cluster admin and suite APIs: accounts, its inventory of components (see Ops);
// - the automation platform's tokens, service accounts, SDDC Manager endpoints and entities (see Automation), and the
//   logins of the operations platform's logs and networks products (see Logins; what they only read are documents);
// - the telemetry collector: POST /telemetry keeps the payloads, GET /telemetry lists them (see TelemetryCollector);
// - the fleet depot (metadata and binaries): any other path serves what it was given by PUT, or a file from a
//   directory.
// It keeps what it is sent in memory and answers from that. It listens on HTTP and, with a self-signed certificate
// made at start, on HTTPS ports. Settings (system properties, or name=value arguments), with their defaults:
//   standin.host=localhost            address to listen on
//   standin.http-port=9080            plain HTTP port (0: a free one)
//   standin.https-ports=443           comma-separated HTTPS ports (empty: none)
//   standin.tls.names=localhost       comma-separated host names (or IP addresses) the certificate is made for
//   standin.tls.truststore=           file to write the certificate to, as a PKCS12 trust store for the clients
//   standin.tls.truststore-password=changeit
//   standin.depot.dir=                directory whose files GET serves (below what was PUT)
//   standin.agent.fleet-urls=         comma-separated base URLs of the Fleet services whose SDDC service tasks to run
//   standin.agent.sddc-ids=           comma-separated SDDC LCM ids (as registered there) the agent runs tasks for
//                                     (empty: every SDDC LCM the Fleet services list at GET /v1/sddc-lcms, each on
//                                     its own API /sddc-lcms/{id}/v1/...)
//   standin.agent.service-name=sddc-lcm   SDDC service name the Fleet services expect
//   standin.agent.authorization=      Authorization header value for the Fleet services
//   standin.agent.poll-ms=1000
package com.elberen.vcf.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import lombok.extern.slf4j.Slf4j;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

@Slf4j
public class StandIn {
  static final ObjectMapper JSON = new ObjectMapper();
  private static final char[] KEY_PASSWORD = "standin".toCharArray();

  /** An answer: status, content type (null: none), body and further headers. */
  record Reply(int status, String contentType, byte[] body, Map<String, String> headers) {
    Reply(int status, String contentType, byte[] body) {
      this(status, contentType, body, Map.of());
    }

    static Reply json(int status, Object value) {
      try {
        return new Reply(status, "application/json", JSON.writeValueAsBytes(value));
      } catch (IOException e) {
        throw new IllegalStateException(e);
      }
    }

    static Reply error(int status, String message) {
      var error = JsonNodeFactory.instance.objectNode().put("code", "HTTP_" + status);
      error.putObject("message").put("defaultMessage", message);
      return json(status, error);
    }

    static Reply empty(int status) {
      return new Reply(status, null, new byte[0]);
    }

    String text() {
      return new String(body, StandardCharsets.UTF_8);
    }

    /** The body read as JSON (a text node when it is not JSON), or null when there is none. */
    JsonNode json() {
      if (body.length == 0) {
        return null;
      }
      try {
        return JSON.readTree(body);
      } catch (IOException e) {
        return JsonNodeFactory.instance.textNode(text());
      }
    }
  }

  private record Document(String contentType, byte[] body) {
  }

  /** The stand-ins running in this process by the host they listen on (the appliances they play there). */
  private static final Map<String, StandIn> PLAYING = new ConcurrentHashMap<>();

  private final Properties settings;
  private final Map<String, Document> documents = new ConcurrentHashMap<>();
  private final SddcLcm sddcLcm = new SddcLcm();
  private final Map<String, SddcLcm> sddcLcms = new ConcurrentHashMap<>();
  private final Vsp vsp = new Vsp();
  private final VspInventory vspInventory = new VspInventory();
  private final Ops ops = new Ops();
  private final Automation automation = new Automation();
  private final Logins logins = new Logins();
  private final TelemetryCollector telemetry = new TelemetryCollector();
  private final List<HttpServer> servers = new ArrayList<>();
  private ExecutorService pool;
  private X509Certificate certificate;
  private TaskAgent agent;

  public StandIn(Properties settings) {
    this.settings = settings;
    documents.put("/v1/health", new Document("application/json", "{\"up\":true}".getBytes(StandardCharsets.UTF_8)));
  }

  public static void main(String[] args) throws Exception {
    Properties settings = new Properties();
    settings.putAll(System.getProperties());
    for (String arg : args) {
      int eq = arg.indexOf('=');
      settings.setProperty(arg.substring(0, eq).replaceFirst("^--", ""), arg.substring(eq + 1));
    }
    new StandIn(settings).start();
  }

  String setting(String name, String defaultValue) {
    return settings.getProperty(name, defaultValue).trim();
  }

  List<String> list(String name, String defaultValue) {
    return Arrays.stream(setting(name, defaultValue).split(",")).map(String::trim).filter(s -> !s.isEmpty()).toList();
  }

  public StandIn start() throws Exception {
    String host = setting("standin.host", "localhost");
    servers.add(HttpServer.create(new InetSocketAddress(host, Integer.parseInt(setting("standin.http-port", "9080"))), 0));
    List<String> httpsPorts = list("standin.https-ports", "443");
    if (!httpsPorts.isEmpty()) {
      var tls = new HttpsConfigurator(tls());
      for (String port : httpsPorts) {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(host, Integer.parseInt(port)), 0);
        server.setHttpsConfigurator(tls);
        servers.add(server);
      }
    }
    pool = Executors.newCachedThreadPool();
    for (HttpServer server : servers) {
      server.createContext("/", this::exchange);
      server.setExecutor(pool);
      server.start();
      log.info("Stand-in listening on {}://{}:{}", server instanceof HttpsServer ? "https" : "http", host,
          server.getAddress().getPort());
    }
    if (!list("standin.agent.fleet-urls", "").isEmpty()) {
      agent = new TaskAgent(this);
      agent.start();
    }
    PLAYING.put(host, this);
    return this;
  }

  /** The operations platform that a stand-in of this process plays at the host, or null. */
  static Ops opsAt(String host) {
    StandIn standIn = PLAYING.get(host);
    return standIn == null ? null : standIn.ops;
  }

  public void stop() {
    PLAYING.remove(setting("standin.host", "localhost"), this);
    if (agent != null) {
      agent.stop();
    }
    servers.forEach(server -> server.stop(0));
    pool.shutdownNow();
  }

  /** The port a server listens on: 0 is the HTTP one, 1 and on the HTTPS ones in the order given. */
  public int port(int server) {
    return servers.get(server).getAddress().getPort();
  }

  public X509Certificate certificate() {
    return certificate;
  }

  /** Runs a request against the stand-in itself, as the task agent does. */
  Reply call(String method, String pathAndQuery, JsonNode body) throws IOException {
    byte[] bytes = body == null || body.isNull() ? new byte[0] : JSON.writeValueAsBytes(body);
    return dispatch(method, URI.create(pathAndQuery), "application/json", bytes,
        "http://" + setting("standin.host", "localhost") + ":" + port(0), null);
  }

  private void exchange(HttpExchange exchange) throws IOException {
    try (exchange) {
      byte[] body = exchange.getRequestBody().readAllBytes();
      String baseUrl = (exchange instanceof HttpsExchange ? "https://" : "http://")
          + exchange.getRequestHeaders().getFirst("Host");
      Reply reply;
      try {
        reply = dispatch(exchange.getRequestMethod(), exchange.getRequestURI(),
            exchange.getRequestHeaders().getFirst("Content-Type"), body, baseUrl,
            exchange.getRequestHeaders().getFirst("Authorization"));
      } catch (IOException | RuntimeException e) {
        reply = Reply.error(400, e.toString());
      }
      log.info("{} {} -> {}", exchange.getRequestMethod(), exchange.getRequestURI(), reply.status());
      if (reply.contentType() != null) {
        exchange.getResponseHeaders().set("Content-Type", reply.contentType());
      }
      reply.headers().forEach(exchange.getResponseHeaders()::set);
      boolean noBody = reply.body().length == 0 || "HEAD".equals(exchange.getRequestMethod());
      exchange.sendResponseHeaders(reply.status(), noBody ? -1 : reply.body().length);
      if (!noBody) {
        try (OutputStream out = exchange.getResponseBody()) {
          out.write(reply.body());
        }
      }
    }
  }

  private Reply dispatch(String method, URI uri, String contentType, byte[] body, String baseUrl, String authorization)
      throws IOException {
    String path = uri.getPath();
    SddcLcm target = sddcLcm;
    if (path.startsWith("/sddc-lcms/")) {
      String[] parts = path.split("/", 4);
      target = sddcLcms.computeIfAbsent(parts[2], id -> new SddcLcm());
      path = "/" + (parts.length > 3 ? parts[3] : "");
    }
    if (path.startsWith("/v1/")) {
      JsonNode json = body.length == 0 ? null : JSON.readTree(body);
      List<String> segments = List.of(path.substring(4).split("/"));
      Reply reply = target.handle(method, segments, query(uri), json, baseUrl, this::put);
      if (reply != null) {
        return reply;
      }
    }
    if (path.startsWith("/oauth2/") || path.startsWith("/imds/")) {
      Reply reply = vsp.handle(method, path, body.length == 0 || path.equals("/oauth2/token") ? null : JSON.readTree(body));
      if (reply != null) {
        return reply;
      }
    }
    if (path.startsWith("/casa/") || path.startsWith("/suite-api/")) {
      Reply reply = ops.handle(method, path, query(uri), body.length == 0 ? null : JSON.readTree(body));
      if (reply != null) {
        return reply;
      }
    }
    if (path.startsWith("/tm/") || path.startsWith("/cloudapi/") || path.startsWith("/api/task/")) {
      Reply reply = automation.handle(method, path, authorization, body, baseUrl);
      if (reply != null) {
        return reply;
      }
    }
    if (path.startsWith("/api/v1/sessions") || path.startsWith("/api/auth/login")) {
      Reply reply = logins.handle(method, path, body.length == 0 ? null : JSON.readTree(body));
      if (reply != null) {
        return reply;
      }
    }
    if (path.startsWith(VspInventory.PATH)) {
      Reply reply = vspInventory.handle(method, path, query(uri), body.length == 0 ? null : JSON.readTree(body));
      if (reply != null) {
        return reply;
      }
    }
    if (path.equals(TelemetryCollector.PATH)) {
      Reply reply = telemetry.handle(method, query(uri), body.length == 0 ? null : JSON.readTree(body));
      if (reply != null) {
        return reply;
      }
    }
    return document(method, path, contentType, body);
  }

  private static Map<String, String> query(URI uri) {
    return form(uri.getRawQuery());
  }

  /** The names and values of a URL-encoded form or query string (null: none). */
  static Map<String, String> form(String encoded) {
    Map<String, String> form = new LinkedHashMap<>();
    if (encoded != null) {
      for (String pair : encoded.split("&")) {
        String[] kv = pair.split("=", 2);
        form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
            kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
      }
    }
    return form;
  }

  /** A fresh random secret (token, password, session id). */
  static String secret() {
    return UUID.randomUUID().toString().replace("-", "");
  }

  private void put(String path, byte[] body) {
    documents.put(path, new Document("application/json", body));
  }

  /** Files: PUT keeps one, GET serves it (or the file of the depot directory at that path), DELETE drops it. */
  private Reply document(String method, String path, String contentType, byte[] body) throws IOException {
    switch (method) {
      case "PUT" -> {
        Document old = documents.put(path, new Document(contentType == null ? "application/octet-stream" : contentType, body));
        return Reply.empty(old == null ? 201 : 200);
      }
      case "GET", "HEAD" -> {
        Document document = documents.get(path);
        if (document != null) {
          return new Reply(200, document.contentType(), document.body());
        }
        String dir = setting("standin.depot.dir", "");
        if (!dir.isEmpty()) {
          Path root = Path.of(dir).toAbsolutePath().normalize();
          Path file = root.resolve(path.substring(1)).normalize();
          if (file.startsWith(root) && Files.isRegularFile(file)) {
            String type = file.toString().endsWith(".json") ? "application/json" : "application/octet-stream";
            return new Reply(200, type, Files.readAllBytes(file));
          }
        }
        return Reply.error(404, "Nothing at " + path);
      }
      case "DELETE" -> {
        return documents.remove(path) != null ? Reply.empty(204) : Reply.error(404, "Nothing at " + path);
      }
      default -> {
        return Reply.error(405, method + " is not served at " + path);
      }
    }
  }

  /** A key pair and a self-signed certificate for the configured host names, made now. */
  private SSLContext tls() throws Exception {
    List<String> names = list("standin.tls.names", "localhost");
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(2048);
    KeyPair keyPair = generator.generateKeyPair();
    X500Name subject = new X500Name("CN=" + names.getFirst());
    Instant now = Instant.now();
    var builder = new JcaX509v3CertificateBuilder(subject, BigInteger.valueOf(now.toEpochMilli()),
        Date.from(now.minus(Duration.ofDays(1))), Date.from(now.plus(Duration.ofDays(3650))), subject, keyPair.getPublic());
    builder.addExtension(Extension.subjectAlternativeName, false,
        new GeneralNames(names.stream().map(n -> new GeneralName(
            n.matches("[0-9.]+|.*:.*") ? GeneralName.iPAddress : GeneralName.dNSName, n)).toArray(GeneralName[]::new)));
    certificate = new JcaX509CertificateConverter()
        .getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())));

    KeyStore keyStore = KeyStore.getInstance("PKCS12");
    keyStore.load(null, null);
    keyStore.setKeyEntry("standin", keyPair.getPrivate(), KEY_PASSWORD, new Certificate[] {certificate});
    KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    keyManagers.init(keyStore, KEY_PASSWORD);
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(keyManagers.getKeyManagers(), null, null);

    String trustStore = setting("standin.tls.truststore", "");
    if (!trustStore.isEmpty()) {
      KeyStore trusted = KeyStore.getInstance("PKCS12");
      trusted.load(null, null);
      trusted.setCertificateEntry("standin", certificate);
      try (OutputStream out = Files.newOutputStream(Path.of(trustStore))) {
        trusted.store(out, setting("standin.tls.truststore-password", "changeit").toCharArray());
      }
      log.info("Stand-in certificate written to trust store {}", trustStore);
    }
    return context;
  }
}
