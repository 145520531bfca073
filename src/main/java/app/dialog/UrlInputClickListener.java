/*
 * Dialog button handler that reads an EditText and serves one of two callers, chosen by
 * constructor. In mode 0 it passes the text to the result callback of an
 * AskPasswordDialogFragment. In mode 1 it loads the text as a URL in a TestWebViewActivity's
 * WebView, with the saved theme's query appended. The target is held as Object and cast back
 * according to mode, so each mode must stay paired with its target type, as the two constructors
 * do.
 */
package app.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.EditText;

import com.lorlevex.news.features.TestWebViewActivity;

import app.container.AppContainer;
import app.util2.AppUtils;

public final class UrlInputClickListener implements DialogInterface.OnClickListener {
    /**
     * Holds an AskPasswordDialogFragment when mode is 0 and a TestWebViewActivity when mode is 1.
     */
    public final Object target;
    public final EditText input;
    public final int mode;

    public UrlInputClickListener(
            AskPasswordDialogFragment target,
            EditText input) {
        this.mode = 0;
        this.target = target;
        this.input = input;
    }

    public UrlInputClickListener(
            EditText input,
            TestWebViewActivity activity) {
        this.mode = 1;
        this.input = input;
        this.target = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The text is read at click time, so the caller gets whatever the field holds when the
        // button is pressed.
        switch (mode) {
            case 0: {
                ((AskPasswordDialogFragment) target).getCallback().onResult(this.input.getText().toString());
                break;
            }
            case 1: {
                final TestWebViewActivity activity = (TestWebViewActivity) target;
                int DEFAULT_INDEX = TestWebViewActivity.DEFAULT_INDEX;

                String url = input.getText().toString();
                // Empty input loads nothing, and a WebView that is not yet set is skipped without
                // error.
                if (!TextUtils.isEmpty(url)) {
                    WebView webView = activity.webView;
                    if (webView != null) {
                        // Append the current theme as a query to the entered URL
                        webView.loadUrl(url + AppUtils.getThemeQuery(activity,
                                AppContainer.Companion.getAppHelper().getInstance().getSharedPrefs().getTheme()));
                    }
                }

                break;
            }
        }
    }
}
