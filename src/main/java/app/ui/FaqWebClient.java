/*
 * Page-load callbacks for the FAQ web view: the owning FaqActivity's progress indicator is hidden
 * when a page finishes or fails, and a failure also shows a short error toast.
 */
package app.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bramevik.supervpnfree.activity.FaqActivity;

import free.blue.internet.proxy.R;

public class FaqWebClient extends WebViewClient {

    public final FaqActivity activity;

    public FaqWebClient(FaqActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        FaqActivity.hideProgress(activity);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        FaqActivity.hideProgress(activity);
        Toast.makeText(activity, R.string.loading_error_msg, Toast.LENGTH_SHORT).show();
    }
}
