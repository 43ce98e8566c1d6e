// Stand-in for the maker's ad server (stubs/, not part of this SDK): answers from what it receives.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.up.ads.strings.AdKeys;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens on 127.0.0.1 at the port of the settings' "server" address and knows the spider position
 * ids of the settings' "spider.units". What it received is kept in the lists below.
 */
public class AdServer {
    /** Posted events: {"name", "params", "user", "product"}. */
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();
    /** Online reports: {"direction", "text"}. */
    public final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    /** The path and query of each click tracking request. */
    public final List<String> clicks = new CopyOnWriteArrayList<>();
    /** Each image request: its path, and its Range header when it has one ("/images/a.png bytes=10-99"). */
    public final List<String> images = new CopyOnWriteArrayList<>();
    /** When 0 or more, the next image answer longer than that stops after that many bytes and drops the connection. */
    public volatile int cutAt = -1;

    /** The folder of the images served under /images/ (plain placeholder PNG files). */
    public static final File IMAGES = new File("stubs/standin/images");

    private final int port;
    private final List<String> positionIds = new ArrayList<>();
    private HttpServer server;

    public AdServer(JSONObject settings) {
        port = URI.create(settings.optString("server")).getPort();
        JSONObject units = settings.optJSONObject("spider") == null ? null : settings.optJSONObject("spider").optJSONObject("units");
        if (units != null) {
            for (Iterator<String> it = units.keys(); it.hasNext(); ) {
                positionIds.add(units.optString(it.next()));
            }
        }
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        handle("/auction", new Answer() {
            @Override
            public String answer(HttpExchange exchange, String body) throws Exception {
                return auction(new JSONArray(body)).toString();
            }
        });
        handle("/ranking", new Answer() {
            @Override
            public String answer(HttpExchange exchange, String body) throws Exception {
                return new JSONObject().put("d", ranking(new JSONObject(body))).toString();
            }
        });
        handle("/callAuction", new Answer() {
            @Override
            public String answer(HttpExchange exchange, String body) throws Exception {
                return wins(new JSONObject(body).getJSONArray("d")) ? "win" : "lose";
            }
        });
        handle("/spider", new Answer() {
            @Override
            public String answer(HttpExchange exchange, String body) throws Exception {
                JSONObject params = new JSONObject(body);
                if (!positionIds.contains(params.optString("nm"))) {
                    throw new Refusal(params.optString("fn"));
                }
                return params.optString("fn");
            }
        });
        handle("/event", new Answer() {
            @Override
            public String answer(HttpExchange exchange, String body) throws Exception {
                events.add(new JSONObject(body));
                return "ok";
            }
        });
        handle("/report", new Answer() {
            @Override
            public String answer(HttpExchange exchange, String body) throws Exception {
                reports.add(new JSONObject(body));
                return "ok";
            }
        });
        handle("/click", new Answer() {
            @Override
            public String answer(HttpExchange exchange, String body) {
                clicks.add(exchange.getRequestURI().toString());
                return "ok";
            }
        });
        server.createContext("/images/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serveImage(exchange);
            }
        });
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * Answers /images/NAME with the file NAME of IMAGES (404 when missing), a "bytes=FROM-[TO]"
     * Range with that slice (206).
     */
    private void serveImage(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String range = exchange.getRequestHeaders().getFirst("Range");
        images.add(range == null ? path : path + " " + range);
        File file = new File(IMAGES, path.substring("/images/".length()));
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        int from = 0;
        int to = bytes.length - 1;
        int code = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] ends = range.substring("bytes=".length()).split("-", -1);
            from = Integer.parseInt(ends[0]);
            to = ends[1].isEmpty() ? to : Math.min(to, Integer.parseInt(ends[1]));
            code = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        int length = to - from + 1;
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(code, length);
        int cut = cutAt;
        if (cut >= 0 && cut < length) {
            cutAt = -1;
            length = cut;
        }
        OutputStream out = exchange.getResponseBody();
        out.write(bytes, from, length);
        out.flush();
        if (length < to - from + 1) {
            // Thrown out of the handler, this makes the server drop the connection.
            throw new IOException("answer cut after " + length + " bytes");
        }
        out.close();
    }

    /** The units' keys, highest bid first, then highest weight ("id"), then in the given order. */
    private static JSONArray auction(final JSONArray units) {
        List<JSONObject> sorted = new ArrayList<>();
        for (int i = 0; i < units.length(); i++) {
            sorted.add(units.optJSONObject(i));
        }
        sorted.sort(Comparator.<JSONObject>comparingDouble(unit -> -unit.optDouble(AdKeys.KEY_BID, -1))
                .thenComparingDouble(unit -> -unit.optDouble(AdKeys.KEY_ID, 0)));
        JSONArray keys = new JSONArray();
        for (JSONObject unit : sorted) {
            keys.put(unit.optString(AdKeys.KEY_ADAPTER));
        }
        return keys;
    }

    /** The names of "d", most load successes recorded for product "p" first, ties in the given order. */
    private JSONArray ranking(JSONObject request) {
        List<String> names = new ArrayList<>();
        JSONArray given = request.optJSONArray("d");
        for (int i = 0; given != null && i < given.length(); i++) {
            names.add(given.optString(i));
        }
        String product = request.optString("p");
        names.sort(Comparator.comparingInt(name -> -loadSuccesses(name, product)));
        return new JSONArray(names);
    }

    private int loadSuccesses(String name, String product) {
        int count = 0;
        for (JSONObject event : events) {
            JSONObject params = event.optJSONObject("params");
            if (params == null || !event.optString("name").endsWith(AdKeys.EVENT_LOAD_SUCCESS)
                    || (!product.isEmpty() && !product.equals(event.optString("product")))) {
                continue;
            }
            String adName = URLDecoder.decode(params.optString(AdKeys.PARAM_AD_NAME), StandardCharsets.UTF_8);
            if (name.equals(params.optString(AdKeys.PARAM_NETWORK)) || name.equals(adName)) {
                count++;
            }
        }
        return count;
    }

    /**
     * The first bid ("fi" or "f") wins when it beats every other bid of the request and is not
     * under its own "floor".
     */
    private static boolean wins(JSONArray bids) throws JSONException {
        JSONObject reported = bids.getJSONObject(0);
        double price = price(reported);
        for (int i = 1; i < bids.length(); i++) {
            if (price(bids.getJSONObject(i)) >= price) {
                return false;
            }
        }
        return price >= reported.optDouble("floor", 0);
    }

    private static double price(JSONObject bid) {
        return bid.optDouble("fi", bid.optDouble("f", 0));
    }

    /** Answered with 404 and its message. */
    private static class Refusal extends Exception {
        Refusal(String message) {
            super(message);
        }
    }

    private interface Answer {
        String answer(HttpExchange exchange, String body) throws Exception;
    }

    /** Answers the path's requests with the text the answer makes from the body (200; 404 on a refusal; 400 on an error). */
    private void handle(String path, final Answer answer) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int code = 200;
                String text;
                try (InputStream in = exchange.getRequestBody()) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    in.transferTo(body);
                    text = answer.answer(exchange, body.toString(StandardCharsets.UTF_8));
                } catch (Refusal e) {
                    code = 404;
                    text = e.getMessage();
                } catch (Exception e) {
                    code = 400;
                    text = String.valueOf(e);
                }
                byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(code, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
    }
}
