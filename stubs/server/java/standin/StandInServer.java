/*
 * Stand-in for the app's backend servers, which can't be had here: a small HTTP server (the JDK's
 * server and Gson) that answers the paths the app's Retrofit stubs call. Answers are computed from
 * the seed data in stubs/server/data/ and from what the app posts, kept in memory.
 * Run alone: see README.md.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    public static final int PORT = 8089;
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static StandInServer running;

    /** Files served as they are, by path (the force-update document among them). */
    public final Map<String, String> files = new LinkedHashMap<>();
    /** Paths (regular expressions) answered with only an HTTP status, no body: a test's failing server. */
    public final Map<String, Integer> failing = new ConcurrentHashMap<>();
    public LoginModule login;
    public ReportsModule reports;
    public CvcModule cvc;
    public CheckInModule checkIns;
    public DashboardModule dashboard;
    public MarketingModule marketing;
    public VisitsModule visits;
    private final Path dataDir;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;

    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** One request: the path's groups, the query and form fields, the headers and the body. */
    public static class Request {
        public final String method;
        public final Matcher path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final HttpExchange exchange;
        public final byte[] body;

        Request(HttpExchange exchange, Matcher path, byte[] body) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = path;
            this.body = body;
            parseFields(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseFields(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parseFields(String fields) {
            if (fields == null || fields.isEmpty()) {
                return;
            }
            for (String pair : fields.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        public String group(int i) {
            return URLDecoder.decode(path.group(i), StandardCharsets.UTF_8);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public <T> T json(Class<T> type) {
            return GSON.fromJson(new String(body, StandardCharsets.UTF_8), type);
        }
    }

    /** A reply other than JSON with status 200. */
    public static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(pattern);
            this.handler = handler;
        }
    }

    public StandInServer(Path dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts the server once for this process, on PORT, with the seed data of stubs/server/data. */
    public static synchronized StandInServer startOnce() throws IOException {
        if (running == null) {
            StandInServer server = new StandInServer(Paths.get(System.getProperty("standin.data", "stubs/server/data")));
            server.start(PORT);
            running = server;
        }
        return running;
    }

    public void start(int port) throws IOException {
        login = new LoginModule(this);
        login.register();
        reports = new ReportsModule(this);
        reports.register();
        new GpsModule(this).register();
        new GeoCoderModule(this).register();
        cvc = new CvcModule(this);
        cvc.register();
        checkIns = new CheckInModule(this);
        checkIns.register();
        dashboard = new DashboardModule(this);
        dashboard.register();
        marketing = new MarketingModule(this);
        marketing.register();
        new ProductionAnalysisModule(this).register();
        new ScoreCardModule(this).register();
        visits = new VisitsModule(this);
        visits.register();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Adds a route: method and a regular expression over the path. */
    public void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    public JsonElement seed(String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Seed data " + name + " missing", e);
        }
    }

    public byte[] seedFile(String name) throws IOException {
        return Files.readAllBytes(dataDir.resolve(name));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try (InputStream in = exchange.getRequestBody()) {
            byte[] body = in.readAllBytes();
            String path = exchange.getRequestURI().getRawPath();
            reply = new Reply(404, "text/plain", ("No route for " + path).getBytes(StandardCharsets.UTF_8));
            String file = files.get(path);
            if (file != null) {
                reply = new Reply(200, "application/json", file.getBytes(StandardCharsets.UTF_8));
            }
            boolean failed = false;
            for (Map.Entry<String, Integer> failure : failing.entrySet()) {
                if (path.matches(failure.getKey())) {
                    reply = new Reply(failure.getValue(), "text/plain", new byte[0]);
                    failed = true;
                }
            }
            for (Route route : routes) {
                Matcher matcher = route.pattern.matcher(path);
                if (!failed && route.method.equals(exchange.getRequestMethod()) && matcher.matches()) {
                    Object result = route.handler.handle(new Request(exchange, matcher, body));
                    reply = result instanceof Reply ? (Reply) result
                            : new Reply(200, "application/json", GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** The reply shape of most services: Status, Message and Output. */
    public static Map<String, Object> status(String status, String message, Object output) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("Status", status);
        reply.put("Message", message);
        reply.put("Output", output);
        return reply;
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(Paths.get(System.getProperty("standin.data", "stubs/server/data")));
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        server.start(port);
        System.out.println("Stand-in server on http://127.0.0.1:" + port + "/");
    }
}
