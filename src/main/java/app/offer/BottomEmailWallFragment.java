/*
 * A sign-up screen shown as an email wall. It inflates its own layout and wraps it in
 * OnboardingRegisterViews for the SignUpFragment base, and wires its close and back buttons. It
 * reads a child-fragment flag and JSON offer parameters from its arguments and shows the offer
 * title when one is present. It replaces the base back handling with its own callback. Closing
 * slides the content down by slideDistance over 250 ms, then runs a RowCallback once the animation
 * ends.
 */
package app.offer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import app.signup.OnboardingRegisterViews;
import app.signup.SignUpFragment;
import callbacks.RowCallback;
import com.lorlevex.news.R;
import com.lorlevex.news.pipa.json.RawOfferParameters;
import devoptions.BackPressedCallback;
import onboard.LayoutListener;

public class BottomEmailWallFragment extends SignUpFragment {
    public View contentRoot;
    public boolean isChildFragment;
    public RawOfferParameters offerParameters;
    public View rootLayout;
    /**
     * Used as the end translation when closing; while it is 0 the close animation does not move
     * the content.
     */
    public int slideDistance;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Detaches the callback inherited from SignUpFragment first, so the replacement added next
        // handles back presses for this screen. Adding it with `this` as owner ties it to the
        // fragment's lifecycle.
        this.backPressedCallback.remove();
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new BackPressedCallback(this, 4));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_bottom_email_wall, container, false);
        // The base class's binding is pointed at this layout, so shared sign-up logic works on
        // this screen's views.
        this.binding = new OnboardingRegisterViews(inflate);
        return inflate;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The base setup runs before this fragment's own view lookups and listeners.
        super.onViewCreated(view, savedInstanceState);
        this.rootLayout = view.findViewById(R.id.root_layout);
        this.contentRoot = view.findViewById(R.id.content_root);
        view.findViewById(R.id.close_btn).setOnClickListener(new BackClickListener(this, 0));
        view.findViewById(R.id.back_btn).setOnClickListener(new BackClickListener(this, 1));
        // The layout listener is registered before arguments are read; what it does with the
        // fragment is defined in LayoutListener.
        this.contentRoot.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, 6));
        // With no arguments, isChildFragment stays false and offerParameters stays null, so the
        // title is hidden below.
        if (getArguments() != null) {
            this.isChildFragment = getArguments().getBoolean("extra_bool", false);
            // Gson returns null for a null JSON string, so a missing "offer_parameter" argument
            // also leaves the parameters null.
            this.offerParameters = new com.google.gson.Gson().fromJson(getArguments().getString("offer_parameter"), RawOfferParameters.class);
        }
        TextView textView = (TextView) view.findViewById(R.id.tv_title);
        RawOfferParameters rawOfferParameters = this.offerParameters;
        // A null parameter object or an empty title hides the title. Otherwise the title is
        // shown.
        if (rawOfferParameters == null || TextUtils.isEmpty(rawOfferParameters.titleText)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(this.offerParameters.titleText);
            textView.setVisibility(View.VISIBLE);
        }
    }

    @Override // app.signup.SignUpFragment
    public final void closeAuthScreen() {
        // Built up front and handed to the end listener, so it runs only after the slide-out
        // finishes.
        RowCallback rowCallback = new RowCallback(this, 22);
        // Moves the content from its resting position down to slideDistance pixels.
        ValueAnimator ofFloat = ObjectAnimator.ofFloat(this.contentRoot, View.TRANSLATION_Y, 0.0f, this.slideDistance);
        ofFloat.addUpdateListener(new NoopAnimatorUpdateListener());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ofFloat);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(250L);
        animatorSet.start();
        animatorSet.addListener(new AnimatorEndListener(0, rowCallback));
    }
}
