// Stand-in for the app's servers: the house-ad feeds (plain data files), the content catalogues
// (answered from data files by the ids the app already holds) and the placeholder images, all on
// 127.0.0.1:80. stubs/hosts maps every host that the app names to this machine.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class StubServer {

    private static final Path ROOT = Paths.get("stubs");
    private static HttpServer server;

    private StubServer() {
    }

    /** Starts the server once; a server already listening on the port is used as it is. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        server.createContext("/", StubServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        try {
            if (path.equals("/appServices/getQuckcodeAds.php")) {
                send(exchange, 200, "application/json", Files.readAllBytes(ROOT.resolve("data/home_ads.json")));
            } else if (path.equals("/appServices/getAppsHub.php")) {
                send(exchange, 200, "application/json", Files.readAllBytes(ROOT.resolve("data/apps_hub.json")));
            } else if (path.startsWith("/api/public/")) {
                String kind = path.substring(path.lastIndexOf('/') + 1);
                String answer = Catalogue.answer(ROOT.resolve("data/catalogue/" + kind + ".json"), new String(body, StandardCharsets.UTF_8));
                send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
            } else {
                serveFile(exchange, path.substring(path.lastIndexOf('/') + 1));
            }
        } catch (IOException | RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Images by their file name from stubs/images, pages from stubs/data. */
    private static void serveFile(HttpExchange exchange, String name) throws IOException {
        Path image = ROOT.resolve("images").resolve(name);
        Path page = ROOT.resolve("data").resolve(name);
        if (!name.isEmpty() && name.endsWith(".png") && Files.isRegularFile(image)) {
            send(exchange, 200, "image/png", Files.readAllBytes(image));
        } else if (!name.isEmpty() && name.endsWith(".html") && Files.isRegularFile(page)) {
            send(exchange, 200, "text/html", Files.readAllBytes(page));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
