/*
 * Callback that receives an integer and a map, for callers to implement.
 */
package app.billing;

import java.util.Map;

public interface MapConsumer {

    void accept2(int parent, Map current);
}
