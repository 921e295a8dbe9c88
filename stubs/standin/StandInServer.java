/*
 * Stand-in for the BI server and the short-link service, which can't be had here. It serves on
 * this machine's loopback address only:
 *   POST /bi         takes a BI event, keeps and prints its body
 *   POST /shortlink  takes short-link params JSON, keeps them under a new code and answers
 *                    {"short_link": "<base>/s/<code>"}
 *   GET  /s/<code>   answers the params kept under that code
 * Run: java -cp target/classes standin.StandInServer [port]   (tests start it on a free port)
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInServer {
    /** Every BI event body received, oldest first. */
    public final BlockingQueue<String> biEvents = new LinkedBlockingQueue<>();

    private final Map<String, String> shortLinks = new ConcurrentHashMap<>();
    private final AtomicInteger lastCode = new AtomicInteger();
    private final HttpServer server;

    /** Starts serving on the loopback address; port 0 takes a free one. */
    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/bi", this::takeBiEvent);
        server.createContext("/shortlink", this::makeShortLink);
        server.createContext("/s/", this::resolveShortLink);
        server.start();
    }

    /** The URL of a path on this server. */
    public String url(String path) {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getHostString() + ":" + address.getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void takeBiEvent(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "{\"error\":\"POST only\"}");
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println("BI event: " + body);
        biEvents.add(body);
        answer(exchange, 200, "{\"result\":\"ok\"}");
    }

    private void makeShortLink(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "{\"error\":\"POST only\"}");
            return;
        }
        String params = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String code = Integer.toString(lastCode.incrementAndGet(), 36);
        shortLinks.put(code, params);
        answer(exchange, 200, "{\"short_link\":\"" + url("/s/" + code) + "\"}");
    }

    private void resolveShortLink(HttpExchange exchange) throws IOException {
        String code = exchange.getRequestURI().getPath().substring("/s/".length());
        String params = shortLinks.get(code);
        if (params == null) {
            answer(exchange, 404, "{\"error\":\"unknown short link\"}");
        } else {
            answer(exchange, 200, params);
        }
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("BI endpoint:        " + server.url("/bi"));
        System.out.println("short-link service: " + server.url("/shortlink"));
    }
}
