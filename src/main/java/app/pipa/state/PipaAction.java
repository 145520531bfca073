package app.pipa.state;

/**
 * A paywall rule action ready to run, built by RawAction when the rules are evaluated. type is
 * the action kind: 0 hides the sticky banner, 1 sticky countdown, 3 show template, 4 show login,
 * 5 show offer.
 */
public class PipaAction {
    public int type;
    public PipaActionPayload payload;
    /** Whether the reader may close what the action shows. */
    public boolean closable;
    /** The A/B variant of the rule flow that gave this action ("ab_B" for the B flow); null when none was named. */
    public String variant;
}
