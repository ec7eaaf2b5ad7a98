/*
 * Loads an ad configuration from a server and uses it to drive two ad platform wrappers,
 * SABuadCommon and SAGdtCommon, for interstitial and video ads. initAd stores the caller's
 * context, listener, game id and channel, then starts an asynchronous fetch. A parsed response
 * fills static name-to-id maps, the channel's name lists and the show order. initAdChannel then
 * sets up each listed platform and preloads every channel ad. The interstitial and video methods
 * depend on that chain having finished: until mShowOrder is set they do nothing or answer false.
 * Platform callbacks report results by ad name through MJAdListener and start a fresh preload of
 * all ads.
 */
package com.lorvevel.ad;

import android.content.Context;
import android.util.Log;

import com.lorvevel.adbuad.SABuadCommon;
import com.lorvevel.adbuad.SABuadListener;
import com.lorvevel.adgdt.SAGdtCommon;
import com.lorvevel.adgdt.SAGdtListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * instance() hands out one shared object whose fields are filled by saveJsonAd and initAdChannel.
 * The four name-to-id maps are static, so every instance sees the same maps.
 */
public class SAAdCommon {
    // keys of the ad platforms in the online config
    private static final String BUAD_KEY = "buad_key";
    /**
     * These keys serve two roles: optional top-level entries in the ad config, and the values
     * expected in showOrder. isInShowOrder compares against them exactly and case-sensitively.
     */
    private static final String GDT_KEY = "gdt_key";
    // okhttp
    private static OkHttpClient client = new OkHttpClient();

    // host of the config server
    public String mServerHost = "https://adconfig.example";
    /**
     * Set by initAd and passed to each platform's init. It stays null until initAd runs.
     */
    public Context mContext;
    /**
     * Receives video completion and skip results by ad name. initAd assigns it before the first
     * fetch starts.
     */
    public SAAdNative.MJAdListener mMJAdListener;
    // "1" enables logging
    public String mShowLog = "1";
    // parameters of the config request
    public String mChannel;
    /**
     * mGameID goes into the request URL. mChannel is not sent; it only selects which top-level
     * config entry supplies the ad names.
     */
    public String mGameID;
    // BuadAd Key
    public String mBuadAppid = "";
    /**
     * Parallel to mChannelVideoID: entry i is the Buad id for the channel's i-th video name, or ""
     * when the Buad map lacks that name. Built by initAdChannel.
     */
    public String[] mBuadVideoKey;
    /**
     * Same layout for interstitials, aligned index for index with mChannelInterstitialID.
     */
    public String[] mBuadInterstitialKey;
    // GdtAd Key
    public String mGdtAppid = "";
    /**
     * Gdt counterparts of the Buad key arrays, aligned with the same channel name lists.
     */
    public String[] mGdtVideoKey;
    public String[] mGdtInterstitialKey;
    /**
     * Platform keys from the config's showOrder array. Their order decides which platform
     * showVideo and showInterstitial try first. Null means no config has been fully applied yet.
     */
    public String[] mShowOrder;
    /**
     * Maps the game's ad name to the platform id, filled from the config's videoid list.
     */
    public static HashMap<String, String> mBuadVideoMap = new HashMap<>();
    public static HashMap<String, String> mBuadInterstitialMap = new HashMap<>();
    /**
     * Gdt maps use the same name-to-id layout. Each map is cleared and refilled only when the
     * config contains that platform's key.
     */
    public static HashMap<String, String> mGdtVideoMap = new HashMap<>();
    public static HashMap<String, String> mGdtInterstitialMap = new HashMap<>();
    // ad names used by the current channel
    public String[] mChannelVideoID;
    /**
     * Ad names come from the channel entry's "v" and "i" arrays, or from "Other". initAdChannel
     * reads their lengths, so saveJsonAd must fill them first.
     */
    public String[] mChannelInterstitialID;

    private static SAAdCommon m_instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SAAdCommon instance() {
        if (m_instance == null) {
            m_instance = new SAAdCommon();
        }
        return m_instance;
    }

    /**
     * Stores the inputs and starts the fetch, returning before any ad is ready. Readiness can be
     * polled through isInitAdCompleted.
     */
    public void initAd(Context context, String gid, String channel, SAAdNative.MJAdListener listener){
        log("onInit");
        mContext = context;
        mMJAdListener = listener;
        mGameID = gid;
        mChannel = channel;
        // the ads are initialized once the online config has been loaded
        getOnlineJson();
    }

    // fetches the online config again after a short delay
    public void updateOnlineJson() {
        log("updateOnlineJson");
        // Each retry creates its own Timer and runs getOnlineJson 100 ms later on that timer's
        // thread. There is no attempt counter, so every failed or malformed response schedules
        // another attempt.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                // one fetch a timer, so its thread ends here
                timer.cancel();
                log("updateOnlineJson Begin");
                getOnlineJson();
            }
        }, 100);
    }

    public void getOnlineJson() {
        // Example: with mGameID "42" the request goes to the host followed by
        // /capi/config?gameid=42&type=a.
        String strUrl = mServerHost + "/capi/config?gameid=" + mGameID + "&type=a";
        final Request request = new Request.Builder().url(strUrl).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                log("getOnlineJson onFailure");
                updateOnlineJson();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read as text. OkHttp allows reading a response body only once.
                String strResponse = response.body().string();
                log("response:" + strResponse);

                try {
                    JSONObject jsonResponse = new JSONObject(strResponse);
                    int errno = jsonResponse.getInt("errno");
                    // Only errno 100 counts as success. Any other value is ignored without a
                    // retry, leaving any previously applied configuration in place.
                    if (errno == 100) {
                        String strinfo = jsonResponse.getString("info");
                        log("strinfo:" + strinfo);
                        // info arrives as a JSON string that itself holds an object, so it is
                        // parsed a second time.
                        JSONObject jsonInfo = new JSONObject(strinfo);
                        // The "ad" value arrives HTML-escaped. Removing newlines and turning
                        // &quot; back into quotes makes it parseable; for example,
                        // {&quot;showlog&quot;:&quot;1&quot;} becomes {"showlog":"1"}.
                        String strJsonAd = jsonInfo.getString("ad").replace("\n", "").replace("&quot;", "\"");
                        log("strJsonAd:" + strJsonAd);
                        saveJsonAd(strJsonAd);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // malformed data, request again
                    updateOnlineJson();
                }
            }
        });
    }

    /**
     * Expects showlog and showOrder to be present. buad_key and gdt_key are optional; each holds
     * an appid plus videoid and interstitialid arrays of {id, name} objects. The config also needs
     * either an entry named after mChannel or an "Other" entry, with "v" and "i" name arrays.
     * Nested values are read as strings and parsed again. If any step throws, fields assigned
     * before the failure keep their new values and a refetch is scheduled.
     */
    public void saveJsonAd(String strJson){
        log("saveJsonAd strJson:" + strJson);
        try {
            JSONObject jsonObject = new JSONObject(strJson);
            // showlog is read first, so the rest of the parsing logs only when it is "1".
            mShowLog = jsonObject.getString("showlog");
            log("strLog:" + mShowLog);
            // A config without this key leaves the previous Buad appid and maps untouched rather
            // than clearing them.
            if (jsonObject.has(BUAD_KEY)){
                String strBuad = jsonObject.getString(BUAD_KEY);
                JSONObject jsonBuad = new JSONObject(strBuad);
                mBuadAppid = jsonBuad.getString("appid");
                log("mBuadAppid:" + mBuadAppid);
                JSONArray videoArray = new JSONArray(jsonBuad.getString("videoid"));
                // Clearing right before refilling drops names that the new config no longer lists.
                // A name listed twice keeps the id of its last entry: {id:"a",name:"v1"} followed
                // by {id:"b",name:"v1"} leaves v1 mapped to "b".
                mBuadVideoMap.clear();
                for (int j = 0; j < videoArray.length(); j++) {
                    log("buadVideoArray"+ j +":"+videoArray.getString(j));
                    JSONObject jsonBuadV = new JSONObject(videoArray.getString(j));
                    String strID = jsonBuadV.getString("id");
                    String strName = jsonBuadV.getString("name");
                    // Keyed by name because callers pass ad names. The platform wrapper receives
                    // the id value.
                    mBuadVideoMap.put(strName, strID);
                }
                JSONArray InterstitialArray = new JSONArray(jsonBuad.getString("interstitialid"));
                mBuadInterstitialMap.clear();
                for (int j = 0; j < InterstitialArray.length(); j++) {
                    log("buadInterstitialArray"+ j +":"+InterstitialArray.getString(j));
                    JSONObject jsonBuadV = new JSONObject(InterstitialArray.getString(j));
                    String strID = jsonBuadV.getString("id");
                    String strName = jsonBuadV.getString("name");
                    mBuadInterstitialMap.put(strName, strID);
                }
            }
            // Mirrors the Buad block, filling the Gdt appid and maps.
            if (jsonObject.has(GDT_KEY)){
                String strGdt = jsonObject.getString(GDT_KEY);
                JSONObject jsonGdt = new JSONObject(strGdt);
                mGdtAppid = jsonGdt.getString("appid");
                log("mGdtAppid:" + mGdtAppid);
                JSONArray videoArray = new JSONArray(jsonGdt.getString("videoid"));
                mGdtVideoMap.clear();
                for (int j = 0; j < videoArray.length(); j++) {
                    log("gdtVideoArray"+ j +":"+videoArray.getString(j));
                    JSONObject jsonGdtV = new JSONObject(videoArray.getString(j));
                    String strID = jsonGdtV.getString("id");
                    String strName = jsonGdtV.getString("name");
                    mGdtVideoMap.put(strName, strID);
                }
                JSONArray InterstitialArray = new JSONArray(jsonGdt.getString("interstitialid"));
                mGdtInterstitialMap.clear();
                for (int j = 0; j < InterstitialArray.length(); j++) {
                    log("gdtInterstitialArray"+ j +":"+InterstitialArray.getString(j));
                    JSONObject jsonGdtV = new JSONObject(InterstitialArray.getString(j));
                    String strID = jsonGdtV.getString("id");
                    String strName = jsonGdtV.getString("name");
                    mGdtInterstitialMap.put(strName, strID);
                }
            }

            // The channel's own entry takes priority over "Other". Each array is rebuilt at the
            // new list's length, so a shorter list fully replaces the old one.
            if (jsonObject.has(mChannel)){
                String strChannel = jsonObject.getString(mChannel);
                JSONObject jsonChannel = new JSONObject(strChannel);
                JSONArray channelArrayv = new JSONArray(jsonChannel.getString("v"));
                mChannelVideoID = new String[channelArrayv.length()];
                for (int j = 0; j < channelArrayv.length(); j++) {
                    log("channelVideoArray"+ j +":"+channelArrayv.getString(j));
                    mChannelVideoID[j] = channelArrayv.getString(j);
                }
                JSONArray channelArrayi = new JSONArray(jsonChannel.getString("i"));
                mChannelInterstitialID = new String[channelArrayi.length()];
                for (int j = 0; j < channelArrayi.length(); j++) {
                    log("channelInterstitialArray"+ j +":"+channelArrayi.getString(j));
                    mChannelInterstitialID[j] = channelArrayi.getString(j);
                }
            }else{// channel not configured, fall back to the "Other" entry
                // getString throws when neither the channel entry nor "Other" exists. That sends
                // control to the catch below, which requests the config again.
                String strChannel = jsonObject.getString("Other");
                JSONObject jsonChannel = new JSONObject(strChannel);
                JSONArray channelArrayv = new JSONArray(jsonChannel.getString("v"));
                mChannelVideoID = new String[channelArrayv.length()];
                for (int j = 0; j < channelArrayv.length(); j++) {
                    log("channelVideoArray"+ j +":"+channelArrayv.getString(j));
                    mChannelVideoID[j] = channelArrayv.getString(j);
                }
                JSONArray channelArrayi = new JSONArray(jsonChannel.getString("i"));
                mChannelInterstitialID = new String[channelArrayi.length()];
                for (int j = 0; j < channelArrayi.length(); j++) {
                    log("channelInterstitialArray"+ j +":"+channelArrayi.getString(j));
                    mChannelInterstitialID[j] = channelArrayi.getString(j);
                }
            }

            // mShowOrder is assigned last, after all maps and name lists. On a first load,
            // isInShowOrder therefore stays false until everything initAdChannel reads is in
            // place.
            JSONArray OrderArray = new JSONArray(jsonObject.getString("showOrder"));
            mShowOrder = new String[OrderArray.length()];
            for (int j = 0; j < OrderArray.length(); j++) {
                log("showOrderArray"+ j +":"+OrderArray.getString(j));
                mShowOrder[j] = OrderArray.getString(j);
            }

            // Runs on the OkHttp callback thread, as does every preload it starts.
            initAdChannel();
        }
        catch (Exception e){
            e.printStackTrace();
            // malformed data, request again
            updateOnlineJson();
        }
    }

    /**
     * Initializes each platform named in the show order with its appid and a listener. It then
     * builds the parallel key arrays and preloads every channel interstitial and video. It
     * requires mChannelVideoID, mChannelInterstitialID and mShowOrder, which saveJsonAd sets
     * before calling it. Each successful config load calls it again and re-runs each listed
     * platform's init.
     */
    public void initAdChannel() {
        log("initAdChannel");
        if (isInShowOrder(BUAD_KEY)){
            // The log setting becomes a boolean; only the exact string "1" enables platform
            // logging.
            SABuadCommon.instance().init(mContext, mBuadAppid, mShowLog.equals("1"), new SABuadListener() {
                @Override
                public void onBuadVideoComplete(String adName, String strID) {
                    log(BUAD_KEY + " onVideoComplete:" + adName);
                    String videoID = "";
                    // getKey turns the callback's id back into the game's ad name. When adName is
                    // not "Buad" or the id is unknown, the listener receives "" instead.
                    if (adName.equals("Buad") && mBuadVideoMap.containsValue(strID)) {
                        videoID = getKey(mBuadVideoMap, strID);
                    }
                    // The listener hears the result before the reload starts.
                    mMJAdListener.onVideoCompane(videoID);
                    // preload the next ads
                    initInterstitial("");
                    initVideo("");
                }

                @Override
                public void onBuadVideoSkipped(String adName, String strID) {
                    log(BUAD_KEY + " onVideoSkipped:" + adName);
                    String videoID = "";
                    if (adName.equals("Buad") && mBuadVideoMap.containsValue(strID)) {
                        videoID = getKey(mBuadVideoMap, strID);
                    }
                    // Skips use the same name lookup as completions but report through
                    // onVideoSkipped.
                    mMJAdListener.onVideoSkipped(videoID);
                    // preload the next ads
                    initInterstitial("");
                    initVideo("");
                }

                @Override
                public void onBuadInterstitialClosed(String adName, String strID) {
                    // Closing an interstitial reports nothing to MJAdListener; it only triggers
                    // the reload.
                    log(BUAD_KEY + " onInterstitialClosed:" + adName);
                    // preload the next ads
                    initInterstitial("");
                    initVideo("");
                }
            });
        }
        if (isInShowOrder(GDT_KEY)){
            // Same wiring as the Buad block, except the Gdt callbacks expect adName "Gdt" before
            // looking up the name.
            SAGdtCommon.instance().init(mContext, mGdtAppid, mShowLog.equals("1"), new SAGdtListener() {
                @Override
                public void onGdtVideoComplete(String adName, String strID) {
                    log(GDT_KEY + " onVideoComplete:" + adName);
                    String videoID = "";
                    if (adName.equals("Gdt") && mGdtVideoMap.containsValue(strID)) {
                        videoID = getKey(mGdtVideoMap, strID);
                    }
                    mMJAdListener.onVideoCompane(videoID);
                    // preload the next ads
                    initInterstitial("");
                    initVideo("");
                }

                @Override
                public void onGdtVideoSkipped(String adName, String strID) {
                    log(GDT_KEY + " onVideoSkipped:" + adName);
                    String videoID = "";
                    if (adName.equals("Gdt") && mGdtVideoMap.containsValue(strID)) {
                        videoID = getKey(mGdtVideoMap, strID);
                    }
                    mMJAdListener.onVideoSkipped(videoID);
                    // preload the next ads
                    initInterstitial("");
                    initVideo("");
                }

                @Override
                public void onGdtInterstitialClosed(String adName, String strID) {
                    log(GDT_KEY + " onInterstitialClosed:" + adName);
                    // preload the next ads
                    initInterstitial("");
                    initVideo("");
                }
            });
        }

        // map the channel's ad names to the platform ids, "" where a platform has none
        mBuadVideoKey = new String[mChannelVideoID.length];
        // Both arrays get one slot per channel video name, so index i refers to the same ad name
        // on each platform. Example: channel names [v1, v2], Buad map {v1:"x"} and Gdt map
        // {v2:"y"} give Buad [x, ""] and Gdt ["", y].
        mGdtVideoKey = new String[mChannelVideoID.length];
        for (int i=0; i<mChannelVideoID.length; i++){
            String strID = mChannelVideoID[i];
            if (mBuadVideoMap.containsKey(strID)){
                String strKey = mBuadVideoMap.get(strID);
                mBuadVideoKey[i] = strKey;
            }
            else {
                mBuadVideoKey[i] = "";
            }

            if (mGdtVideoMap.containsKey(strID)){
                String strKey = mGdtVideoMap.get(strID);
                mGdtVideoKey[i] = strKey;
            }
            else {
                mGdtVideoKey[i] = "";
            }
        }

        // Interstitial keys follow the same one-slot-per-name layout.
        mBuadInterstitialKey = new String[mChannelInterstitialID.length];
        mGdtInterstitialKey = new String[mChannelInterstitialID.length];
        for (int i=0; i<mChannelInterstitialID.length; i++){
            String strID = mChannelInterstitialID[i];
            if (mBuadInterstitialMap.containsKey(strID)){
                String strKey = mBuadInterstitialMap.get(strID);
                mBuadInterstitialKey[i] = strKey;
            }else{
                mBuadInterstitialKey[i] = "";
            }
            if (mGdtInterstitialMap.containsKey(strID)){
                String strKey = mGdtInterstitialMap.get(strID);
                mGdtInterstitialKey[i] = strKey;
            }else{
                mGdtInterstitialKey[i] = "";
            }
        }
        // First preload. The listener callbacks above repeat these two calls after each ad
        // finishes.
        initInterstitial("");
        initVideo("");
    }

    /**
     * Answers true as soon as one listed platform reports its init as completed. A platform
     * missing from the show order is never consulted.
     */
    public boolean isInitAdCompleted() {
        log("isInitAdCompleted");
        if(isInShowOrder(BUAD_KEY) && SABuadCommon.instance().mInitCompleted) {
            log("Buad isInitAdCompleted yes");
            return true;
        }
        if (isInShowOrder(GDT_KEY) && SAGdtCommon.instance().mInitCompleted) {
            log("Gdt isInitAdCompleted yes");
            return true;
        }
        log("isInitAdCompleted no");
        return false;
    }

    // Banner Ads
    public void initBanner(String bannerID) {
        // The banner methods only log, and isBannerAvailable always answers false.
        log("initBanner:" + bannerID);
    }

    public void showBanner(String bannerID) {
        log("showBanner:" + bannerID);
    }

    public void hideBanner(String bannerID) {
        log("hideBanner:" + bannerID);
    }

    public boolean isBannerAvailable(String bannerID) {
        log("isBannerAvailable:" + bannerID);
        return false;
    }

    // Interstitial Ads ----------------------------------------------------------------------------
    public void initInterstitial(String interstitialID) {
        // An empty name preloads all channel interstitials; otherwise only the named one is
        // preloaded, on each platform listed in the show order. A name unknown to a platform is
        // logged and skipped for that platform.
        log("initInterstitial:" + interstitialID);
        if(isInShowOrder(BUAD_KEY)) {
            // Empty key entries, for names a platform lacks, are still passed to that platform's
            // initInterstitial.
            if (interstitialID.equals("")) {
                for (int i = 0; i < mBuadInterstitialKey.length; i++) {
                    SABuadCommon.instance().initInterstitial(mBuadInterstitialKey[i]);
                }
            } else if (containsBuadInterstitialMap(interstitialID)){
                String strKey = mBuadInterstitialMap.get(interstitialID);
                SABuadCommon.instance().initInterstitial(strKey);
            }
        }
        if(isInShowOrder(GDT_KEY)) {
            if (interstitialID.equals("")) {
                for (int i = 0; i < mGdtInterstitialKey.length; i++) {
                    SAGdtCommon.instance().initInterstitial(mGdtInterstitialKey[i]);
                }
            } else if (containsGdtInterstitialMap(interstitialID)){
                String strKey = mGdtInterstitialMap.get(interstitialID);
                SAGdtCommon.instance().initInterstitial(strKey);
            }
        }
    }

    public void showInterstitial(String interstitialID) {
        log("showInterstitial:" + interstitialID);
        // No config has been applied, so there is nothing to show.
        if (mShowOrder == null){
            return;
        }
        // Platforms are tried in show-order priority, and within a platform the channel names are
        // tried in list order. The first ready ad is shown and the call ends. Example: with order
        // [gdt_key, buad_key] and both platforms ready, Gdt shows. If nothing is ready, the call
        // returns without showing or reporting anything.
        for (int j=0; j < mShowOrder.length; j++){
            if(mShowOrder[j].equals(BUAD_KEY)) {
                if (interstitialID.equals("")) {
                    for (int i = 0; i < mBuadInterstitialKey.length; i++) {
                        boolean isReady = SABuadCommon.instance().isInterstitialAvailable(mBuadInterstitialKey[i]);
                        if (isReady) {
                            SABuadCommon.instance().showInterstitial(mBuadInterstitialKey[i]);
                            return;
                        }
                    }
                } else {
                    // A named ad that is unknown or not ready on this platform falls through to
                    // the next platform in the order.
                    if (containsBuadInterstitialMap(interstitialID)){
                        String strKey = mBuadInterstitialMap.get(interstitialID);
                        boolean isReady = SABuadCommon.instance().isInterstitialAvailable(strKey);
                        if (isReady) {
                            SABuadCommon.instance().showInterstitial(strKey);
                            return;
                        }
                    }
                }
            }
            if(mShowOrder[j].equals(GDT_KEY)) {
                if (interstitialID.equals("")) {
                    for (int i = 0; i < mGdtInterstitialKey.length; i++) {
                        boolean isReady = SAGdtCommon.instance().isInterstitialAvailable(mGdtInterstitialKey[i]);
                        if (isReady) {
                            SAGdtCommon.instance().showInterstitial(mGdtInterstitialKey[i]);
                            return;
                        }
                    }
                } else {
                    if (containsGdtInterstitialMap(interstitialID)){
                        String strKey = mGdtInterstitialMap.get(interstitialID);
                        boolean isReady = SAGdtCommon.instance().isInterstitialAvailable(strKey);
                        if (isReady) {
                            SAGdtCommon.instance().showInterstitial(strKey);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * This checks Buad before Gdt regardless of the show order. The result is unaffected, because
     * any ready ad returns true.
     */
    public boolean isInterstitialAvailable(String interstitialID) {
        log("isInterstitialAvailable:" + interstitialID);
        if(isInShowOrder(BUAD_KEY)) {
            if (interstitialID.equals("")) {
                for (int i = 0; i < mBuadInterstitialKey.length; i++) {
                    boolean isReady = SABuadCommon.instance().isInterstitialAvailable(mBuadInterstitialKey[i]);
                    if (isReady) {
                        log("Buad isInterstitialAvailable yes");
                        return true;
                    }
                }
                log("Buad isInterstitialAvailable no");
            } else {
                // A name missing from the map is logged inside containsBuadInterstitialMap and
                // treated as not ready.
                if (containsBuadInterstitialMap(interstitialID)){
                    String strKey = mBuadInterstitialMap.get(interstitialID);
                    boolean isReady = SABuadCommon.instance().isInterstitialAvailable(strKey);
                    if (isReady) {
                        log("Buad isInterstitialAvailable yes");
                        return true;
                    }
                    log("Buad isInterstitialAvailable no");
                }
            }
        }
        if(isInShowOrder(GDT_KEY)) {
            if (interstitialID.equals("")) {
                for (int i = 0; i < mGdtInterstitialKey.length; i++) {
                    boolean isReady = SAGdtCommon.instance().isInterstitialAvailable(mGdtInterstitialKey[i]);
                    if (isReady) {
                        log("Gdt isInterstitialAvailable yes");
                        return true;
                    }
                }
                log("Gdt isInterstitialAvailable no");
            }else {
                if (containsGdtInterstitialMap(interstitialID)){
                    String strKey = mGdtInterstitialMap.get(interstitialID);
                    boolean isReady = SAGdtCommon.instance().isInterstitialAvailable(strKey);
                    if (isReady) {
                        log("else Gdt isInterstitialAvailable yes");
                        return true;
                    }
                    log("else Gdt isInterstitialAvailable no");
                }
            }
        }
        // Reached when no listed platform has a ready ad, including when mShowOrder is still null.
        log("isInterstitialAvailable: NO");
        return false;
    }

    // Video Ads ------------------------------------------------------------------------------
    public void initVideo(String videoID) {
        // Follows the same empty-name-means-all rule as initInterstitial, but looks names up
        // directly in the video maps without the logging helpers.
        log("initVideo");
        if(isInShowOrder(BUAD_KEY)) {
            if (videoID.equals("")) {
                for (int i = 0; i < mBuadVideoKey.length; i++) {
                    SABuadCommon.instance().initVideo(mBuadVideoKey[i]);
                }
            } else {
                if (mBuadVideoMap.containsKey(videoID)){
                    String strKey = mBuadVideoMap.get(videoID);
                    SABuadCommon.instance().initVideo(strKey);
                }
            }
        }
        if(isInShowOrder(GDT_KEY)) {
            if (videoID.equals("")) {
                for (int i = 0; i < mGdtVideoKey.length; i++) {
                    SAGdtCommon.instance().initVideo(mGdtVideoKey[i]);
                }
            } else {
                if (mGdtVideoMap.containsKey(videoID)){
                    String GdtKey = mGdtVideoMap.get(videoID);
                    SAGdtCommon.instance().initVideo(GdtKey);
                }
            }
        }
    }

    public void showVideo(String videoID) {
        log("showVideo");
        if (mShowOrder == null){
            return;
        }
        // Uses the same priority walk as showInterstitial: show order first, then channel name
        // order. It returns silently when nothing is ready.
        for (int j=0; j < mShowOrder.length; j++){
            if(mShowOrder[j].equals(BUAD_KEY)) {
                if (videoID.equals("")) {
                    for (int i = 0; i < mBuadVideoKey.length; i++) {
                        boolean isReady = SABuadCommon.instance().isVideoAvailable(mBuadVideoKey[i]);
                        if (isReady) {
                            SABuadCommon.instance().showVideo(mBuadVideoKey[i]);
                            return;
                        }
                    }
                } else {
                    // An unknown or unready name moves on to the next platform instead of ending
                    // the call.
                    if (mBuadVideoMap.containsKey(videoID)){
                        String strKey = mBuadVideoMap.get(videoID);
                        boolean isReady = SABuadCommon.instance().isVideoAvailable(strKey);
                        if (isReady) {
                            SABuadCommon.instance().showVideo(strKey);
                            return;
                        }
                    }
                }
            }
            if(mShowOrder[j].equals(GDT_KEY)) {
                if (videoID.equals("")) {
                    for (int i = 0; i < mGdtVideoKey.length; i++) {
                        boolean isReady = SAGdtCommon.instance().isVideoAvailable(mGdtVideoKey[i]);
                        if (isReady) {
                            SAGdtCommon.instance().showVideo(mGdtVideoKey[i]);
                            return;
                        }
                    }
                } else {
                    if (mGdtVideoMap.containsKey(videoID)){
                        String strKey = mGdtVideoMap.get(videoID);
                        boolean isReady = SAGdtCommon.instance().isVideoAvailable(strKey);
                        if (isReady) {
                            SAGdtCommon.instance().showVideo(strKey);
                            return;
                        }
                    }
                }
            }
        }
    }

    // checks every platform and every id of each platform
    public boolean isVideoAvailable(String videoID) {
        // Answers true if any listed platform has a ready video for the name, or for any channel
        // name when videoID is empty.
        log("isVideoAvailable:" + videoID);
        if(isInShowOrder(BUAD_KEY)) {
            if (videoID.equals("")) {
                for (int i = 0; i < mBuadVideoKey.length; i++) {
                    boolean isReady = SABuadCommon.instance().isVideoAvailable(mBuadVideoKey[i]);
                    if (isReady) {
                        log("Buad isVideoAvailable yes");
                        return true;
                    }
                }
                log("Buad isVideoAvailable no");
            } else {
                if (mBuadVideoMap.containsKey(videoID)){
                    String strKey = mBuadVideoMap.get(videoID);
                    boolean isReady = SABuadCommon.instance().isVideoAvailable(strKey);
                    if (isReady) {
                        log("else Buad isVideoAvailable yes");
                        return true;
                    }
                    log("else Buad isVideoAvailable no");
                }
            }
        }
        if(isInShowOrder(GDT_KEY)) {
            if (videoID.equals("")) {
                for (int i = 0; i < mGdtVideoKey.length; i++) {
                    boolean isReady = SAGdtCommon.instance().isVideoAvailable(mGdtVideoKey[i]);
                    if (isReady) {
                        log("Gdt isVideoAvalible yes");
                        return true;
                    }
                }
                log("Gdt isVideoAvalible no");
            }else {
                if (mGdtVideoMap.containsKey(videoID)){
                    String strKey = mGdtVideoMap.get(videoID);
                    boolean isReady = SAGdtCommon.instance().isVideoAvailable(strKey);
                    if (isReady) {
                        log("else Gdt isVideoAvalible yes");
                        return true;
                    }
                    log("else Gdt isVideoAvalible no");
                }
            }
        }
        log("isVideoAvailable: NO");
        return false;
    }

    /**
     * Reports whether the name is a key of the Buad interstitial map. The video paths look in the
     * video map instead.
     */
    private boolean containsBuadInterstitialMap(String interstitialID){
        if (mBuadInterstitialMap.containsKey(interstitialID)){
            return true;
        }
        log("mBuadInterstitialMap " + interstitialID + " \u4e0d\u5b58\u5728");
        return false;
    }

    /**
     * Same check as containsBuadInterstitialMap for the Gdt interstitial map.
     */
    private boolean containsGdtInterstitialMap(String interstitialID){
        if (mGdtInterstitialMap.containsKey(interstitialID)){
            return true;
        }
        log("mGdtInterstitialMap " + interstitialID + " \u4e0d\u5b58\u5728");
        return false;
    }

    // reverse lookup: the last name in the map whose id equals value
    private String getKey(HashMap<String, String> map, String value){
        // Every entry is scanned, so with duplicate ids the last matching name in HashMap
        // iteration order wins. Returns null when nothing matches, but both callers check
        // containsValue first.
        String key = null;
        for (String name: map.keySet()) {
            if (map.get(name).equals(value)){
                key = name;
            }
        }
        return key;
    }

    /**
     * A null order means no config has been applied yet. The comparison is exact and
     * case-sensitive.
     */
    private boolean isInShowOrder(String adName) {
        if (mShowOrder == null){
            return false;
        }
        for (int j=0; j < mShowOrder.length; j++){
            if (mShowOrder[j].equals(adName)) {
                return true;
            }
        }
        return false;
    }

    public void log(String strlog){
            // The flag is checked on each call, so the config's showlog value governs every
            // message after saveJsonAd reads it. Until then, the initial "1" keeps logging on.
            if (mShowLog.equals("1")) {
                Log.d("SA_Ad", strlog);
            }
    }
}
