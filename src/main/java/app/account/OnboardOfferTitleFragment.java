/*
 * Shows the title and description slide of an onboarding offer. onCreate copies both strings from
 * the arguments, and onCreateView stores the title and description TextViews in a DatabaseHelper
 * holder's first and second fields. onViewCreated then sizes the description and sets both texts.
 * The holder exists only between onCreateView and onDestroyView, which clears it, so any view work
 * must stay inside that window.
 */
package app.account;

import android.content.res.Resources;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dispatch2.DatabaseHelper;
import util.Logger2;

import com.bumptech.glide.Glide;
import com.lorlevex.news.R;

public class OnboardOfferTitleFragment extends Fragment {
    public DatabaseHelper holder;
    public String title;
    public String description;

    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            this.title = arguments.getString("extra_offer_title");
            this.description = arguments.getString("extra_offer_description");
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboard_offer_title, container, false);
        DatabaseHelper helper = new DatabaseHelper(16, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        helper.first = (TextView) view.findViewById(R.id.title);
        helper.second = (TextView) view.findViewById(R.id.description);
        this.holder = helper;
        return view;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroyView() {
        super.onDestroyView();
        this.holder = null;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scale the description text down on screens narrower than 360dp
        float widthDp = Logger2.getScreenWidth(view.getContext()) / Resources.getSystem().getDisplayMetrics().density;
        // The width is divided by the display density to get dp. For example, a width of 960 at
        // density 3.0 gives 320dp, so the description gets 320/360 × 16 ≈ 14.2sp, while anything
        // above 360dp gets a fixed 16sp. Unit code 2 in setTextSize means scaled pixels.
        if (widthDp <= 360.0f) {
            ((TextView) this.holder.second).setTextSize(2, (widthDp / 360.0f) * 16.0f);
        } else {
            ((TextView) this.holder.second).setTextSize(2, 16.0f);
        }
        Glide.with(this);
        ((TextView) this.holder.first).setText(this.title);
        ((TextView) this.holder.second).setText(this.description);
    }
}
