/*
 * Shows HTML from the fragment arguments in a WebView inside an AlertDialog. onCreateDialog
 * inflates the layout, loads htmlStr against base_uri with JavaScript on, and wires the close
 * button. onResume then makes the dialog window full width with a height that fits its content.
 */
package app.article;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import app.account.ClickHandler;
import com.lorlevex.news.R;
import web.ui.ArticleWebViewClient;

public class WordSearchDialogFragment extends androidx.fragment.app.DialogFragment {
    @Override
    public final void onResume() {
        super.onResume();
        androidx.appcompat.app.AlertDialog alertDialog = (androidx.appcompat.app.AlertDialog) getDialog();
        if (alertDialog != null) {
            Window window = alertDialog.getWindow();
            if (window != null) {
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, which gives the window full width
                // and a height that fits its content.
                window.setLayout(-1, -2);
            }
        }
    }
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        String htmlStr;
        String base_uri;
        View addUrlView = getLayoutInflater().inflate(R.layout.fragment_word_search, null);
        ImageButton btnClose = addUrlView.findViewById(R.id.btnClose);
        // Missing arguments or keys fall back to empty strings, so loading still runs instead of
        // failing.
        if (getArguments() != null) {
            htmlStr = getArguments().getString("htmlStr", "");
            base_uri = getArguments().getString("base_uri", "");
        } else {
            htmlStr = "";
            base_uri = "";
        }


        WebView webView = addUrlView.findViewById(R.id.crossword);
        WebView.setWebContentsDebuggingEnabled(false);
        // The client gets this WebView and code 2.
        webView.setWebViewClient(new ArticleWebViewClient(webView, 2));
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a base URL, relative links inside htmlStr resolve against base_uri.
        webView.loadDataWithBaseURL(base_uri, htmlStr, "text/html", "utf-8", null);

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(requireContext(), R.style.ThemeOverlay_AppCompat_Dialog);

        btnClose.setOnClickListener(new ClickHandler(this, 11));
        builder.setView(addUrlView);
        Dialog dialog = builder.create();
        // Touches outside the dialog also dismiss it, alongside the btnClose handler built with
        // code 11.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

}
