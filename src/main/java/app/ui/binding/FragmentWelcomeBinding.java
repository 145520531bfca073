/*
 * Gathers the welcome screen's views into one object of public final fields that the fragment
 * reads directly. The constructor only stores each argument in its field. It looks nothing up and
 * checks nothing for null.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

/** The views of fragment_welcome that OnboardWelcomeFragment looks up, named after their ids. */
public final class FragmentWelcomeBinding {
    public final NestedScrollView root;
    public final MaterialButton btnLogin;
    public final MaterialButton btnSignup;
    public final ConstraintLayout cltWelcomeCard;
    public final ImageView ivWelcome;
    public final ImageView ivWelcome2;
    public final ImageView ivWelcomeCardButton;
    public final ImageView ivWelcomeCardMiddle;
    public final ImageView titleLogo;
    public final TextView tvSkip;
    public final TextView tvWelcomeAuthor;
    public final TextView tvWelcomeAuthor2;
    public final TextView tvWelcomeTitle;
    public final TextView tvWelcomeTitle2;

    /**
     * Parameters follow the field order exactly, and many neighbours share a type: the two
     * buttons, the five ImageViews and the five TextViews. A swapped pair still compiles and
     * silently wires the wrong view, for example tvWelcomeTitle receiving the second title.
     */
    public FragmentWelcomeBinding(NestedScrollView root, MaterialButton btnLogin, MaterialButton btnSignup,
                                  ConstraintLayout cltWelcomeCard, ImageView ivWelcome, ImageView ivWelcome2,
                                  ImageView ivWelcomeCardButton, ImageView ivWelcomeCardMiddle, ImageView titleLogo,
                                  TextView tvSkip, TextView tvWelcomeAuthor, TextView tvWelcomeAuthor2,
                                  TextView tvWelcomeTitle, TextView tvWelcomeTitle2) {
        // The fields are final and assigned only here, so a re-inflated layout needs a new binding
        // rather than an update to this one.
        this.root = root;
        this.btnLogin = btnLogin;
        this.btnSignup = btnSignup;
        this.cltWelcomeCard = cltWelcomeCard;
        this.ivWelcome = ivWelcome;
        this.ivWelcome2 = ivWelcome2;
        this.ivWelcomeCardButton = ivWelcomeCardButton;
        this.ivWelcomeCardMiddle = ivWelcomeCardMiddle;
        this.titleLogo = titleLogo;
        this.tvSkip = tvSkip;
        this.tvWelcomeAuthor = tvWelcomeAuthor;
        this.tvWelcomeAuthor2 = tvWelcomeAuthor2;
        this.tvWelcomeTitle = tvWelcomeTitle;
        this.tvWelcomeTitle2 = tvWelcomeTitle2;
    }
}
