/*
 * Robolectric tests of the Unity ad entry points against a MockWebServer that answers the config
 * request. Each test resets the static singletons and the reward viewer switch, then points the ad
 * host at its own server. initAd enqueues one config carrying the ad JSON and waits until init is
 * complete and a video is ready. AD is written with single quotes and turned into JSON by replace.
 * Several tests edit it with further string replaces, so those searched substrings must keep
 * matching it. Calls that reached Unity are read back from the log through unityMessages.
 */
package com.lorvevel.adforunity;

import static com.lorvevel.TestSupport.config;
import static com.lorvevel.TestSupport.unityMessages;
import static com.lorvevel.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lorvevel.TestSupport;
import com.lorvevel.ad.SAAdCommon;
import com.lorvevel.adbuad.SABuadCommon;
import com.lorvevel.adgdt.SAGdtCommon;

import java.util.Arrays;

import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SAAdUnityCommonTest {
    // "reward" is a video name only, "pause" an interstitial name only
    private static final String AD = ("{'showlog':'1',"
            + "'buad_key':{'appid':'b','videoid':[{'id':'bv','name':'reward'}],'interstitialid':[{'id':'bi','name':'pause'}]},"
            + "'gdt_key':{'appid':'g','videoid':[{'id':'gv','name':'reward'}],'interstitialid':[{'id':'gi','name':'pause'}]},"
            + "'huawei':{'v':['reward'],'i':['pause']},'Other':{'v':[],'i':['pause']},"
            + "'showOrder':['buad_key','gdt_key']}").replace('\'', '"');

    private final MockWebServer server = new MockWebServer();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The singletons live in static m_instance fields. Without this, the ads, init state and
        // show order of one test would carry into the next.
        for (Class<?> singleton : new Class<?>[] {SAAdCommon.class, SABuadCommon.class, SAGdtCommon.class}) {
            ReflectionHelpers.setStaticField(singleton, "m_instance", null);
        }
        // A static switch that one test sets to true; resetting it makes each test start with
        // viewers that watch to the end.
        TTRewardVideoAd.sViewerClosesEarly = false;
        server.start();
        // instance() here builds a fresh object after the reset above, pointed at this test's
        // server.
        SAAdCommon.instance().mServerHost = TestSupport.host(server);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void initAd(String channel, String ad) throws Exception {
        server.enqueue(config(100, new JSONObject().put("ad", ad)));
        SAAdUnityCommon.initAd(activity, "10001", channel);
        waitUntil(() -> SAAdUnityCommon.isInitAdCompleted() && SAAdUnityCommon.isVideoAvailable(""));
    }

    @Test
    public void initFetchesTheConfigAndStartsBothPlatforms() throws Exception {
        initAd("huawei", AD);

        // takeRequest returns the first request, the config fetch, with the game id and type a in
        // its query.
        assertEquals("/capi/config?gameid=10001&type=a", server.takeRequest().getPath());
        assertTrue(SABuadCommon.instance().mInitCompleted);
        assertTrue(SAGdtCommon.instance().mInitCompleted);
        assertTrue(SAAdUnityCommon.isInterstitialAvailable("pause"));
    }

    @Test
    public void interstitialIsShownByTheFirstPlatformInShowOrder() throws Exception {
        // Swaps the show order so gdt_key comes first. Showing uses up its interstitial, while the
        // buad one stays loaded.
        initAd("huawei", AD.replace("\"buad_key\",\"gdt_key\"", "\"gdt_key\",\"buad_key\""));

        SAAdUnityCommon.showInterstitial("");

        assertFalse(SAGdtCommon.instance().isInterstitialAvailable("gi"));
        assertTrue(SABuadCommon.instance().isInterstitialAvailable("bi"));
    }

    @Test
    public void videoWatchedToItsEndSendsSuccessAndClosedEarlySendsFailed() throws Exception {
        initAd("huawei", AD);

        SAAdUnityCommon.showVideo("", "AdManager", "OnVideoSuccess", "OnVideoFailed");
        // Waits for the first callback and for a reloaded video before switching viewers to close
        // early.
        waitUntil(() -> unityMessages().size() == 1 && SAAdUnityCommon.isVideoAvailable(""));
        TTRewardVideoAd.sViewerClosesEarly = true;
        SAAdUnityCommon.showVideo("", "AdManager", "OnVideoSuccess", "OnVideoFailed");
        waitUntil(() -> unityMessages().size() == 2);

        assertEquals(Arrays.asList("AdManager.OnVideoSuccess()", "AdManager.OnVideoFailed()"), unityMessages());
    }

    @Test
    public void errnoOtherThan100LeavesTheAdsUninitialised() throws Exception {
        server.enqueue(config(101, new JSONObject().put("ad", AD)));
        SAAdUnityCommon.initAd(activity, "10001", "huawei");
        server.takeRequest();
        // Leaves time for a second fetch, so a request count of one shows errno 101 was not
        // fetched again within that time.
        Thread.sleep(500);

        assertFalse(SAAdUnityCommon.isInitAdCompleted());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void channelWithoutItsOwnEntryUsesOther() throws Exception {
        server.enqueue(config(100, new JSONObject().put("ad", AD)));
        SAAdUnityCommon.initAd(activity, "10001", "xiaomi");
        waitUntil(SAAdUnityCommon::isInitAdCompleted);

        // xiaomi has no entry in AD, so the Other entry gives no video names and pause as its one
        // interstitial.
        assertArrayEquals(new String[0], SAAdCommon.instance().mChannelVideoID);
        assertArrayEquals(new String[] {"pause"}, SAAdCommon.instance().mChannelInterstitialID);
    }

    @Test
    public void malformedConfigIsFetchedAgain() throws Exception {
        // The first answer is cut-off JSON and initAd enqueues a good one; two requests show the
        // fetch was repeated.
        server.enqueue(config(100, new JSONObject().put("ad", "{\"showlog\":\"1\"")));
        initAd("huawei", AD);

        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void namedVideoThatIsOnlyAmongTheVideosPlays() throws Exception {
        initAd("huawei", AD);

        assertTrue(SAAdUnityCommon.isVideoAvailable("reward"));
        SAAdUnityCommon.showVideo("reward", "AdManager", "OnVideoSuccess", "OnVideoFailed");
        waitUntil(() -> unityMessages().size() == 1);

        assertEquals(Arrays.asList("AdManager.OnVideoSuccess()"), unityMessages());
    }

    @Test
    public void showFromUnitysThreadShowsItsOwnIdWhenAnotherCallFollows() throws Exception {
        initAd("huawei", AD);

        // Calls come from a thread other than main, as Unity's do. The interstitial check right
        // after must not change the id the queued video show uses.
        Thread unity = new Thread(() -> {
            SAAdUnityCommon.showVideo("reward", "AdManager", "OnVideoSuccess", "OnVideoFailed");
            SAAdUnityCommon.isInterstitialAvailable("pause");
        });
        unity.start();
        unity.join();
        waitUntil(() -> unityMessages().size() == 1);

        assertEquals(Arrays.asList("AdManager.OnVideoSuccess()"), unityMessages());
    }

    @Test
    public void gdtAdsPreloadedWhileOthersAreOnScreenSurviveTheirClose() throws Exception {
        // the channel lists no ads, so only the game's own init calls load them
        server.enqueue(config(100, new JSONObject().put("ad", AD.replace("\"buad_key\",", "")
                .replace("\"i\":[\"pause\"]},\"showOrder\"", "\"i\":[]},\"showOrder\""))));
        SAAdUnityCommon.initAd(activity, "10001", "xiaomi");
        waitUntil(SAAdUnityCommon::isInitAdCompleted);
        SAAdUnityCommon.initInterstitial("pause");
        SAAdUnityCommon.initVideo("reward");
        waitUntil(() -> SAAdUnityCommon.isVideoAvailable("reward"));

        SAAdUnityCommon.showInterstitial("pause");
        SAAdUnityCommon.showVideo("reward", "AdManager", "OnVideoSuccess", "OnVideoFailed");
        // Loads are requested again while the interstitial and video are on screen. The asserts
        // check those loads are still usable after the closes.
        SAAdUnityCommon.initInterstitial("pause");
        SAAdUnityCommon.initVideo("reward");
        waitUntil(() -> unityMessages().size() == 1);

        assertTrue(SAAdUnityCommon.isInterstitialAvailable("pause"));
        assertTrue(SAAdUnityCommon.isVideoAvailable("reward"));
    }

    @Test
    public void afterAGdtCloseTheNextAdIsReady() throws Exception {
        initAd("huawei", AD.replace("\"buad_key\",", ""));

        SAAdUnityCommon.showInterstitial("pause");
        SAAdUnityCommon.showVideo("reward", "AdManager", "OnVideoSuccess", "OnVideoFailed");
        waitUntil(() -> unityMessages().size() == 1);

        // The video may still be reloading after its close, so it is waited for; the interstitial
        // is expected ready straight away.
        waitUntil(() -> SAAdUnityCommon.isVideoAvailable("reward"));
        assertTrue(SAAdUnityCommon.isInterstitialAvailable("pause"));
    }
}
