/*
 * Robolectric tests of SACommon against a MockWebServer, covering config fetch and info lookup,
 * Umeng init, event reporting, sharing and rating. SACommon keeps its state in static fields, so
 * setUp clears the info JSON and share flag, forgets FileProvider's cached roots and points the
 * host at this test's server. install registers a package whose activity accepts ACTION_SEND of
 * image/png, which is how the share code finds WeChat or QQ. Unity callbacks are read from the
 * log.
 */
package com.lorvevel.sdkforunity;

import static com.lorvevel.TestSupport.config;
import static com.lorvevel.TestSupport.unityMessages;
import static com.lorvevel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.lorvevel.TestSupport;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

// Instrumented so that its clock (System.currentTimeMillis) is the one the test moves on.
@Config(instrumentedPackages = "com.lorvevel.sdkforunity")
@RunWith(RobolectricTestRunner.class)
public class SACommonTest {
    private final MockWebServer server = new MockWebServer();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server.start();
        SACommon.m_strServerHost = TestSupport.host(server);
        // A null info marks the config as not yet fetched, which the first test waits on.
        SACommon.m_infoJson = null;
        SACommon.m_isShare = false;
        // Each test gets a new files folder, so roots cached by an earlier test would give wrong
        // content URIs.
        TestSupport.forgetFileProviderRoots();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void install(String packageName, String shareActivity) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(packageName, shareActivity);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/png");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void infoAnswersTheKeyOfTheGamesInfoAndEmptyForAMissingKey() throws Exception {
        server.enqueue(config(100, new JSONObject().put("version", "1.0.0").put("notice", "hello")));
        SACommon.init56a(activity, "10001");
        waitUntil(() -> SACommon.m_infoJson != null);

        assertEquals("/capi/config?gameid=10001&type=a", server.takeRequest().getPath());
        assertEquals("hello", SACommon.getJsonInfo("notice"));
        // A key the info lacks gives the empty string, not null.
        assertEquals("", SACommon.getJsonInfo("missing"));
    }

    @Test
    public void umengInitIsDoneWithTheGamesKeyAndChannel() throws Exception {
        SACommon.initUmeng(activity, "5f0c2d3e4b5a6c7d8e9f0a1b", "xiaomi");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(UMConfigure.getInitStatus());
        assertEquals("xiaomi", UMConfigure.sChannel);
    }

    @Test
    public void eventReachesTheServerWithGameVersionAndParams() throws Exception {
        server.enqueue(config(100, new JSONObject().put("version", "1.0.0")));
        // The second answer serves the event request, which goes to the same server.
        server.enqueue(config(100, new JSONObject()));
        SACommon.init56a(activity, "10001");
        // Takes the config request off the queue so the next takeRequest returns the event.
        server.takeRequest();

        SACommon.send56aEvent("level", "&level=3");

        // The path joins the event name, the game id, the version from the config and type 0, then
        // appends the params string as given.
        assertEquals("/api/level/?gameid=10001&version=1.0.0&type=0&level=3", server.takeRequest().getPath());
    }

    @Test
    public void shareSendsTheImageToWechatAndCallsBackOnceOnReturn() throws Exception {
        install("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        // With both apps installed, WeChat is expected as the target.
        install("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        File image = new File(activity.getExternalFilesDir(null), "shot.png");
        SACommon.init56a(activity, "10001");

        SACommon.toolShare(image.getPath(), "Share", "OnShared");

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        // The started intent is a chooser carrying the share intent as its EXTRA_INTENT.
        Intent share = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mm", share.getPackage());
        // The file under the external files folder maps to the FileProvider's files root.
        assertEquals(Uri.parse("content://com.lorvevel.sdkforunity.fileprovider/files/shot.png"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
        SACommon.onActivityResult(100, Activity.RESULT_OK, null);
        SACommon.onResume(activity);
        // Two resumes follow the result, yet only one callback arrives, so the pending share is
        // cleared once reported.
        SACommon.onResume(activity);
        assertEquals(Collections.singletonList("Share.OnShared()"), unityMessages());
    }

    @Test
    public void shareGoesToQqWithoutWechatAndWithNeitherStartsNothingNorCallsBack() throws Exception {
        File image = new File(activity.getExternalFilesDir(null), "shot.png");
        SACommon.init56a(activity, "10001");

        SACommon.toolShare(image.getPath(), "Share", "OnShared");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        SACommon.onResume(activity);
        assertEquals(Collections.emptyList(), unityMessages());

        install("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        SACommon.toolShare(image.getPath(), "Share", "OnShared");
        Intent share = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mobileqq", share.getPackage());
    }

    @Test
    public void rateOpensTheStoreAppOrTheUrlAndCallsBackOnlyAfterTenSeconds() throws Exception {
        SACommon.init56a(activity, "10001");

        SACommon.toolAppraise("https://store.example/game", "Rate", "OnRated");
        assertEquals(Uri.parse("https://store.example/game"), shadowOf(activity).getNextStartedActivity().getData());
        // Five seconds away from the game is too short, so this resume gives no callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        SACommon.onResume(activity);
        assertEquals(Collections.emptyList(), unityMessages());

        install("com.taptap", "com.taptap.MainActivity");
        // When the store package is installed, the intent goes to it with a market URI for the
        // game's own package instead of the given URL.
        SACommon.toolAppraise("com.taptap", "https://store.example/game", "Rate", "OnRated");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.taptap", store.getPackage());
        assertEquals(Uri.parse("market://details?id=com.lorvevel.sdkforunity"), store.getData());
        // Eleven seconds passes the ten-second threshold, so this resume sends the one callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        SACommon.onResume(activity);
        assertEquals(Arrays.asList("Rate.OnRated()"), unityMessages());
    }
}
