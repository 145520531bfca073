/*
 * Click listener that sends a host activity to login or to newsletter management. When the host is
 * a HomeActivity, an empty or null extra string opens login and a non-empty one opens newsletter
 * management; any other host does nothing.
 */
package app.comments;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.lorlevex.news.features.home.HomeActivity;

public final class AddCommentClickListener implements View.OnClickListener {

    public final FragmentActivity activity;
    public final String extra;
    public final int kind;

    public AddCommentClickListener(FragmentActivity host, String text, int kind) {
        this.kind = kind;
        this.activity = host;
        this.extra = text;
    }

    @Override
    public final void onClick(View view) {
        // Each kind takes the same route here. TextUtils.isEmpty treats null and "" alike, so a
        // null extra also opens login.
        switch (kind) {
            case 0: {
                if (this.activity instanceof HomeActivity) {
                    if (TextUtils.isEmpty(this.extra)) {
                        ((HomeActivity) this.activity).openLogin();
                    } else {
                        ((HomeActivity) this.activity).openNewsletterManagement();
                    }
                }
                break;
            }
            default: {
                if (this.activity instanceof HomeActivity) {
                    if (TextUtils.isEmpty(this.extra)) {
                        ((HomeActivity) this.activity).openLogin();
                    } else {
                        ((HomeActivity) this.activity).openNewsletterManagement();
                    }
                }
                break;
            }
        }
    }
}
