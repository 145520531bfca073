/*
 * Collects the settings for an AppCompat AlertDialog and builds it in create. Callers either chain
 * the setters, each of which returns the builder, or write the public fields of params directly.
 * Message, custom title and cancelable can only be set through the fields. create reads params at
 * the time it is called, so later edits do not affect a dialog already built.
 */
package app.alertdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Builds the app's alert dialogs. The callers fill {@link #params} directly or through the
 * setters; {@link #create()} turns them into an AppCompat AlertDialog. The positive and negative
 * buttons carry the platform's OK and Cancel labels.
 */
public class AlertDialogBuilder {

    /** What the dialog will show. */
    public static final class Params {
        public CharSequence title;
        public CharSequence message;
        public View customTitleView;
        public View view;
        /**
         * Defaults to true, so dialogs can be cancelled unless a caller clears this field
         * directly.
         */
        public boolean cancelable = true;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
    }

    public final Context context;
    /**
     * create can run more than once; each call builds a new dialog from the current field values.
     */
    public final Params params = new Params();

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    public AlertDialogBuilder setTitle(CharSequence title) {
        params.title = title;
        return this;
    }

    public AlertDialogBuilder setView(View view) {
        params.view = view;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(DialogInterface.OnClickListener listener) {
        params.positiveListener = listener;
        return this;
    }

    /**
     * Both names write the same field, so the last call wins.
     */
    public AlertDialogBuilder setPositiveListener(DialogInterface.OnClickListener listener) {
        return setPositiveButton(listener);
    }

    public AlertDialogBuilder setNegativeButton(DialogInterface.OnClickListener listener) {
        params.negativeListener = listener;
        return this;
    }

    public AlertDialog create() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(params.title)
                .setMessage(params.message)
                .setCancelable(params.cancelable);
        if (params.customTitleView != null) builder.setCustomTitle(params.customTitleView);
        if (params.view != null) builder.setView(params.view);
        // A null listener leaves its button out, so a dialog without listeners shows no buttons.
        if (params.positiveListener != null) builder.setPositiveButton(android.R.string.ok, params.positiveListener);
        if (params.negativeListener != null) builder.setNegativeButton(android.R.string.cancel, params.negativeListener);
        return builder.create();
    }
}
