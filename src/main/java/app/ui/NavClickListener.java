/*
 * Routes a view click, by a fixed action code, to a HomeActivity screen: action 2 opens the
 * commenting-policies settings page, and every other code opens login. Nothing happens when the
 * host activity is not a HomeActivity.
 */
package app.ui;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.lorlevex.news.features.home.HomeActivity;

public final class NavClickListener implements View.OnClickListener {
    public final int action;
    public final FragmentActivity host;

    public NavClickListener(FragmentActivity activity, int fragmentId) { this.action = fragmentId; this.host = activity; }

    @Override public void onClick(View view) {
        FragmentActivity ac = this.host;
        // Cases 0, 1 and default do the same thing, each calling openLogin after the same
        // HomeActivity type check written three different ways.
        switch (action) {
            case 0: if (ac instanceof HomeActivity) ((HomeActivity) ac).openLogin(); break;
            case 1: if ((ac instanceof HomeActivity ? (HomeActivity) ac : null) != null) ((HomeActivity) ac).openLogin(); break;
            case 2: if (ac instanceof HomeActivity) ((HomeActivity) ac).openSettingPage("Commenting Policies and Regulations", 3275587L); break;
            default: { HomeActivity home = ac instanceof HomeActivity ? (HomeActivity) ac : null; if (home != null) home.openLogin(); break; }
        }
    }
}
