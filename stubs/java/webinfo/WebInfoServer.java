/* Stand-in for the game's web-info server (not available here): a small HTTP server on loopback. */
package webinfo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Answers GET .../dfgameinfo.php?id=&version=&channel= with the JSON kept in dataDir as
 * &lt;id&gt;.json, and with "null" for an id it has no file for. Runs and tests point the SDK's
 * dfgameurl at baseUrl().
 */
public class WebInfoServer {
    private final HttpServer server;
    private final File dataDir;

    public WebInfoServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/game";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.endsWith("/dfgameinfo.php")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String id = "";
        String query = exchange.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("id=")) {
                id = pair.substring(3);
            }
        }
        File file = new File(dataDir, id + ".json");
        byte[] body = id.matches("\\d+") && file.isFile()
                ? Files.readAllBytes(file.toPath())
                : "null".getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
