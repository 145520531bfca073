package imageheader

import java.io.IOException

/** Thrown when a header read finds the end of the data before any byte. */
class EndOfFileException : IOException("Unexpectedly reached end of a file")
