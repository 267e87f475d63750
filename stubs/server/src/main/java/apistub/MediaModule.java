package apistub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static apistub.Req.obj;

/**
 * The user's uploaded media: user/photo, user/music, user/tone (entry tones) and user/voice
 * (voice identify: templates, the user's recorded sample and its length in ms; a user without
 * one gets an entry without url). Each names a path given by
 * /api/base/uploadUrl whose file was uploaded.
 */
final class MediaModule implements Module {
    private final Map<Long, List<Map<String, Object>>> mPhotos = new HashMap<>();
    private final Map<Long, List<Map<String, Object>>> mMusics = new HashMap<>();
    private final Map<Long, List<Map<String, Object>>> mTones = new HashMap<>();
    private final Map<Long, Map<String, Object>> mVoices = new HashMap<>();

    @Override
    public void routes(Map<String, Handler> t) {
        t.put("/api/user/photo/upload", r -> {
            list(mPhotos, r.uid()).add(obj("id", State.id(), "url", uploaded(r.need("path"))));
            return obj();
        });
        t.put("/api/user/photo/delete", r -> remove(mPhotos, r.uid(), r.lng("photoId")));
        t.put("/api/user/photo/list", r -> {
            r.uid();
            return obj("photos", list(mPhotos, State.user(r.lng("userId")).userId));
        });

        t.put("/api/user/music/upload", r -> {
            list(mMusics, r.uid()).add(0, obj("id", State.id(), "name", r.need("musicName"), "singer", r.str("author", ""),
                    "duration", r.i("duration", 0), "url", uploaded(r.need("path"))));
            return obj();
        });
        t.put("/api/user/music/delete", r -> remove(mMusics, r.uid(), r.lng("musicId")));
        t.put("/api/user/music/list", r -> obj("musics", after(list(mMusics, r.uid()), r)));

        t.put("/api/user/tone/upload", r -> {
            long id = State.id();
            list(mTones, r.uid()).add(0, obj("id", id, "name", r.need("fileName"), "duration", r.i("duration", 0),
                    "url", uploaded(r.need("path")), "isInUse", false));
            return obj("toneId", id);
        });
        t.put("/api/user/tone/delete", r -> remove(mTones, r.uid(), r.lng("toneId")));
        t.put("/api/user/tone/use", r -> {
            List<Map<String, Object>> tones = list(mTones, r.uid());
            long toneId = r.lng("toneId");
            boolean use = r.bool("isInUse", true);
            if (toneId != 0 && tones.stream().noneMatch(m -> (long) m.get("id") == toneId)) {
                throw new Fail(1, "铃声不存在");
            }
            tones.forEach(m -> m.put("isInUse", use && (long) m.get("id") == toneId));
            return obj();
        });
        t.put("/api/user/tone/list", r -> obj("tones", after(list(mTones, r.uid()), r)));

        t.put("/api/user/voice/templates", r -> obj("templates", State.seed("voiceTemplates")));
        t.put("/api/user/voice/report", r -> {
            long uid = r.uid();
            String path = uploaded(r.need("path"));
            mVoices.put(uid, obj("userId", uid, "url", path, "duration", r.lng("duration", 0L)));
            return obj();
        });
        t.put("/api/user/voice/info", r -> {
            r.uid();
            List<Object> out = new ArrayList<>();
            for (Long id : r.longs("userIds")) {
                out.add(mVoices.getOrDefault(id, obj("userId", id, "url", null, "duration", 0)));
            }
            return obj("users", out);
        });
    }

    private static List<Map<String, Object>> list(Map<Long, List<Map<String, Object>>> all, long uid) {
        return all.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    private static Object remove(Map<Long, List<Map<String, Object>>> all, long uid, long id) {
        if (!list(all, uid).removeIf(m -> (long) m.get("id") == id)) {
            throw new Fail(404, "不存在");
        }
        return obj();
    }

    private static List<Map<String, Object>> after(List<Map<String, Object>> items, Req r) {
        return Req.after(items, m -> (Long) m.get("id"), r.lng("lastId", null), r.i("pageSize", 20));
    }

    /** The path, when a file was uploaded there. */
    private static String uploaded(String path) {
        if (!State.files.containsKey(path)) {
            throw new Fail(1, "文件未上传");
        }
        return path;
    }
}
