/*
 * Routes a keyboard action from a text field to the submit method of one of four fragment types.
 * The integer kind given at construction picks the fragment: 0 is change password, 1 is edit user
 * name, 2 is login, and any other value is reset password. The host is cast to that type on every
 * event, and the action id decides whether the fragment's method is called.
 */
package app.signup;

import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Runs the host fragment's submit action when the keyboard reports Done
 * (for the last host kind, Next or Done).
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {
    /**
     * Selects both the cast applied to host and the accepted action ids; 0, 1 and 2 are fixed
     * kinds, and every other value takes the reset password branch.
     */
    public final int actionType;
    public final Fragment host;

    /**
     * host must be an instance of the fragment class matching actionType, because onEditorAction
     * casts it unchecked and a mismatch throws ClassCastException on the first key action.
     */
    public EditorActionListener(Fragment host, int actionType) {
        super();
        this.actionType = actionType;
        this.host = host;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        switch (actionType) {
            case 0: {
                final ChangePasswordFragment fragment = (ChangePasswordFragment) this.host;
                // Action ids are compared as plain numbers, so a login field with kind 2 that
                // reports id 5 calls nothing, while the same id 5 on a reset password field
                // submits.
                if (actionId == 6) {
                    fragment.submitNewPassword();
                }
                break;
            }
            case 1: {
                final EditUserNameFragment fragment = (EditUserNameFragment) this.host;
                if (actionId == 6) {
                    fragment.saveName();
                }
                break;
            }
            case 2: {
                final LoginFragment fragment = (LoginFragment) this.host;
                if (actionId == 6) {
                    fragment.attemptLogin();
                }
                break;
            }
            default: {
                final ResetPasswordFragment fragment = (ResetPasswordFragment) this.host;
                if (actionId == 5 || actionId == 6) {
                    fragment.submitEmail();
                }
                break;
            }
        }
        // Returning false leaves the action unconsumed, so the TextView still applies its own
        // handling for that action after the fragment method runs.
        return false;
    }
}
