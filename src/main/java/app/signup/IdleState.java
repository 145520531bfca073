/*
 * Provides one shared idle ViewState instance, created when the class loads.
 */
package app.signup;

public final class IdleState extends ViewState {
	public static final IdleState INSTANCE;

	public IdleState() {
		super();
	}

	static {
		INSTANCE = new IdleState();
	}
}
