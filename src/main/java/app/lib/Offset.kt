package app.lib

/** A position offset: zero, or another offset moved by a value. */
interface Offset
