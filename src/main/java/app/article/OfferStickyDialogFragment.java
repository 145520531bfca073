/*
 * Builds a countdown-offer AlertDialog from a custom layout. The "message" argument is parsed as
 * HTML with Jsoup: paragraph text fills the message and button text labels the submit button. The
 * "closable" argument decides whether the cancel button is shown and whether a touch outside
 * cancels the dialog. It also decides whether cancelling closes the video through the listener's
 * fragment. Submit and cancel clicks go through DialogButtonListener, which reads listener at
 * click time.
 */
package app.article;


import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.lorlevex.news.R;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class OfferStickyDialogFragment extends androidx.fragment.app.DialogFragment {
    /**
     * Assigned by the caller; while null, confirm clicks and cancellation of a non-closable dialog
     * do nothing.
     */
    public StickyCountdownCallback listener;
    /**
     * Set in onCreateDialog from the arguments and read later by onCancel, so onCancel relies on
     * onCreateDialog having run first.
     */
    public boolean closable;

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // Cancelling a dialog that was not closable closes the video through the listener's
        // fragment, while a closable one just goes away.
        if (!this.closable) {
            StickyCountdownCallback singleResultCallback = this.listener;
            if (singleResultCallback != null) {
                singleResultCallback.fragment.closeVideo();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AlertDialog dialogActivity = (AlertDialog) getDialog();
        if (dialogActivity != null) {
            Window window = dialogActivity.getWindow();
            if (window != null) {
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the full width
                // and wraps its height.
                window.setLayout(-1, -2);
            }
            // This runs on every resume, so the positive button is handed a fresh
            // DialogButtonListener each time the fragment returns.
            dialogActivity.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new DialogButtonListener(this, dialogActivity));
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        String string2 = "";
        LayoutInflater layoutInflater = getLayoutInflater();
        final View viewInflate = layoutInflater.inflate(R.layout.fragment_offer_sticky_countdown, null);
        final TextView textView = (TextView) viewInflate.findViewById(R.id.dialog_msg);
        Button submitButton = (Button) viewInflate.findViewById(R.id.submit);
        View cancelButton = (Button) viewInflate.findViewById(R.id.cancel);
        // Reset before the arguments are read, so a dialog created without arguments is treated as
        // not closable.
        this.closable = false;
        if (getArguments() != null) {
            String string3 = getArguments().getString("message", "");
            this.closable = getArguments().getBoolean("closable", false);
            Element htmlElement = Jsoup.parse(string3).body();
            Elements jsonNodeListL = htmlElement.select("p");
            // E.g. "<p>Hi</p><button>Go</button>" shows "Hi", while a message with no non-empty
            // paragraph text is shown raw, tags included.
            textView.setText(!(jsonNodeListL.isEmpty() | TextUtils.isEmpty(jsonNodeListL.text())) ? jsonNodeListL.text() : string3);
            Elements jsonNodeListL2 = htmlElement.select("button");
            if (!jsonNodeListL2.isEmpty() && !TextUtils.isEmpty(jsonNodeListL2.text())) {
                // Without a non-empty button tag the label stays "", so the submit button is shown
                // blank.
                string2 = jsonNodeListL2.text();
            }
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireActivity());
        if (TextUtils.isEmpty("")) {
            View viewInflate2 = layoutInflater.inflate(R.layout.dialog_title_logo, null);
            alertDialogBuilder.setCustomTitle(viewInflate2);
        } else {
            final ImageView imageView = (ImageView) viewInflate.findViewById(R.id.banner_image);
            viewInflate.findViewById(R.id.dot_line).setVisibility(4);
            imageView.setVisibility(0);
            com.bumptech.glide.Glide.with(this).load("").into(imageView);
        }
        if (this.closable) {
            cancelButton.setOnClickListener(new DialogButtonListener(this, 0));
        } else {
            // 8 is View.GONE, so a non-closable dialog offers no cancel button at all.
            cancelButton.setVisibility(8);
        }
        alertDialogBuilder.setView(viewInflate);
        submitButton.setText(string2);
        // Submit uses type 1, which calls the listener's onConfirm rather than dismissing.
        submitButton.setOnClickListener(new DialogButtonListener(this, 1));
        Dialog alertDialogCreate = alertDialogBuilder.create();
        // Outside touches cancel the dialog only when it is closable.
        alertDialogCreate.setCanceledOnTouchOutside(this.closable);
        return alertDialogCreate;
    }
}
