package mellero.monish.spotwelding;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The plant's web service for the tests: an HTTP server on loopback that keeps each request's form
 * fields and answers each MethodName with the reply that the test puts in replies.
 */
class TestServer {

    final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    final Map<String, String> replies = new ConcurrentHashMap<>();
    /** Each reply waits until this is counted down, so a test can act while a request is open. */
    volatile CountDownLatch hold = new CountDownLatch(0);
    private final HttpServer server;

    TestServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] nameValue = pair.split("=", 2);
                form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8), URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
            }
            requests.add(form);
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] reply = replies.getOrDefault(form.get("MethodName"), reply("Failure", "[]", "no reply")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(reply);
            }
        });
        server.start();
    }

    static String reply(String status, String data, String message) {
        return "{\"Status\":\"" + status + "\",\"Data\":" + org.json.JSONObject.quote(data) + ",\"ErrorMessage\":\"" + message + "\"}";
    }

    String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** The fields of the last request for pStrMethod, or null. */
    Map<String, String> last(String pStrMethod) {
        Map<String, String> found = null;
        for (Map<String, String> request : requests) {
            if (pStrMethod.equals(request.get("MethodName"))) {
                found = request;
            }
        }
        return found;
    }

    void stop() {
        hold.countDown();
        server.stop(0);
    }
}
