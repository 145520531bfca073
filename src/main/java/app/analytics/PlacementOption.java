/*
 * PlacementOption values with an int code: 0 prints "bottom", while 1 and every other code print
 * "inline", so labels are decided by the code, not the constant name.
 */
package app.analytics;


public final class PlacementOption {
    public static final PlacementOption BOTTOM = new PlacementOption(0);
    public static final PlacementOption INLINE = new PlacementOption(1);
    public final int type;

    public PlacementOption(int type) {
        super();
        this.type = type;
    }

    @Override
    public final String toString() {
        switch (type) {
            case 0:  return "bottom";
            default: return "inline";
        }
    }
}
