package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static apistub.Req.now;
import static apistub.Req.obj;

/**
 * base: server config (GET /serverConfig, read by LocalConfig.serverConfigUrl), API config, SMS
 * codes and captchas (no gateway: both are printed to the log; GET /captcha/ID.svg draws one; the
 * verify path asks for a captcha, code 6, after 5 codes to one phone in 10 minutes, and takes it
 * as captchaId + captcha), upload URLs with the upload (PUT /upload/KEY) and file server (GET
 * /files/PATH), banners, activation, dictionaries and the web pages the configs name (GET
 * /page/NAME, /sensitiveWords.json). The phone to send a code to is read from "phone", else from
 * "appID" (where the app's callers put it). Any /api/ request whose versionCode header is below the
 * server config's version, when that version is marked must, gets 11.
 */
final class BaseModule implements Module {
    private final Map<String, List<Long>> mSends = new HashMap<>();
    private final Map<String, String> mCaptchas = new HashMap<>();
    private final Map<String, String> mUploads = new HashMap<>();
    private final Set<String> mActivated = new HashSet<>();

    @Override
    public void routes(Map<String, Handler> t) {
        t.put("/serverConfig", r -> Raw.json(obj("data", withBase(State.seed.get("serverConfig")))));
        t.put("/api/base/config", r -> withBase(State.seed.get("apiConfig")));
        t.put("/api/base/verify", this::verify);
        t.put("/api/base/captcha", r -> {
            String id = State.randomHex(8);
            String code = State.randomDigits(4);
            mCaptchas.put(id, code);
            Server.log("captcha " + id + ": " + code);
            return obj("captchaId", id, "image", Server.BASE + "/captcha/" + id + ".svg");
        });
        t.put("/captcha/", r -> {
            String code = mCaptchas.get(r.path.substring("/captcha/".length()).replace(".svg", ""));
            return code == null ? new Raw(404, "text/plain", new byte[0]) : new Raw(200, "image/svg+xml",
                    ("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"120\" height=\"40\"><text x=\"20\" y=\"30\" "
                            + "font-size=\"28\" transform=\"skewX(-12)\">" + code + "</text></svg>").getBytes(StandardCharsets.UTF_8));
        });
        t.put("/api/base/uploadUrl", r -> {
            String name = r.need("fileName");
            String key = State.randomHex(12);
            String path = "upload/" + r.uid() + "/" + key + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
            mUploads.put(key, path + "\n" + r.str("contentType", "application/octet-stream"));
            return obj("url", Server.BASE + "/upload/" + key, "path", path);
        });
        t.put("/upload/", this::upload);
        t.put("/files/", r -> {
            Object[] f = State.files.get(r.path.substring("/files/".length()));
            return f == null ? new Raw(404, "text/plain", new byte[0]) : new Raw(200, (String) f[0], (byte[]) f[1]);
        });
        t.put("/api/base/banners", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : State.seed("banners")) {
                if (e.getAsJsonObject().get("type").getAsInt() == r.i("type", 0)) {
                    out.add(withBase(e));
                }
            }
            return obj("banners", out);
        });
        t.put("/api/base/activate", r -> {
            mActivated.add(r.str("machineCode", String.valueOf(r.header("machineCode"))));
            return obj();
        });
        t.put("/api/base/dics", r -> obj("dics", State.seed("dics")));
        t.put("/sensitiveWords.json", r -> Raw.json(State.seed("sensitiveWords")));
        t.put("/page/", r -> {
            String name = r.path.substring("/page/".length());
            JsonObject page = State.seed.getAsJsonObject("pages").getAsJsonObject(name);
            if (page == null) {
                return new Raw(404, "text/plain", new byte[0]);
            }
            return Raw.html(page.get("title").getAsString(), page.get("body").getAsString());
        });
    }

    /** 11 (upgrade needed) for an /api/ request whose versionCode header is below the seed's version when that is marked must. */
    static void checkVersion(Req r) {
        JsonObject version = State.seed.getAsJsonObject("serverConfig").getAsJsonObject("version")
                .getAsJsonObject("iOS".equalsIgnoreCase(r.header("terminal")) ? "ios" : "android");
        String code = r.header("versionCode");
        if (r.path.startsWith("/api/") && version.get("must").getAsBoolean() && code != null && code.matches("\\d+")
                && Long.parseLong(code) < version.get("versionCode").getAsLong()) {
            throw new Fail(11, "请升级到最新版本");
        }
    }

    /** Sends an SMS code to the phone; 6 (captcha needed) after 5 sends in 10 minutes. */
    private Object verify(Req r) {
        String phone = r.str("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Fail(1002, "手机号错误");
        }
        List<Long> sends = mSends.computeIfAbsent(phone, k -> new ArrayList<>());
        sends.removeIf(time -> time < now() - 600_000L);
        String captchaId = r.str("captchaId", "");
        if (sends.size() >= 5) {
            if (!r.str("captcha", "-").equals(mCaptchas.get(captchaId))) {
                throw new Fail(6, "需要输入验证码");
            }
            mCaptchas.remove(captchaId);
        }
        sends.add(now());
        State.sendCode(phone);
        return obj();
    }

    private Object upload(Req r) {
        String target = mUploads.remove(r.path.substring("/upload/".length()));
        if (target == null || !r.method.equals("PUT")) {
            return new Raw(404, "text/plain", new byte[0]);
        }
        String[] pathAndType = target.split("\n");
        State.files.put(pathAndType[0], new Object[]{pathAndType[1], r.body});
        return new Raw(200, "text/plain", new byte[0]);
    }

    /** A copy of seed JSON where every string starting with "/" is prefixed with this server's address. */
    static JsonElement withBase(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            e.getAsJsonObject().entrySet().forEach(kv -> o.add(kv.getKey(), withBase(kv.getValue())));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            e.getAsJsonArray().forEach(v -> a.add(withBase(v)));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/")) {
            return new JsonPrimitive(Server.BASE + e.getAsString());
        }
        return e;
    }
}
