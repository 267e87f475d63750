package com.evdarex.sliao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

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

    /** Waits for the activity to start another and builds that one up to resumed. */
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
}
