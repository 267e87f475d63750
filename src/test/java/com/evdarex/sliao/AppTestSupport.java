package com.evdarex.sliao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.VerifyRepository;

import io.reactivex.Single;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Drives the app as it runs against the API stand-in and mosquitto that build/test.sh starts. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Runs the main looper until the condition holds, while the app's background work goes on. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out waiting for " + what, false);
    }

    /** Waits for the activity to show the dialog fragment of this tag; answers its dialog. */
    public static android.app.Dialog dialog(androidx.fragment.app.FragmentActivity activity, String tag) {
        waitUntil(tag, () -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Waits for the activity to start another and builds that one up to resumed. */
    /** The activity's fragments, then the pages that each of them holds in its child manager. */
    public static List<androidx.fragment.app.Fragment> fragments(androidx.fragment.app.FragmentActivity activity) {
        List<androidx.fragment.app.Fragment> all = new java.util.ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).isAdded()) {
                all.addAll(all.get(i).getChildFragmentManager().getFragments());
            }
        }
        return all;
    }

    public static <T extends Activity> T follow(Activity from, Class<T> next) {
        waitUntil(next.getSimpleName() + " started", () -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(from).peekNextStartedActivity();
            }
            return intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(next.getName());
        });
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        ActivityController<T> controller = Robolectric.buildActivity(next, intent).setup();
        return controller.get();
    }

    /** Subscribes and runs the main looper until the Single ends; fails the test on its error. */
    @SuppressWarnings("unchecked")
    public static <T> T await(Single<T> single) {
        Object[] result = new Object[2];
        single.subscribe(value -> result[0] = value, error -> result[1] = error);
        waitUntil("a result", () -> result[0] != null || result[1] != null);
        if (result[1] != null) {
            throw new AssertionError((Throwable) result[1]);
        }
        return (T) result[0];
    }

    /** A phone number that no other test uses. */
    public static String newPhone() {
        return "139" + String.format("%08d", (System.nanoTime() / 1000 + sCount++) % 100000000L);
    }

    private static int sCount;

    /** Logs a new user in by SMS code through the app's repositories, setting the sex on first login. */
    public static void login(String phone, int gender) {
        await(CommonRepository.getInstance().getVerify(phone, null, null));
        waitUntil("SMS code", () -> smsCode(phone) != null);
        Object[] result = new Object[2];
        VerifyRepository.getInstance().loginByPhoneCode(phone, smsCode(phone)).subscribe(value -> result[0] = value, error -> result[1] = error);
        waitUntil("login", () -> result[0] != null || result[1] != null);
        if (result[1] != null) {
            if (!(result[1] instanceof ApiException) || ((ApiException) result[1]).getCode() != -100) {
                throw new AssertionError((Throwable) result[1]);
            }
            await(VerifyRepository.getInstance().loginByFirstSetUserInfo("用户" + phone.substring(7), gender, null, null, null, null, null));
        }
    }

    /** Logs a new user in, then starts the app from its launcher with that login stored; answers the main screen. */
    public static com.evdarex.sliao.ui.main.MainActivity launchLoggedIn(String phone, int gender) {
        login(phone, gender);
        Activity splash = Robolectric.buildActivity(com.evdarex.sliao.ui.SplashActivity.class).setup().get();
        return follow(splash, com.evdarex.sliao.ui.main.MainActivity.class);
    }

    /**
     * Another user, talking to the API stand-in over plain HTTP, for jobs that need a second party
     * (only one app user is logged in per process).
     */
    public static final class OtherUser {
        public final String token;
        public final long userId;

        public OtherUser(String phone) {
            post(null, "/api/base/verify", "phone=" + phone);
            waitUntil("SMS code", () -> smsCode(phone) != null);
            token = post(null, "/api/user/registerAndVerify/loginByPhoneCode", "phone=" + phone + "&code=" + smsCode(phone))
                    .getAsJsonObject("data").get("token").getAsString();
            userId = post(token, "/api/user/mine/userInfo", "").getAsJsonObject("data").get("userId").getAsLong();
        }

        /** Posts a form to the stand-in as this user; fails the test unless the answer's code is 0. */
        public JsonObject call(String path, String form) {
            JsonObject answer = post(token, path, form);
            assertTrue(path + ": " + answer, answer.get("code").getAsInt() == 0);
            return answer;
        }

        private static JsonObject post(String token, String path, String form) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:18080" + path).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                if (token != null) {
                    connection.setRequestProperty("authorization", token);
                }
                connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
                try (InputStream in = connection.getInputStream()) {
                    return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                }
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until the logged-in user's MQTT clients exist and have had time to subscribe. */
    public static void waitForUserTopics() {
        waitUntil("the user topic client", () -> com.evdarex.datacenter.repository.VerifyRepository.getInstance().getUserMQTTOffline() != null);
        long subscribed = System.currentTimeMillis() + 1500;
        waitUntil("the subscription", () -> System.currentTimeMillis() > subscribed);
    }

    /** The last SMS code the API stand-in logged for this phone. */
    public static String smsCode(String phone) {
        Pattern pattern = Pattern.compile("SMS code for " + phone + ": (\\d+)");
        String code = null;
        try {
            List<String> lines = Files.readAllLines(Path.of("target/services/api-stub.log"));
            for (String line : lines) {
                Matcher matcher = pattern.matcher(line);
                if (matcher.find()) {
                    code = matcher.group(1);
                }
            }
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        return code;
    }

    /** Hands the result of a finished activity back to the activity that started it for a result. */
    public static void returnResult(Activity parent, Activity child) {
        assertTrue(child.getClass().getSimpleName() + " finished", child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view again once the app's one-second guard against double taps has passed, as a user does. */
    public static void tapAgain(android.view.View view) {
        long guardEnd = System.currentTimeMillis() + 1100;
        waitUntil("the tap guard", () -> System.currentTimeMillis() > guardEnd);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the first view under root that shows exactly this text (or its nearest ancestor that listens to clicks). */
    public static void clickText(android.view.View root, String text) {
        android.view.View target = viewWithText(root, text);
        assertTrue("no view shows " + text, target != null);
        while (!target.hasOnClickListeners() && target != root && target.getParent() instanceof android.view.View) {
            target = (android.view.View) target.getParent();
        }
        target.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first TextView under root that shows exactly this text, or null. */
    public static android.widget.TextView viewWithText(android.view.View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return (android.widget.TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.widget.TextView found = viewWithText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Logs a user in by SMS code with plain HTTP to the API stand-in, as a second party; answers its token. */
    public static String apiLogin(String phone) {
        apiPost(null, "/api/base/verify", "phone", phone);
        waitUntil("SMS code", () -> smsCode(phone) != null);
        return apiPost(null, "/api/user/registerAndVerify/loginByPhoneCode", "phone", phone, "code", smsCode(phone)).get("token").getAsString();
    }

    /** Posts a form (key, value, ...) to the API stand-in as the token's user; answers the data, failing on an error code. */
    public static com.google.gson.JsonObject apiPost(String token, String path, Object... form) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=')
                        .append(java.net.URLEncoder.encode(String.valueOf(form[i + 1]), "UTF-8"));
            }
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:18080" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (token != null) {
                c.setRequestProperty("authorization", token);
            }
            c.getOutputStream().write(body.toString().getBytes("UTF-8"));
            com.google.gson.JsonObject answer = com.google.gson.JsonParser.parseString(
                    new String(c.getInputStream().readAllBytes(), "UTF-8")).getAsJsonObject();
            assertTrue(path + ": " + answer, answer.get("code").getAsInt() == 0);
            return answer.get("data").isJsonObject() ? answer.getAsJsonObject("data") : new com.google.gson.JsonObject();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits for the API stand-in to publish a notify of the type to the user; answers its data. */
    public static com.google.gson.JsonObject awaitNotify(long userId, int type) {
        Pattern pattern = Pattern.compile("notify \\S+/user/" + userId + " (\\{\"type\":" + type + ",.*)");
        com.google.gson.JsonObject[] found = new com.google.gson.JsonObject[1];
        waitUntil("notify " + type + " to " + userId, () -> {
            try {
                for (String line : Files.readAllLines(Path.of("target/services/api-stub.log"))) {
                    Matcher matcher = pattern.matcher(line);
                    if (matcher.find()) {
                        found[0] = com.google.gson.JsonParser.parseString(matcher.group(1)).getAsJsonObject().getAsJsonObject("data");
                    }
                }
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens the user's own room as a user does, from the party tab's my-room button (certifying first, as setup); answers the room. */
    public static com.evdarex.sliao.ui.room.RoomActivity openOwnRoom(com.evdarex.sliao.ui.main.MainActivity main) {
        await(com.evdarex.datacenter.repository.SelfRepository.getInstance().certify("张三", "11010519491231002X"));
        return openOwnRoom(main, com.evdarex.sliao.ui.room.RoomActivity.class);
    }

    /** Taps the rooms page's my-room button of a certified user; answers the room screen of this type. */
    public static <T extends Activity> T openOwnRoom(com.evdarex.sliao.ui.main.MainActivity main, Class<T> type) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        roomsPage(main).findViewById(com.evdarex.sliao.R.id.ibtn_my_room).performClick();
        return follow(main, type);
    }

    private static android.view.View roomsPage(com.evdarex.sliao.ui.main.MainActivity main) {
        main.findViewById(com.evdarex.sliao.R.id.cl_party).performClick();
        android.view.View[] page = new android.view.View[1];
        waitUntil("rooms page", () -> {
            for (androidx.fragment.app.Fragment f : fragments(main)) {
                if (f instanceof com.evdarex.sliao.ui.party.RoomChatFragment && f.isResumed()) {
                    page[0] = f.getView();
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    /** Opens the logged-in user's home page from the mine tab, once it shows the first login's nickname for this phone. */
    public static com.evdarex.sliao.ui.user.UserHomeActivity openOwnHome(com.evdarex.sliao.ui.main.MainActivity main, String phone) {
        main.findViewById(com.evdarex.sliao.R.id.cl_mine).performClick();
        waitUntil("mine tab", () -> main.findViewById(com.evdarex.sliao.R.id.tv_nickname) != null
                && ((android.widget.TextView) main.findViewById(com.evdarex.sliao.R.id.tv_nickname)).getText().toString().equals("用户" + phone.substring(7)));
        main.findViewById(com.evdarex.sliao.R.id.fl_user_info).performClick();
        return follow(main, com.evdarex.sliao.ui.user.UserHomeActivity.class);
    }

    /** Opens the chat of the user's club of this name from the party tab's club page. */
    public static com.evdarex.sliao.ui.party.club.ClubChatActivity openClubChat(com.evdarex.sliao.ui.main.MainActivity main, String name) {
        main.findViewById(com.evdarex.sliao.R.id.cl_party).performClick();
        waitUntil("party tab", () -> main.findViewById(com.evdarex.sliao.R.id.cl_club) != null);
        main.findViewById(com.evdarex.sliao.R.id.cl_club).performClick();
        waitUntil(name + " listed", () -> showsText(main.findViewById(com.evdarex.sliao.R.id.cll_club_list), name));
        clickText(main.findViewById(com.evdarex.sliao.R.id.cll_club_list), name);
        return follow(main, com.evdarex.sliao.ui.party.club.ClubChatActivity.class);
    }

    /** Taps the room of this name in the party tab's room list. */
    public static void tapListedRoom(com.evdarex.sliao.ui.main.MainActivity main, String name) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        rowWithText(roomsPage(main).findViewById(com.evdarex.sliao.R.id.rv_hot_room), name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the list, as a user does, until a row shows exactly this text; answers that row. */
    public static android.view.View rowWithText(androidx.recyclerview.widget.RecyclerView list, String text) {
        waitUntil(text + " listed", () -> {
            for (int i = 0; i < list.getAdapter().getItemCount() && !showsText(list, text); i++) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return showsText(list, text);
        });
        android.view.View item = viewWithText(list, text);
        while (item.getParent() != list) {
            item = (android.view.View) item.getParent();
        }
        return item;
    }

    /** Brings the banner's page at this position into view, as a user swipes to it, and taps it. */
    public static void tapBannerPage(com.youth.banner.Banner<?, ?> banner, int position) {
        int item = banner.isInfiniteLoop() ? position + 1 : position;
        androidx.recyclerview.widget.RecyclerView pages = (androidx.recyclerview.widget.RecyclerView) banner.getViewPager2().getChildAt(0);
        // The room's refresh may set the banner's pages again and move it back to its first page.
        waitUntil("banner page " + position, () -> {
            if (banner.getCurrentItem() != item) {
                banner.setCurrentItem(item, false);
            }
            return pages.findViewHolderForAdapterPosition(item) != null;
        });
        pages.findViewHolderForAdapterPosition(item).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The code of the captcha the API stand-in logged under this id. */
    public static String captchaCode(String captchaId) {
        Pattern pattern = Pattern.compile("captcha " + captchaId + ": (\\d+)");
        String code = null;
        try {
            for (String line : Files.readAllLines(Path.of("target/services/api-stub.log"))) {
                Matcher matcher = pattern.matcher(line);
                if (matcher.find()) {
                    code = matcher.group(1);
                }
            }
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        return code;
    }

    /** Whether a view under root shows exactly this text. */
    public static boolean showsText(android.view.View root, String text) {
        return viewWithText(root, text) != null;
    }

    /** Makes the token's user the master of a family without members, so that its own room is a broadcaster room; answers the family id. */
    public static long apiJoinEmptyFamily(String token) {
        long userId = apiPost(token, "/api/user/mine/userInfo").get("userId").getAsLong();
        for (long family = 1; ; family++) {
            if (apiPost(token, "/api/guild/detail", "guildId", family).getAsJsonArray("members").size() == 0) {
                apiPost(token, "/api/guild/apply", "guildId", family);
                if (apiPost(token, "/api/guild/id", "userIds", "[" + userId + "]").getAsJsonArray("ids").get(0).getAsJsonObject().has("guildId")) {
                    return family;
                }
            }
        }
    }

    /** Certifies the token's user, opens its own room under this name through the API stand-in; answers the room id. */
    public static long apiOpenRoom(String token, String name) {
        String certifyId = apiPost(token, "/api/user/certify/id", "name", "李四", "idCard", "11010519491231002X").get("certifyId").getAsString();
        apiPost(token, "/api/user/certify/verify", "certifyId", certifyId);
        long userId = apiPost(token, "/api/user/mine/userInfo").get("userId").getAsLong();
        long roomId = apiPost(token, "/api/voiceroom/common/own", "userId", userId).getAsJsonArray("rooms").get(0).getAsJsonObject().get("id").getAsLong();
        apiPost(token, "/api/voiceroom/common/update", "roomId", roomId, "name", name);
        apiPost(token, "/api/voiceroom/common/open", "roomId", roomId);
        return roomId;
    }
}
