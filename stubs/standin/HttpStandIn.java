// Stand-in for the Discord webhook and the update site: a loopback HTTP server that prints each
// POST body and answers every GET with the version given on its command line.
// Usage: HttpStandIn <port> <version>
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpServer;

public class HttpStandIn {
    /** The POST bodies received so far. */
    public final List<String> posts = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public HttpStandIn(int port, String version) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] answer = new byte[0];
            if (exchange.getRequestMethod().equals("POST")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                posts.add(body);
                System.out.println("POST " + exchange.getRequestURI() + " " + body);
            } else {
                answer = version.getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    public int getPort() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    public static void main(String[] args) throws IOException {
        HttpStandIn standIn = new HttpStandIn(Integer.parseInt(args[0]), args[1]);
        System.out.println("Listening on http://127.0.0.1:" + standIn.getPort() + "/");
    }
}
