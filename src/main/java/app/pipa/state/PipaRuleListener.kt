package app.pipa.state

/** Told when a run of the paywall rules has finished (PipaSyncSuspendLambda calls it last). */
interface PipaRuleListener {
    fun notifyDone()
}
