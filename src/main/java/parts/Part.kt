package parts

/** A part appended to a text by ByteHelpers.appendParts; its text is its toString(). */
interface Part
