/*
 * Robolectric tests of SAUpdate, covering the full path from config fetch through prompt, download
 * and install intent. They also cover the version comparison, the forced prompt and the failure
 * path. promptFor sets the current version, calls updateVerion directly with a download URL on the
 * mock server, and idles the main looper so the posted prompt is built. latestDialog then gives
 * null when nothing was shown. The server answers requests in the order responses are enqueued, so
 * each test enqueues them in request order.
 */
package com.lorvevel.sdkforunity;

import static com.lorvevel.TestSupport.config;
import static com.lorvevel.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.lorvevel.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SAUpdateTest {
    private final MockWebServer server = new MockWebServer();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server.start();
        SACommon.m_strServerHost = TestSupport.host(server);
        // Each test's files folder is new, so FileProvider's cached roots are dropped.
        TestSupport.forgetFileProviderRoots();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private AlertDialog promptFor(String current, String version, String must) {
        SACommon.m_versionName = current;
        new SAUpdate(activity).updateVerion(version, must, server.url("/update.apk").toString());
        shadowOf(Looper.getMainLooper()).idle();
        return latestDialog();
    }

    @Test
    public void newerVersionIsDownloadedWithProgressAndInstalled() throws Exception {
        byte[] apk = new byte[20000];
        Arrays.fill(apk, (byte) 7);
        // The config comes first, since init56a fetches it before the update prompt can appear;
        // the apk body then answers the download.
        server.enqueue(config(100, new JSONObject().put("version", "1.1.0").put("must", "0")
                .put("musturl", server.url("/files/game-1.1.0.apk").toString())));
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));

        SACommon.init56a(activity, "10001");
        // The prompt appears only after the config arrives on a background thread, so the looper
        // is spun until it does.
        waitUntil(() -> latestDialog() != null);
        AlertDialog prompt = latestDialog();
        assertTrue(shadowOf(prompt).getMessage().toString().contains("1.1.0"));
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog progress = latestDialog();
        ProgressBar bar = progress.findViewById(R.id.update_progress);
        // The download runs on OkHttp's thread and the install on the main looper, so this waits
        // for the install intent.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent install = shadowOf(activity).getNextStartedActivity();
        // Discards the config request so the next one is the download.
        server.takeRequest();
        assertEquals("/files/game-1.1.0.apk", server.takeRequest().getPath());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A content URI with the read grant shows the FileProvider branch ran.
        assertEquals(Uri.parse("content://com.lorvevel.sdkforunity.fileprovider/files/update.apk"), install.getData());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(apk, Files.readAllBytes(new File(activity.getExternalFilesDir(null), "update.apk").toPath()));
        assertEquals(20000, bar.getMax());
        // Max and progress both equal the body length after the last chunk.
        assertEquals(20000, bar.getProgress());
        assertFalse(progress.isShowing());
    }

    @Test
    public void equalOlderOrEmptyVersionShowsNothing() {
        assertNull(promptFor("1.2.0", "1.2.0", "0"));
        assertNull(promptFor("1.2.0", "1.1.9", "0"));
        // An empty version returns before any parsing.
        assertNull(promptFor("1.2.0", "", "0"));
    }

    @Test
    public void versionPartsCompareAsNumbers() {
        // As numbers, 10 is greater than 9, so 1.10.0 is newer.
        assertTrue(promptFor("1.9.2", "1.10.0", "0").isShowing());
    }

    @Test
    public void forcedUpdateHasNoLaterButtonAndCannotBeCancelled() {
        AlertDialog optional = promptFor("1.0.0", "1.1.0", "0");
        assertTrue(shadowOf(optional).isCancelable());
        assertEquals(View.VISIBLE, optional.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        AlertDialog forced = promptFor("1.0.0", "1.1.0", "1");
        assertFalse(shadowOf(forced).isCancelable());
        // The negative button is never set for a forced prompt, so the dialog keeps it hidden.
        assertEquals(View.GONE, forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void failedDownloadClosesProgressAndPromptsAgain() throws Exception {
        // Only the download is requested here, so the 404 answers it.
        server.enqueue(new MockResponse().setResponseCode(404));
        promptFor("1.0.0", "1.1.0", "1").getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Three dialogs appear: the first prompt, the progress dialog and the prompt shown again
        // after the failure.
        waitUntil(() -> ShadowDialog.getShownDialogs().size() == 3);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertNotNull(shown.get(1).findViewById(R.id.update_progress));
        assertFalse(shown.get(1).isShowing());
        assertTrue(shadowOf((AlertDialog) shown.get(2)).getMessage().toString().contains("1.1.0"));
        assertTrue(shown.get(2).isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
