/*
 * Connects a Unity game to Android services. On init it fetches a remote config, stores its
 * version fields and hands them to SAUpdate, and it reports events to the same server. It also
 * launches share and review intents and reports their completion back to Unity through
 * UnitySendMessage. All state lives in static fields shared by every call: init56a or initUmeng
 * must run first to set mActivity, which the intents, package queries and Umeng calls all use.
 * Completion is detected later, when the host activity forwards onActivityResult and onResume,
 * using the Unity object and method names that toolShare and toolAppraise stored.
 */
package com.lorvevel.sdkforunity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

// 放置一些公用方法
public class SACommon {
    private static final String TAG = "SA_SDK";
    /**
     * Passed to startActivityForResult in toolShare and matched in onActivityResult to recognise
     * the share's return.
     */
    private static final int REQUEST_SHARE_CALLBACK_CODE = 100;
    /**
     * Set by both init56a and initUmeng, so the most recent call decides which activity is used.
     */
    private static Activity mActivity = null;
    private static SAUpdate m_SAUpdate;
    /**
     * One shared client for every request, so connections and its dispatcher threads are reused.
     */
    private static OkHttpClient client = new OkHttpClient();
    /**
     * Stays "0.0.0" if the package lookup in init56a fails; it is sent as the version parameter by
     * send56aEvent.
     */
    public static String m_versionName = "0.0.0";
    // 配置服务器地址
    public static String m_strServerHost = "http://config.example";

    // 控制评论时机
    private static long m_timeCheck = 0;

    // 服务器环境下的gameid
    public static String m_strGameID = "";

    // 记录服务器返回的信息
    public static JSONObject m_infoJson;
    // 服务器返回的version
    public static String m_strVersion = "";
    // 服务器返回的must
    public static String m_strMust = "";
    // 服务器返回的musturl
    public static String m_strMusturl = "";

    // 上一次使用的友盟initkey
    public static String m_umengAppkey = "";
    // 上一次使用的友盟channel
    public static String m_umengChannel = "";
    // 友盟是否显示日志
    public static boolean m_umengShowLog = false;

    // 是否分享过
    public static boolean m_isShare = false;
    // 要分享的图片路径
    public static String m_shareImgPath = "";
    // 要回调的Unity类
    public static String m_callbackClass = "";
    /**
     * m_callbackClass is shared by both callback kinds, so a later toolShare or toolAppraise
     * replaces the target object for both.
     */
    public static String m_callbackShareFun = "";
    public static String m_callbackAppraiseFun = "";

    // 初始化并检查版本更新
    public static void init56a(Activity act, final String strGameID) {
        Log.d(TAG, "init56a gameid:" + strGameID);
        mActivity = act;
        m_strGameID = strGameID;
        // Created before the request so that the asynchronous response handler can pass it the
        // fetched version fields.
        m_SAUpdate = new SAUpdate(mActivity);

        // 判断当前的版本号
        try {
            m_versionName = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(),0).versionName;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }

        // 请求当前最新的版本号
        String url = m_strServerHost + "/capi/config?gameid="+m_strGameID+"&type=a";

        // client.newCall()方法返回一个Call对象
        // 调用enqueue()方法，添加一条“调度”，从而获取服务器返回的数据；
        // 如果要采用同步的方式，则可以调用Call对象的execute()方法，
        // 直接返回Response对象
        Request request = new Request.Builder().url(url).build();
        // enqueue returns at once; the callbacks below run later on the client's worker threads,
        // not the UI thread.
        client.newCall(request).enqueue(new Callback() {
            // Network failures are ignored, so the static config fields keep their previous values
            // (empty strings on a first run).
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // final表示声明为常量，对象不可变
                final String responseText = response.body().string();

                try {
                    JSONObject jsonObj = new JSONObject(responseText);
                    // Only errno 100 counts as success; any other value leaves every field
                    // unchanged. The "info" value is itself a JSON string that is parsed a second
                    // time, e.g. {"errno":100,"info":"{\"version\":\"1.2.0\"}"} gives m_strVersion
                    // "1.2.0".
                    int errno = jsonObj.getInt("errno");
                    if (errno == 100) {
                        String info = jsonObj.getString("info");
                        m_infoJson = new JSONObject(info);

                        Log.d(TAG, "init56a infoJson:"+m_infoJson);

                        // Each key is optional; a missing key keeps the value from an earlier
                        // response.
                        if (m_infoJson.has("version")) {
                            m_strVersion = m_infoJson.getString("version");
                        }
                        if (m_infoJson.has("must")) {
                            m_strMust = m_infoJson.getString("must");
                        }
                        if (m_infoJson.has("musturl")) {
                            m_strMusturl = m_infoJson.getString("musturl");
                        }

                        // 判断是否需要更新
                        m_SAUpdate.updateVerion(m_strVersion, m_strMust, m_strMusturl);

                    }
                } catch (Exception e) {
                    // Any parse error, such as a missing errno or info, lands here; if it is
                    // thrown before the update check, SAUpdate is not called.
                    Log.d(TAG, "init56a Exception e");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns "" when the key is absent, because getString throws and the exception is caught. It
     * also returns "" before a successful init56a response, while m_infoJson is still null.
     */
    public static String getJsonInfo(String key) {
        String strInfo = "";

        try {
            strInfo = m_infoJson.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strInfo;
    }

    // 友盟初始化
    public static void initUmeng(Activity act, String strAppkey, String strChannel) {
        mActivity = act;
        m_umengAppkey = strAppkey;
        m_umengChannel = strChannel;
        if (mActivity != null) {
            Log.d(TAG, "initUmeng appKey:" + m_umengAppkey + " channel:" + m_umengChannel);
            // Umeng init is posted to the UI thread, so it runs after this method has already
            // returned.
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // 调用init()方法前，任何友盟分析的接口调用都将无效
                    UMConfigure.init(mActivity, m_umengAppkey, m_umengChannel, UMConfigure.DEVICE_TYPE_PHONE, null);
                }
            });
        }
    }

    // 显示日志
    public static void setUmengLog(boolean bShow) {
        m_umengShowLog = bShow;
        // Without an activity the flag is only stored and not applied.
        if (mActivity != null) {
            Log.d(TAG, "setUmengLog");
            UMConfigure.setLogEnabled(m_umengShowLog);
        }
    }

    public static String getUmengID() {
        return UMConfigure.getUMIDString(mActivity);
    }

    // 上报事件
    public static void send56aEvent(final String strType, String strParam) {
        // strParam is appended as given, with no separator. For example, strType "login", gameid
        // "g1", version "1.0" and strParam "&lv=3" give host +
        // "/api/login/?gameid=g1&version=1.0&type=0&lv=3".
        String url = m_strServerHost + "/api/"+strType+"/?"+"gameid="+ m_strGameID +"&version="+m_versionName+"&type=0";
        url += strParam;

        Log.d(TAG, "[MJ_event] send56aEvent url:"+url);
        Request request = new Request.Builder().url(url).build();
        // The response content is ignored and failures are dropped; the call only sends the event.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 读完响应，连接才能复用
                response.body().string();
            }
        });

    }


    // 分享图片
    public static void toolShare(String imgPath, String objName, String callbackName) {
        Log.d(TAG, "[MJ_share] imgPath:"+imgPath);
        // Stored so that onActivityResult or checkShareExist can notify Unity after the share
        // screen returns.
        m_shareImgPath=imgPath;
        m_callbackClass=objName;
        m_callbackShareFun=callbackName;
        File uploadFile = new File(m_shareImgPath);
        // 分享图片到微信
        Intent chooser = null;
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri contentUri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentUri = FileProvider.getUriForFile(mActivity, getAppPackageName(mActivity) + ".fileprovider", uploadFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            contentUri = Uri.fromFile(uploadFile);
        }

        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        intent.setType("image/png");

        // The first package is preferred, then the second. If neither is installed it still
        // targets the first, resolveActivity then returns null, and nothing is started.
        if (checkApkExist(mActivity, "com.tencent.mm")) {
            intent.setPackage("com.tencent.mm");
        } else if (checkApkExist(mActivity, "com.tencent.mobileqq")) {
            intent.setPackage("com.tencent.mobileqq");
        } else {
            intent.setPackage("com.tencent.mm");
        }

        // The chooser wraps the targeted intent; resolvability is checked on the inner intent.
        chooser = Intent.createChooser(intent, "分享");

        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
            mActivity.startActivityForResult(chooser, REQUEST_SHARE_CALLBACK_CODE);
            // Set only when the share activity actually starts, so the resume check has nothing to
            // report otherwise.
            m_isShare = true;
        }
    }

    // 获取包名
    private static String getAppPackageName(Context mContext) {
        // Falls back to "" if the lookup throws, which would produce the authority
        // ".fileprovider".
        String packageName = "";
        try {
            packageName = mContext.getPackageName();
        }catch (Exception e) {
            e.printStackTrace();
        }

        return packageName;
    }
    // 检查是否安装了某个应用
    private static boolean checkApkExist(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName))
            return false;
        try {
            // GET_UNINSTALLED_PACKAGES also matches apps removed with their data kept; a
            // NameNotFoundException means the package is not present.
            context.getPackageManager().getApplicationInfo(
                    packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Android delivers onActivityResult before onResume. When the host forwards both, the callback
     * fires from onActivityResult, which clears m_isShare, and this check then does nothing. It
     * still notifies Unity once if the result was not forwarded.
     */
    private static void checkShareExist() {
        if (m_isShare) {
            if (!m_callbackClass.equals("") && !m_callbackShareFun.equals("")) {
                UnityPlayer.UnitySendMessage(m_callbackClass, m_callbackShareFun, "");
            }
            m_isShare = false;
        }
    }


    // 评论应用
    public static void toolAppraise(String url, final String objName, final String callbackName) {
        // This overload always targets the package "com.taptap"; the four-argument overload below
        // takes the store package as a parameter.
        m_callbackClass = objName;
        m_callbackAppraiseFun = callbackName;

        boolean bTapTap = isAvilible(mActivity, "com.taptap");
        if (bTapTap) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+mActivity.getPackageName()));
            intent.setPackage("com.taptap");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            |Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            mActivity.startActivity(intent);
        } else {
            Uri appUri = Uri.parse(url);
            Intent mIntent = new Intent("android.intent.action.VIEW",appUri);//用来打开应用市场
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            |Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            mActivity.startActivity(mIntent);
        }

        // Start time in seconds, read by rateTimeCheck on the next onResume.
        m_timeCheck = System.currentTimeMillis()/1000;
    }

    public static void toolAppraise(String appName, String url, final String objName, final String callbackName) {
        m_callbackClass = objName;
        m_callbackAppraiseFun = callbackName;

        boolean bInstalled = isAvilible(mActivity, appName);
        if (bInstalled) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+mActivity.getPackageName()));
            intent.setPackage(appName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    |Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            mActivity.startActivity(intent);
        } else {
            Uri appUri = Uri.parse(url);
            Intent mIntent = new Intent("android.intent.action.VIEW",appUri);//用来打开应用市场
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    |Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            mActivity.startActivity(mIntent);
        }

        m_timeCheck = System.currentTimeMillis()/1000;
    }

    private static void rateTimeCheck() {
        long curTime = System.currentTimeMillis()/1000;
        // The callback fires only for a pending review left open for more than 10 seconds. For
        // example, starting at 1000 and resuming at 1012 gives 12 > 10, which fires; resuming at
        // 1005 clears without a callback. Both branches reset m_timeCheck to 0, so each review is
        // checked once.
        if (((curTime - m_timeCheck) > 10) && (m_timeCheck != 0)) {
            m_timeCheck = 0;
            if (!m_callbackClass.equals("") && !m_callbackAppraiseFun.equals("")) {
                UnityPlayer.UnitySendMessage(m_callbackClass, m_callbackAppraiseFun, "");
            }
        } else {
            m_timeCheck = 0;
        }
    }

    /**
     * Builds the names of all installed packages and tests membership; a null list gives false.
     */
    private static boolean isAvilible(Context context, String packageName){
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<>();
        //从pinfo中将包名字逐一取出，压入pName list中
        if(packageInfos != null){
            for(int i = 0; i < packageInfos.size(); i++){
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        //判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }

    // 页面恢复时统计，并检查评论和分享回调
    public static void onResume(Activity activity) {
        // Umeng page and session tracking come first, then the pending review and share checks,
        // which may message Unity.
        MobclickAgent.onPageStart("UnityScreen");
        MobclickAgent.onResume(activity);
        rateTimeCheck();
        checkShareExist();
    }

    /**
     * Pairs with onResume so Umeng can close the page and session it opened there.
     */
    public static void onPause(Activity activity) {
        MobclickAgent.onPageEnd("UnityScreen");
        MobclickAgent.onPause(activity);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignored until init56a or initUmeng has set an activity.
        if (mActivity != null) {
            Log.d(TAG, "[MJ_share] onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
            // Any resultCode, including a cancel, triggers the callback. Clearing m_isShare stops
            // checkShareExist from sending a second message on the following onResume.
            if (requestCode == REQUEST_SHARE_CALLBACK_CODE && !m_callbackClass.equals("") && !m_callbackShareFun.equals("")) {
                UnityPlayer.UnitySendMessage(m_callbackClass, m_callbackShareFun, "");
                m_isShare = false;
            }
        }
    }

    public static void TTevent(String cpro, String csName, String csValue) {
    }
    public static void TTeventPurchase(String cPro, String strMethod, String strType,int cNum, long cPrice) {
    }
    public static void TTeventRegister(String strChannel) {
    }
    public static void TTeventUpdateLevel(int nLevel) {
    }
    public static void initTT(String domain, String userid, String channel) {
    }

}
