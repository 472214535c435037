package idserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.obraria.android.ls.round.id.Encoder;

import org.json.JSONObject;

/**
 * Stand-in for the id server, which can't be had here. It serves
 * /api/v2/user/find/jp/gl/{contents}/{query} on a loopback port: it undoes the query as the app
 * builds it ("_" back to "%2F", URL decoding, Base64, then AES/CBC with the IV in the first 16
 * bytes), reads the device fields p1 to p5 and answers {"user":{"uuid":...}} with the id it gave
 * that device, a new one for a device it has not seen. A query it can't read gets status 400.
 */
public final class IdServer implements HttpHandler {
    private final HttpServer server;
    private final Map<String, String> ids = new ConcurrentHashMap<String, String>();
    private final AtomicInteger requests = new AtomicInteger();

    public IdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/v2/user/find/jp/gl/", this);
        server.start();
    }

    /** The base URL, for the app's ls.round.apiUrl setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public int requests() {
        return requests.get();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        int status = 200;
        String body;
        try {
            String[] path = exchange.getRequestURI().getRawPath().split("/");
            String query = URLDecoder.decode(path[path.length - 1].replace("_", "%2F"), "UTF-8");
            // Base64, then AES/CBC with the IV in the first 16 bytes, with the key the two sides share
            JSONObject fields = new JSONObject(new Encoder().decrypt(query));
            String device = fields.getString("p1") + "|" + fields.getString("p2") + "|" + fields.getString("p3")
                    + "|" + fields.getString("p4") + "|" + fields.getString("p5");
            String uuid = ids.computeIfAbsent(device, k -> UUID.randomUUID().toString());
            body = new JSONObject().put("user", new JSONObject().put("uuid", uuid)).toString();
        } catch (Exception e) {
            status = 400;
            body = "{\"error\":\"unreadable query\"}";
        }
        System.out.println("id server: " + status + " " + body);
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
