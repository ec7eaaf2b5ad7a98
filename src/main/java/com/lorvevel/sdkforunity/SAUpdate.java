/*
 * Checks a version announced by the server against SACommon.m_versionName. When the announced
 * version is newer, it prompts for an update, downloads the package from the given URL into
 * update.apk in the external files folder behind a progress dialog, and hands it to the system
 * installer. updateVerion stores the version, must flag and URL in fields that the prompt, the
 * download and the failure path read later, so it has to run first. OkHttp callbacks run off the
 * main thread, so every dialog step is posted back with runOnUiThread. A failed download reopens
 * the prompt, so a forced update asks again until a download succeeds.
 */
package com.lorvevel.sdkforunity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

// 版本更新：比较版本号，提示更新，下载并安装新版本
public class SAUpdate {
    private static final String TAG = "SA_SDK";
    private static OkHttpClient client = new OkHttpClient();
    private Activity mActivity;
    private AlertDialog mProgressDialog;

    // 服务器返回的版本信息
    private String mVersion = "";
    private String mMust = "";
    private String mMusturl = "";

    public SAUpdate(Activity act) {
        mActivity = act;
    }

    // 服务器的版本比当前版本新时提示更新，must为"1"时强制更新
    public void updateVerion(String version, String must, String musturl) {
        Log.d(TAG, "updateVerion version:" + version + " current:" + SACommon.m_versionName);
        // Empty, equal and older versions return with no dialog. Every part of both strings must
        // be an integer, since Integer.parseInt throws NumberFormatException otherwise.
        if (TextUtils.isEmpty(version) || compareVersion(version, SACommon.m_versionName) <= 0) {
            return;
        }
        mVersion = version;
        mMust = must;
        mMusturl = musturl;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showUpdateDialog();
            }
        });
    }

    // 逐段按数字比较版本号，如1.10.0比1.9.2新
    private static int compareVersion(String version1, String version2) {
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        // A missing part counts as 0, so 1.2 equals 1.2.0. For 1.10.0 against 1.9.2 the first
        // parts tie at 1, then 10 against 9 gives a positive result, where string order would put
        // 1.9.2 first.
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            int n1 = i < parts1.length ? Integer.parseInt(parts1[i].trim()) : 0;
            int n2 = i < parts2.length ? Integer.parseInt(parts2[i].trim()) : 0;
            if (n1 != n2) {
                return Integer.compare(n1, n2);
            }
        }
        return 0;
    }

    private void showUpdateDialog() {
        boolean bMust = mMust.equals("1");
        // A forced prompt cannot be dismissed with back or an outside tap, so the update button is
        // its only way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle("发现新版本")
                .setMessage("新版本" + mVersion + "已发布，请更新")
                .setCancelable(!bMust)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download();
                    }
                });
        // 强制更新时没有“以后再说”
        if (!bMust) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    // 下载新版本到外部文件目录，进度框显示已读取的字节
    private void download() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.mjupdate_progress, null);
        final ProgressBar progressBar = view.findViewById(R.id.update_progress);
        mProgressDialog = new AlertDialog.Builder(mActivity)
                .setTitle("正在下载")
                .setView(view)
                .setCancelable(false)
                .show();
        // The same file name is used on every download, so each download overwrites the previous
        // package.
        final File apkFile = new File(mActivity.getExternalFilesDir(null), "update.apk");

        Request request = new Request.Builder().url(mMusturl).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                downloadFailed(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any status other than 200 counts as a failure, including other 2xx codes. The
                // body is closed before the prompt is shown again.
                if (response.code() != 200) {
                    response.close();
                    downloadFailed("code:" + response.code());
                    return;
                }
                // contentLength is -1 when the response gives no length. For a 20000-byte body the
                // bar gets max 20000 and ends at progress 20000.
                final long total = response.body().contentLength();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apkFile)) {
                    byte[] buffer = new byte[8192];
                    long read = 0;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        read += len;
                        // Copied into a final local for the anonymous Runnable; each chunk read
                        // posts one progress update.
                        final long progress = read;
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setMax((int) total);
                                progressBar.setProgress((int) progress);
                            }
                        });
                    }
                } catch (IOException e) {
                    // Try-with-resources has closed both streams by now. A partly written file
                    // stays on disk until the next download overwrites it.
                    downloadFailed(e.toString());
                    return;
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                        installApk(apkFile);
                    }
                });
            }
        });
    }

    // 下载失败：关闭进度框，再次提示更新
    private void downloadFailed(String reason) {
        Log.e(TAG, "update download failed url:" + mMusturl + " " + reason);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.dismiss();
                showUpdateDialog();
            }
        });
    }

    // 安装下载的apk，Android N及以上通过FileProvider提供文件
    private void installApk(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri apkUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            apkUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", apkFile);
            // Lets the installer read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            apkUri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        mActivity.startActivity(intent);
    }
}
