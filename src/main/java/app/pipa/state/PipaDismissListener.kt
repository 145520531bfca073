package app.pipa.state

/**
 * Receives the paywall rules, a RuleResponse, once PipaRepository has fetched them or loaded its
 * defaults.
 */
interface PipaDismissListener {
    fun onRuleResponse(response: Any?)
}
