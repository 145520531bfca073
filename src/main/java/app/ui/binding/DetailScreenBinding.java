/*
 * Holds the views of a screen layout in fifteen final fields, with three constructors that each
 * fill them from a different set of widget types. The static bind method checks the children of a
 * login form one by one under the given root. On success it sends them through the constructor
 * whose parameters begin with a NestedScrollView. Because the same fields receive buttons, text
 * inputs, frames or a divider depending on the constructor, callers must know which path built the
 * binding before casting a field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lorlevex.news.R;
import com.lorlevex.news.eds.EETDivider;

import engagement.EngagementBarBinding;
import v8.a_2;

public final class DetailScreenBinding implements a_2 {
    public final ConstraintLayout root;
    public final TextView titleView;
    public final View divider;
    /**
     * Typed Object so it can hold an EngagementBarBinding from one constructor and a view from the
     * other two.
     */
    public final Object engagementBar;
    public final View contentLayout;
    public final View frameLayout;
    public final View topFrame;
    public final View middleFrame;
    public final View bottomFrame;
    public final View recyclerList;
    public final TextView subtitleView;
    public final TextView bodyView;
    public final TextView captionView;
    public final TextView labelView;
    public final View footerView;

    /**
     * Fills the fields from image views and text views; bottomFrame and recyclerList, declared as
     * View, hold TextViews on this path.
     */
    public DetailScreenBinding(ConstraintLayout root, ConstraintLayout divider, ConstraintLayout engagementBar, ImageView contentLayout, ImageView frameLayout, View topFrame, View middleFrame, TextView titleView, TextView subtitleView, TextView bodyView, TextView captionView, TextView labelView, TextView bottomFrame, TextView recyclerList, TextView footerView) {
        this.root = root;
        this.divider = divider;
        this.engagementBar = engagementBar;
        this.contentLayout = contentLayout;
        this.frameLayout = frameLayout;
        this.topFrame = topFrame;
        this.middleFrame = middleFrame;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.bodyView = bodyView;
        this.captionView = captionView;
        this.labelView = labelView;
        this.bottomFrame = bottomFrame;
        this.recyclerList = recyclerList;
        this.footerView = footerView;
    }

    /**
     * Used by bind. The login widgets map onto the fields in argument order: the button into
     * divider, the email and password inputs into engagementBar and contentLayout, the progress
     * bar into frameLayout, the two input layouts into bottomFrame and recyclerList, and the
     * toolbar into footerView.
     */
    public DetailScreenBinding(NestedScrollView scrollView, TextView titleView, ConstraintLayout root, MaterialButton divider, TextInputEditText engagementBar, TextInputEditText contentLayout, ProgressBar frameLayout, View topFrame, View middleFrame, TextInputLayout bottomFrame, TextInputLayout recyclerList, Toolbar footerView, TextView subtitleView, TextView bodyView, TextView captionView, TextView labelView) {
        this.titleView = titleView;
        this.root = root;
        this.divider = divider;
        this.engagementBar = engagementBar;
        this.contentLayout = contentLayout;
        this.frameLayout = frameLayout;
        this.topFrame = topFrame;
        this.middleFrame = middleFrame;
        this.bottomFrame = bottomFrame;
        this.recyclerList = recyclerList;
        this.footerView = footerView;
        this.subtitleView = subtitleView;
        this.bodyView = bodyView;
        this.captionView = captionView;
        this.labelView = labelView;
    }

    /**
     * The only overload taking an EngagementBarBinding and a RecyclerView; every argument goes
     * into the field of the same name.
     */
    public DetailScreenBinding(ConstraintLayout root, TextView titleView, EETDivider divider, EngagementBarBinding engagementBar, ConstraintLayout contentLayout, FrameLayout frameLayout, FrameLayout topFrame, FrameLayout middleFrame, FrameLayout bottomFrame, RecyclerView recyclerList, TextView subtitleView, TextView bodyView, TextView captionView, TextView labelView, TextView footerView) {
        this.root = root;
        this.titleView = titleView;
        this.divider = divider;
        this.engagementBar = engagementBar;
        this.contentLayout = contentLayout;
        this.frameLayout = frameLayout;
        this.topFrame = topFrame;
        this.middleFrame = middleFrame;
        this.bottomFrame = bottomFrame;
        this.recyclerList = recyclerList;
        this.subtitleView = subtitleView;
        this.bodyView = bodyView;
        this.captionView = captionView;
        this.labelView = labelView;
        this.footerView = footerView;
    }

    /**
     * Binds fragment_login (the login variant above): the root ConstraintLayout holds the scroll
     * view with the form. A missing view throws, naming its id.
     */
    public static DetailScreenBinding bind(View rootView) {
        // id always holds the id of the lookup in progress, so on failure it names the first
        // missing view; the scroll view is checked first.
        int id = R.id.login_scroll;
        NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
        // Labeled block: each break leaves the if and falls through to the throw with id still
        // set, while success returns before the throw. For example, with et_email absent, the
        // title and button checks pass, id becomes R.id.et_email, the null triggers the break, and
        // the message names that id.
        missingId:
        if (scrollView != null) {
            id = R.id.tv_title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) break missingId;
            id = R.id.btn_login;
            MaterialButton login = ViewBindings.findChildViewById(rootView, id);
            if (login == null) break missingId;
            id = R.id.et_email;
            TextInputEditText email = ViewBindings.findChildViewById(rootView, id);
            if (email == null) break missingId;
            id = R.id.et_password;
            TextInputEditText password = ViewBindings.findChildViewById(rootView, id);
            if (password == null) break missingId;
            id = R.id.pb_loading;
            ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
            if (loading == null) break missingId;
            id = R.id.login_top_space;
            View top = ViewBindings.findChildViewById(rootView, id);
            if (top == null) break missingId;
            id = R.id.login_middle_space;
            View middle = ViewBindings.findChildViewById(rootView, id);
            if (middle == null) break missingId;
            id = R.id.til_email;
            TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
            if (emailLayout == null) break missingId;
            id = R.id.til_password;
            TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
            if (passwordLayout == null) break missingId;
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) break missingId;
            id = R.id.tv_description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) break missingId;
            id = R.id.tv_invalid_email_description;
            TextView emailWarning = ViewBindings.findChildViewById(rootView, id);
            if (emailWarning == null) break missingId;
            id = R.id.tv_invalid_password_description;
            TextView passwordWarning = ViewBindings.findChildViewById(rootView, id);
            if (passwordWarning == null) break missingId;
            id = R.id.tv_skip;
            TextView skip = ViewBindings.findChildViewById(rootView, id);
            if (skip == null) break missingId;
            // Sixteen arguments select the NestedScrollView constructor, the only one with that
            // many parameters. The cast requires the root to be a ConstraintLayout and throws
            // ClassCastException otherwise.
            return new DetailScreenBinding(scrollView, title, (ConstraintLayout) rootView, login, email,
                    password, loading, top, middle, emailLayout, passwordLayout, toolbar, description,
                    emailWarning, passwordWarning, skip);
        }
        // Reached when the scroll view is missing or when any later break fires; getResourceName
        // converts id into its full resource name for the message.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
