package material

/** A color that a parent sets for the nodes below it; 16 leaves it unspecified. */
class ColorOverride(val color: Long)
