// Stand-in for the app's backend (app lists, house ads, images, token registration): a small HTTP
// server on 127.0.0.1 that serves the lists in data/ (one file per link name) and the images in
// images/. Run alone: java stubs/backend/Backend.java [port] (0 or none: any free port).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Backend {

  /** Path of AppConfig.baseUrl and of AppConfig.imagesUrl on this server. */
  public static final String SERVICE = "/app/service";
  public static final String IMAGES = "/app/images/";

  /** The form fields of each token registration that was accepted, in order. */
  public final List<Map<String, String>> registrations =
      Collections.synchronizedList(new ArrayList<Map<String, String>>());

  private final Path dir;
  private final HttpServer server;

  /** Serves the data/ and images/ folders found in dir. */
  public Backend(Path dir, int port) throws IOException {
    this.dir = dir;
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext(SERVICE + "/app_link/", this::appList);
    server.createContext(SERVICE + "/GS/", this::registerToken);
    server.createContext(IMAGES, this::image);
    server.start();
  }

  public String origin() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  /** GET SERVICE/app_link/name/apiVersion: the list held for name, or status false. */
  private void appList(HttpExchange exchange) throws IOException {
    String[] parts = exchange.getRequestURI().getPath()
        .substring((SERVICE + "/app_link/").length()).split("/");
    Path list = dir.resolve("data").resolve(parts[0] + ".json");
    String reply = "{\"status\":false}";
    if (parts.length == 2 && Files.isRegularFile(list)) {
      reply = "{\"status\":true,\"privacy_link\":\"" + origin() + "/privacy\",\"ac_link\":\""
          + origin() + "/account\",\"data\":"
          + Files.readString(list).replace("{images}", origin() + IMAGES) + "}";
    }
    send(exchange, 200, "application/json", reply.getBytes(StandardCharsets.UTF_8));
  }

  /** POST SERVICE/GS/app with the form fields app_id and device_token. */
  private void registerToken(HttpExchange exchange) throws IOException {
    Map<String, String> fields = new HashMap<>();
    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    for (String pair : body.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
      }
    }
    boolean ok = "POST".equals(exchange.getRequestMethod())
        && fields.get("device_token") != null && !fields.get("device_token").isEmpty();
    if (ok) {
      registrations.add(fields);
    }
    send(exchange, 200, "application/json",
        ("{\"status\":" + ok + "}").getBytes(StandardCharsets.UTF_8));
  }

  /** GET IMAGES/file: the file from images/. */
  private void image(HttpExchange exchange) throws IOException {
    String name = exchange.getRequestURI().getPath().substring(IMAGES.length());
    Path file = dir.resolve("images").resolve(name).normalize();
    if (file.startsWith(dir.resolve("images")) && Files.isRegularFile(file)) {
      send(exchange, 200, "image/png", Files.readAllBytes(file));
    } else {
      send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }
  }

  private static void send(HttpExchange exchange, int code, String type, byte[] body)
      throws IOException {
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(code, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
    Backend backend = new Backend(Paths.get("stubs", "backend"), port);
    System.out.println("backend stand-in at " + backend.origin() + SERVICE);
  }
}
