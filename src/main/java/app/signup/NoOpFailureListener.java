/*
 * Receives identity task failures from mParticle and takes no action on the response, so a failed
 * request ends without any visible effect.
 */
package app.signup;

import com.mparticle.identity.IdentityHttpResponse;
import com.mparticle.identity.TaskFailureListener;

import java.util.regex.Pattern;

public final class NoOpFailureListener implements TaskFailureListener {
	public NoOpFailureListener() {
		super();
	}

	@Override
	public final void onFailure(IdentityHttpResponse response) {
		final Pattern caret2 = LoginViewModel.EMAIL_PATTERN;
	}
}
