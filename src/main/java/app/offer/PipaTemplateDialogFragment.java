/*
 * Shows an HTML template in a JavaScript-enabled web view inside a dialog. onCreateDialog reads
 * the arguments and deserializes the JSON "parameter" string into the template payload. It then
 * loads either the payload's inline HTML or a URL built from the site id, template id and version;
 * with no payload the web view loads nothing. onStart sets the dialog window's alpha to 0.
 * onResume sizes the window to a percentage of the display width read from resources, where 100
 * means full width.
 */
package app.offer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import app.account.ClickHandler;
import app.alertdialog.AlertDialogBuilder;
import app.article.ArticleDetailListener;
import app.category.TaggedDispatcher;
import com.google.gson.Gson;
import com.lorlevex.news.R;
import com.lorlevex.news.offer.CustomWebView;
import app.container.AppContainer;
import app.helpers.CommonUtils;
import app.pipa.state.PipaActionPayload;
import app.repository.NewsRepository;
import app.dispatch2.EventTracker;
import web.ui.ArticleWebViewClient;

public class PipaTemplateDialogFragment extends DialogFragment {

    public static final int DEFAULT_WIDTH_PERCENT = 0;
    public boolean isClosable;
    public EventTracker settings;
    public CustomWebView webView;
    public PipaActionPayload templateParams;
    public ArticleDetailListener presenter;

    /**
     * Percentage of the display width, read from a resource in onCreateDialog, which runs before
     * onResume uses it.
     */
    public int widthPercent;

    @Override
    public final void onCancel(@NonNull DialogInterface dialog) {
        if (presenter != null) {
            presenter.getClass();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            Point size = new Point();
            Display display = window.getWindowManager().getDefaultDisplay();
            display.getSize(size);
            int width = size.x;
            // 100 maps to -1 (MATCH_PARENT). Otherwise, for example, a 1080 px display at 90 gives
            // 972 px. The height is always -2 (WRAP_CONTENT).
            if (widthPercent == 100) {
                window.setLayout(-1, -2);
            } else {
                window.setLayout(width * widthPercent / 100, -2);
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            // Alpha 0 on the decor view makes the whole dialog content invisible as the dialog
            // starts.
            if (window != null) window.getDecorView().setAlpha(0.0f);
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final LayoutInflater inflater = getLayoutInflater();
        // Reset before the arguments are read, so a missing bundle leaves the close button hidden.
        isClosable = false;
        if (getArguments() != null) {
            isClosable = getArguments().getBoolean("extra_bool");
            getArguments().getInt("extra_post_type", 0);
            getArguments().getString("extra_article_id");

            Gson gson = new Gson();
            // Gson returns null for a null JSON string, which leads to the early return below with
            // no content loaded.
            templateParams = gson.fromJson(getArguments().getString("parameter"), PipaActionPayload.class);
        }
        final View dialogLayout = inflater.inflate(R.layout.fragment_pipa_template_dialog, null);
        webView = dialogLayout.findViewById(R.id.web_view_pipa_template);
        webView.setListener(new TaggedDispatcher(this, 20));
        webView.setWebViewClient(new ArticleWebViewClient(this, 4));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Cached resources are used even when stale, and the network is used only when nothing is
        // cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        View closeButton = dialogLayout.findViewById(R.id.close_button);

        this.settings = AppContainer.Companion.getAppHelper().getInstance().getAppDataStore();
        if (isClosable) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
        // The listener, built with this fragment and 22, is attached even when the button is
        // hidden.
        closeButton.setOnClickListener(new ClickHandler(this, 22));

        AlertDialogBuilder builder = new AlertDialogBuilder(requireActivity());
        builder.setView(dialogLayout);
        Dialog dialog = builder.create();

        // Touches outside the dialog do not cancel it, but a back press still can, which reaches
        // onCancel.
        dialog.setCanceledOnTouchOutside(false);
        widthPercent = getContext().getResources().getInteger(R.integer.offer_dialog_width);
        if (templateParams == null) {
            return dialog;
        }

        // Inline HTML takes precedence over the template id and is loaded against a fixed base
        // URL, with a null encoding.
        if (!TextUtils.isEmpty(templateParams.html)) {
            String urlTemplate = "https://templates.example/";
            webView.loadDataWithBaseURL(urlTemplate, templateParams.html, "text/html", null, null);
        } else {


            final String sessionId = NewsRepository.SITE;
            final String templateId = templateParams.templateId;
            final String templateVersion = templateParams.version;

            // Otherwise the URL is built from the paywall rules' site id, template id and version as
            // sid=…&tid=…&v=….
            final String urlTemplate = CommonUtils.buildStringBuilder5("https://templates.example/template/show?sid=", sessionId, "&tid=", templateId, "&v=").append(templateVersion).toString();

            Log.d("w0", "AAA urlTemplate: " + urlTemplate);
            webView.loadUrl(urlTemplate);
        }

        return dialog;
    }

}
