/*
 * Runs the SDK as a game would. An activity forwards its lifecycle to SACommon, both server host
 * fields point at one config server, and the SDK, Umeng and ads are initialised. The info notice
 * is then read and one video shown. Each wait spins the main looper, and the run ends once a
 * message to Unity has been logged.
 */
package com.lorvevel;

import android.app.Activity;
import android.content.Intent;

import com.lorvevel.ad.SAAdCommon;
import com.lorvevel.adforunity.SAAdUnityCommon;
import com.lorvevel.sdkforunity.SACommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Unity's part, under Robolectric, against the stub config server
 * (stubs/server/ConfigServer.java on -Dserver, by default http://localhost:8056). It prints the log
 * and asserts nothing; the README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /** The game's activity forwards these to SACommon. */
    public static class GameActivity extends Activity {
        @Override
        protected void onResume() {
            super.onResume();
            SACommon.onResume(this);
        }

        @Override
        protected void onPause() {
            super.onPause();
            SACommon.onPause(this);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            SACommon.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Test
    public void play() throws Exception {
        // Sends Robolectric's captured log, including what the SDK sends to Unity, to standard
        // output.
        ShadowLog.stream = System.out;
        String server = System.getProperty("server", "http://localhost:8056");
        SACommon.m_strServerHost = server;
        // The ad side keeps its own host field, so both must be set for every request to reach the
        // same server.
        SAAdCommon.instance().mServerHost = server;

        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        SACommon.init56a(game, "10001");
        SACommon.initUmeng(game, "sample-umeng-key", "huawei");
        SAAdUnityCommon.initAd(game, "10001", "huawei");
        TestSupport.waitUntil(() -> SAAdUnityCommon.isInitAdCompleted() && SAAdUnityCommon.isVideoAvailable(""));
        System.out.println("game: info notice = " + SACommon.getJsonInfo("notice"));
        SAAdUnityCommon.showVideo("", "AdManager", "OnVideoSuccess", "OnVideoFailed");
        TestSupport.waitUntil(() -> !TestSupport.unityMessages().isEmpty());
    }
}
