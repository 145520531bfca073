/*
 * Treats a failed identity request as no obstacle to sign-up: on failure it still hands the stored
 * sign-up response to the owner's account manager as a success. The response is the one passed in
 * when the listener was built.
 */
package app.signup;

import com.mparticle.identity.IdentityHttpResponse;
import com.mparticle.identity.TaskFailureListener;
import com.lorlevex.news.server.json.auth.SignUpResponse;

public final class SignUpFailureListener implements TaskFailureListener {
    public final OnboardingSignUpViewModel owner;
    public final SignUpResponse signUpResponse;

    public SignUpFailureListener(OnboardingSignUpViewModel owner, SignUpResponse signUpResponse) {
        this.owner = owner;
        this.signUpResponse = signUpResponse;
    }

    @Override public final void onFailure(IdentityHttpResponse response) {
        // The identity failure response is not read; only the captured sign-up response is used.
        this.owner.getAccountManager().onSignUpSuccess(this.signUpResponse);
    }
}
