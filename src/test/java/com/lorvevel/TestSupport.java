package com.lorvevel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper, as the game's frames do, until the condition holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 20 ms sleep add up to 10 s, plus the time each idle and check takes.
        for (int i = 0; i < 500; i++) {
            // Runs the tasks that background threads posted with runOnUiThread.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in 10 s");
    }

    /** What reached Unity, one "object.method(message)" a call. */
    public static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // For example, "UnitySendMessage AdManager.OnVideoSuccess()" gives
            // "AdManager.OnVideoSuccess()".
            messages.add(item.msg.replace("UnitySendMessage ", ""));
        }
        return messages;
    }

    /** The config server's answer: the game's info as a string inside the envelope. */
    public static MockResponse config(int errno, JSONObject info) throws Exception {
        // info is sent as a JSON string, not an object, e.g. {"errno":100,"info":"{\"ad\":…}"}.
        return new MockResponse().setBody(new JSONObject().put("errno", errno).put("info", info.toString()).toString());
    }

    /** FileProvider keeps its roots per process; each test has its own files folder. */
    public static void forgetFileProviderRoots() {
        // This depends on FileProvider having a private static map named sCache.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** The server's address without the trailing slash, as the server host fields hold it. */
    public static String host(MockWebServer server) {
        String url = server.url("/").toString();
        return url.substring(0, url.length() - 1);
    }
}
