package apistub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * One request: the form fields (POST x-www-form-urlencoded) and query parameters, the headers
 * and the body, with readers for the values as the app sends them, plus the shared helpers for
 * answers and paging. A List is sent as its toString ("[1, 2, 3]").
 */
final class Req {
    final HttpExchange x;
    final String path;
    final String method;
    final byte[] body;
    final Map<String, String> p = new HashMap<>();

    Req(HttpExchange x) throws IOException {
        this.x = x;
        path = x.getRequestURI().getPath();
        method = x.getRequestMethod();
        body = x.getRequestBody().readAllBytes();
        parse(x.getRequestURI().getRawQuery());
        String type = x.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void parse(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    String header(String name) {
        return x.getRequestHeaders().getFirst(name);
    }

    /** The value as sent, or null when the field is absent. */
    String str(String k) {
        return p.get(k);
    }

    String str(String k, String def) {
        String v = p.get(k);
        return v == null || v.isEmpty() ? def : v;
    }

    /** A field that must be present and non-empty (400 otherwise). */
    String need(String k) {
        String v = p.get(k);
        if (v == null || v.isEmpty()) {
            throw new Fail(400, "缺少参数: " + k);
        }
        return v;
    }

    long lng(String k) {
        return num(k, need(k));
    }

    Long lng(String k, Long def) {
        String v = p.get(k);
        return v == null || v.isEmpty() ? def : (Long) num(k, v);
    }

    int i(String k) {
        return (int) num(k, need(k));
    }

    Integer i(String k, Integer def) {
        String v = p.get(k);
        return v == null || v.isEmpty() ? def : (Integer) (int) num(k, v);
    }

    double dbl(String k) {
        try {
            return Double.parseDouble(need(k));
        } catch (NumberFormatException e) {
            throw new Fail(2, "参数错误: " + k);
        }
    }

    boolean bool(String k, boolean def) {
        String v = p.get(k);
        return v == null || v.isEmpty() ? def : Boolean.parseBoolean(v) || v.equals("1");
    }

    private static long num(String k, String v) {
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail(2, "参数错误: " + k);
        }
    }

    /** A list field: "[a, b]" (a List's toString) or "a,b"; empty when absent. */
    List<String> strs(String k) {
        List<String> out = new ArrayList<>();
        String v = p.get(k);
        if (v == null) {
            return out;
        }
        v = v.trim();
        if (v.startsWith("[") && v.endsWith("]")) {
            v = v.substring(1, v.length() - 1);
        }
        for (String s : v.split(",")) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    List<Long> longs(String k) {
        List<Long> out = new ArrayList<>();
        for (String s : strs(k)) {
            out.add(num(k, s));
        }
        return out;
    }

    /** The signed-in user named by the authorization header: 701 when absent/unknown, 700 when expired. */
    long uid() {
        String token = header("authorization");
        State.Token t = token == null ? null : State.tokens.get(token);
        if (t == null) {
            throw new Fail(701, "Token不存在");
        }
        if (t.expire < now()) {
            throw new Fail(700, "Token已过期");
        }
        State.User u = State.users.get(t.uid);
        if (u.banTime > 0) {
            throw new Fail(1010, "账号不可用");
        }
        u.lastSeen = now();
        return t.uid;
    }

    static long now() {
        return System.currentTimeMillis();
    }

    /** An answer object: obj("k1", v1, "k2", v2 ...), keys in order. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return m;
    }

    /** The items after the one whose id is last (from the start when last is null), at most size. */
    static <T> List<T> after(List<T> all, Function<T, Long> id, Long last, int size) {
        int from = 0;
        if (last != null) {
            for (int i = 0; i < all.size(); i++) {
                if (last.equals(id.apply(all.get(i)))) {
                    from = i + 1;
                    break;
                }
            }
        }
        return new ArrayList<>(all.subList(from, (int) Math.min(all.size(), (long) from + Math.max(0, size))));
    }

    /** Page pageNum (from 1) of the given size. */
    static <T> List<T> page(List<T> all, int pageNum, int size) {
        long from = Math.min(all.size(), (long) Math.max(0, pageNum - 1) * size);
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
    }
}
