/*
 * Holds one NewsViewHolder built with argument 2 when the class initializes.
 */
package util.pool;

import ui.NewsViewHolder;

public final class PoolHolder {
    public static final NewsViewHolder pool = new NewsViewHolder(2);
}
