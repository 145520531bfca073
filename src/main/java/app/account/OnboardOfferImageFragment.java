/*
 * Shows one image slide of an onboarding offer. onCreate reads the image URL from the fragment
 * arguments. onCreateView inflates the slide and stores its ImageView in a ResultCallback2 holder.
 * onViewCreated then loads the URL into that view with Glide.
 */
package app.account;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.player.ResultCallback2;

import com.bumptech.glide.Glide;
import com.lorlevex.news.R;

public class OnboardOfferImageFragment extends Fragment {
    public ResultCallback2 slideHolder;
    public String imageUrl;

    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseBundle arguments = getArguments();
        // Without arguments, imageUrl stays null.
        if (arguments != null) {
            this.imageUrl = arguments.getString("extra_offer_image_url");
            arguments.getString("extra_offer_title");
            arguments.getString("extra_offer_description");
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboard_offer_slide, container, false);
        ResultCallback2 holder = new ResultCallback2(9, false);
        holder.first = (ImageView) view.findViewById(R.id.image);
        this.slideHolder = holder;
        return view;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Depends on onCreateView having run first, because slideHolder is only assigned there.
        Glide.with(this).load(this.imageUrl).into((ImageView) this.slideHolder.first);
    }
}
