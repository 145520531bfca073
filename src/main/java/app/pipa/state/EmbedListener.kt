package app.pipa.state

/**
 * Marks whoever runs the paywall rules (PipaViewModel); each rule trigger holds one while its
 * rule is in force and drops it when the runner is cleared.
 */
interface EmbedListener
