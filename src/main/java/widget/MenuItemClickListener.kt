package widget

/** Marks a helper that can stand as a menu item click listener; its callers call no member of it. */
interface MenuItemClickListener
