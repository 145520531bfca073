/*
 * Provides one shared loading ViewState instance, created when the class loads.
 */
package app.signup;

public final class LoadingState extends ViewState {
	public static final LoadingState INSTANCE;

	public LoadingState() {
		super();
	}

	static {
		INSTANCE = new LoadingState();
	}
}
