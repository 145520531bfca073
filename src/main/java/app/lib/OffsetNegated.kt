package app.lib

/** [base] moved by [value] (the negated value of its source). */
class OffsetNegated(val value: Float, val base: Offset) : Offset
