package callback

/** Marks a helper that can stand as a completion callback; its callers call no member of it. */
interface Completion
