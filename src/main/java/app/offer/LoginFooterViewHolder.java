/*
 * Wires up the footer of the offer list. Four optional text links each get a LinkClickListener:
 * log in is type 0, privacy policy 1, terms 2, and restore purchase 3. The subscribe description
 * gets a link span and highlight colour over the part that matches the terms-and-conditions text.
 * Any of these views missing from the layout is simply skipped.
 */
package app.offer;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.signup.LinkSpan;
import app.util2.AppUtils;
import app.util2.SafeRange;
import com.lorlevex.news.R;

public final class LoginFooterViewHolder extends RecyclerView.ViewHolder {
    public final OfferAdapter owner;

    public LoginFooterViewHolder(OfferAdapter offerAdapter, View view) {
        super(view);
        this.owner = offerAdapter;
        // Type 0 maps to onRetry in LinkClickListener, so tapping "log in here" calls the
        // fragment's retry action.
        TextView textView = (TextView) view.findViewById(R.id.log_in_here);
        if (textView != null) {
            textView.setOnClickListener(new LinkClickListener(this, 0));
            // Set from a resource string rather than plain text, so the resource itself supplies
            // any styling.
            textView.setText(R.string.offer_log_in_styled);
        }
        TextView textView2 = (TextView) view.findViewById(R.id.privacy_policy);
        if (textView2 != null) {
            textView2.setOnClickListener(new LinkClickListener(this, 1));
        }
        TextView textView3 = (TextView) view.findViewById(R.id.terms_of_services);
        if (textView3 != null) {
            textView3.setOnClickListener(new LinkClickListener(this, 2));
        }
        TextView textView4 = (TextView) view.findViewById(R.id.restore_app_purchase);
        if (textView4 != null) {
            textView4.setOnClickListener(new LinkClickListener(this, 3));
        }
        TextView textView5 = (TextView) view.findViewById(R.id.tv_subscribe_description);
        if (textView5 != null) {
            // Both strings come from resources, so the match below depends on the current locale's
            // translations lining up.
            String string = view.getContext().getString(R.string.offer_subscribe_description);
            String string2 = view.getContext().getString(R.string.misc_term_condition);
            // indexOf gives -1 when the terms text is absent from the description, and
            // createSpanRange then decides whether any range is usable.
            int indexOf = string.indexOf(string2);
            SpannableString spannableString = new SpannableString(string);
            LinkSpan linkSpan = new LinkSpan(this, 4);
            // Only a valid range inside the description gets the link styling.
            Object createSpanRange = AppUtils.createSpanRange(indexOf, string2.length(), string.length());
            if (createSpanRange instanceof SafeRange) {
                SafeRange safeRange = (SafeRange) createSpanRange;
                int end = safeRange.safeEnd;
                int start = safeRange.safeStart;
                // Text inserted at either edge of the range is not covered.
                spannableString.setSpan(linkSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(view.getContext().getResources().getColor(R.color.onboard_hint)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The description is shown even when no range was usable, just without the link and
            // colour.
            textView5.setText(spannableString);
            // Without a link movement method the TextView does not pass touches on to clickable
            // spans.
            textView5.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
