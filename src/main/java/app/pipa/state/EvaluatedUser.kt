package app.pipa.state

/** The result of evaluating one rule user ([userId]) of a matched rule, kept in Clock.evaluations. */
data class EvaluatedUser(val userId: Int, val evaluation: Boolean)
