package callbacks

/** Marks a helper that can stand as a result callback; its callers call no member of it. */
interface ResultCallback
