package app.signup;

/**
 * Base type of the UI states.
 */
public abstract class ViewState {
    /**
     * Holds no state, so subclasses are told apart only by type.
     */
    public ViewState(){
    }
}
