/*
 * Hands file downloads started inside WebActivity's WebView to the system DownloadManager. It
 * builds a request that carries the page's cookies and user agent, and names the file from the
 * URL, Content-Disposition and MIME type. The file is saved to the public Downloads folder, the
 * request is enqueued and a toast is shown. A link that cannot be parsed only shows a
 * download_error toast.
 */
package app.qrcode.generate;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.WebActivity;

public final class WebDownloadListener implements DownloadListener {
    public final WebActivity activity;

    public WebDownloadListener(WebActivity webActivity) {
        activity = webActivity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        DownloadManager.Request request;
        try {
            request = new DownloadManager.Request(Uri.parse(url));
        } catch (IllegalArgumentException e) {
            // The DownloadManager takes http and https links only, not a page's blob or data link.
            Toast.makeText(activity.getApplicationContext(), R.string.download_error, Toast.LENGTH_LONG).show();
            return;
        }
        request.setMimeType(mimeType);
        // DownloadManager makes its own separate request, so passing the WebView's cookies and
        // user agent lets the download reuse the page's session.
        request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url));
        request.addRequestHeader("User-Agent", userAgent);
        request.setDescription(activity.getResources().getString(R.string.downloading));
        request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimeType));
        // This lets the finished file be indexed by the media scanner, so gallery and media apps
        // can list it.
        request.allowScanningByMediaScanner();
        // The notification shows while running and after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // guessFileName is called again with the same arguments, so the saved name matches the
        // title. For example, a link ending in report.pdf with no Content-Disposition is saved as
        // report.pdf.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimeType));
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        Toast.makeText(activity.getApplicationContext(), R.string.downloading, Toast.LENGTH_LONG).show();
    }
}
