/*
 * Exposes the shared default decay factory that ColorAnimation invokes to build its converter.
 */
package animation.fling;

public abstract class FlingDefaults {
    public static final ConsentPurposes defaultDecay = ConsentPurposes.instance;
}
