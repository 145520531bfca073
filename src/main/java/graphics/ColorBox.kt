package graphics

/** A packed color value. */
class ColorBox(val value: Long)
