/*
 * Checks, under Robolectric, that the web screen loads the URL given in its "url" extra and passes
 * downloads to the system DownloadManager. The activity is started with an intent, and the last
 * loaded URL is read from the shadow WebView. The WebView's download listener is then fired
 * directly, first for an https file with a stored cookie and then for a blob link. After each call
 * the test inspects the shadow DownloadManager's queued requests and the latest toast.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.webkit.CookieManager;

import com.dalrovex.qrcode.barcode.scanner.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void loadsTheUrlAndHandsDownloadsToTheDownloadManager() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "https://example.com/page");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("https://example.com/page", shadowOf(activity.webView).getLastLoadedUrl());

        // The cookie is set for the exact download URL, so the "cookie" header check below can
        // only pass if the activity reads cookies for that URL and puts them on the request.
        CookieManager.getInstance().setCookie("https://example.com/file.pdf", "session=42");
        shadowOf(activity.webView).getDownloadListener().onDownloadStart("https://example.com/file.pdf",
                "TestAgent", "attachment; filename=file.pdf", "application/pdf", 10);

        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(0));
        assertEquals("https://example.com/file.pdf", request.getUri().toString());
        assertTrue(request.getRequestHeaders().contains(Pair.create("cookie", "session=42")));
        assertTrue(request.getRequestHeaders().contains(Pair.create("User-Agent", "TestAgent")));
        // The expected title "file.pdf" matches both the filename in the content disposition and
        // the URL's last path segment, so this check does not tell which of the two the activity
        // uses.
        assertEquals("file.pdf", request.getTitle().toString());

        // The DownloadManager takes http and https links only: a page's blob link is refused, not a crash.
        shadowOf(activity.webView).getDownloadListener().onDownloadStart("blob:https://example.com/1f2e",
                "TestAgent", "", "image/png", 10);
        // The count is still 1, so the blob link added no request; the failure is reported through
        // the download_error toast instead.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(activity.getString(R.string.download_error), ShadowToast.getTextOfLatestToast());
    }
}
