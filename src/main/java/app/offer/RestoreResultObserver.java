/*
 * LiveData observer that reports the outcome of a purchase restore with a long toast on the given
 * activity. The observed value is a count of restored purchases. All three branches behave the
 * same, so `type` does not change the result.
 */
package app.offer;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.lorlevex.news.R;

public final class RestoreResultObserver implements Observer {
    // Selects the variant; every variant reports the restore result.
    public final int type;
    public final FragmentActivity activity;

    public RestoreResultObserver(FragmentActivity fragmentActivity, int type) {
        this.type = type;
        this.activity = fragmentActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0:
                // The value must be a non-null Integer; a null would fail when unboxed.
                int restoredCount = ((Integer) obj).intValue();
                FragmentActivity activity = this.activity;
                // Zero or a negative count shows the no-purchases message. For example, 0 gives
                // "no Android purchases" and 2 gives "purchase restored". Duration 1 is
                // Toast.LENGTH_LONG.
                if (restoredCount <= 0) {
                    Toast.makeText(activity, R.string.subs_no_android_purchases, 1).show();
                    break;
                } else {
                    Toast.makeText(activity, R.string.offer_purchase_restored, 1).show();
                    break;
                }
            case 1:
                int restoredCount2 = ((Integer) obj).intValue();
                FragmentActivity activity2 = this.activity;
                if (restoredCount2 <= 0) {
                    Toast.makeText(activity2, R.string.subs_no_android_purchases, 1).show();
                    break;
                } else {
                    Toast.makeText(activity2, R.string.offer_purchase_restored, 1).show();
                    break;
                }
            default:
                int restoredCount3 = ((Integer) obj).intValue();
                FragmentActivity activity3 = this.activity;
                if (restoredCount3 <= 0) {
                    Toast.makeText(activity3, R.string.subs_no_android_purchases, 1).show();
                    break;
                } else {
                    Toast.makeText(activity3, R.string.offer_purchase_restored, 1).show();
                    break;
                }
        }
    }
}
