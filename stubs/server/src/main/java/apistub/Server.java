package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's API server: a small working replacement kept in memory, on 127.0.0.1.
 * Every answer is the envelope of HttpResponseBean ({code, message, data}) with a "timestamp"
 * header (ms); Raw answers (server config, files, pages) are sent as they are.
 *
 * Settings (Java system properties): server.host (127.0.0.1), server.port (18080), mqtt.url
 * (tcp://127.0.0.1:1883), server.seed (data/seed.json beside target/), token.ttl.hours (720).
 *
 * How to add a module: write a class implementing Module, one per server module, whose
 * routes(t) puts "path" -> handler entries into the route table (a key ending in "/" matches
 * every path under it). A handler reads the request through Req (params, r.uid() for the
 * signed-in user, 700/701 when the token is expired/unknown) and returns the envelope's data
 * (a Map from Req.obj(...), a seed JsonElement ...) or a Raw; it throws Fail(code, message) for
 * an error code. Then add one `new XxxModule()` line to MODULES. Handlers run one at a time
 * (under State's lock). Shared data is in State (users, tokens, follows, wallet, bag, dresses,
 * levels, tasks, files), catalogues in data/seed.json (State.seed("name")), and notifies go out
 * through Notifier.
 */
public final class Server {
    static final Module[] MODULES = {
            new BaseModule(),
            new LoginModule(),
            new UserModule(),
            new MediaModule(),
            new LevelModule(),
            new AccountModule(),
            new RoomModule(),
            new GiftModule(),
            new SingModule(),
            new HallModule(),
            new ChatModule(),
            new ClubModule(),
            new PartyModule(),
    };

    static final Map<String, Handler> ROUTES = new HashMap<>();
    /** The address the app reaches this server at, e.g. http://127.0.0.1:18080 */
    static String BASE;

    public static void main(String[] args) throws Exception {
        String host = System.getProperty("server.host", "127.0.0.1");
        int port = Integer.getInteger("server.port", 18080);
        BASE = "http://" + host + ":" + port;
        String seed = System.getProperty("server.seed");
        State.load(seed != null ? Path.of(seed)
                : Path.of(Server.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolve("../../data/seed.json"));
        for (Module m : MODULES) {
            m.routes(ROUTES);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 64);
        server.createContext("/", Server::serve);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        log("listening on " + BASE + " with " + ROUTES.size() + " routes");
    }

    static void log(String line) {
        System.out.println("[api-stub] " + line);
        System.out.flush();
    }

    private static Handler find(String path) {
        Handler h = ROUTES.get(path);
        String best = null;
        if (h == null) {
            for (String key : ROUTES.keySet()) {
                if (key.endsWith("/") && path.startsWith(key) && (best == null || key.length() > best.length())) {
                    best = key;
                }
            }
        }
        return best == null ? h : ROUTES.get(best);
    }

    private static void serve(HttpExchange x) {
        Object data = null;
        int code = 0;
        String message = "success";
        try {
            Req r = new Req(x);
            BaseModule.checkVersion(r);
            Handler h = find(r.path);
            if (h == null) {
                throw new Fail(404, "no such path: " + r.path);
            }
            synchronized (State.class) {
                data = h.handle(r);
            }
        } catch (Fail f) {
            code = f.code;
            message = f.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            message = String.valueOf(e);
        }
        try (x) {
            Raw raw = data instanceof Raw ? (Raw) data : null;
            byte[] body = raw != null ? raw.body : State.GSON.toJson(Req.obj("code", code, "message", message, "data", data))
                    .getBytes(StandardCharsets.UTF_8);
            x.getResponseHeaders().set("Content-Type", raw != null ? raw.type : "application/json; charset=utf-8");
            x.getResponseHeaders().set("timestamp", String.valueOf(System.currentTimeMillis()));
            x.sendResponseHeaders(raw != null ? raw.status : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = x.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            log("write failed: " + e);
        }
    }
}

/** One server module: puts its paths into the route table. */
interface Module {
    void routes(Map<String, Handler> t);
}

/** Answers one path: returns the envelope's data (or a Raw), throws Fail for an error code. */
interface Handler {
    Object handle(Req r) throws Exception;
}

/** An answer with an error code (HttpResponseBean.RESPONSE_CODE_*) and its message. */
final class Fail extends RuntimeException {
    final int code;

    Fail(int code, String message) {
        super(message);
        this.code = code;
    }
}

/** A body sent without the envelope. */
final class Raw {
    final int status;
    final String type;
    final byte[] body;

    Raw(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    static Raw json(Object o) {
        return new Raw(200, "application/json; charset=utf-8", State.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    static Raw html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + body + "</p></body></html>";
        return new Raw(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
