package text

import org.jsoup.parser.Parser

/**
 * Decodes the HTML entities that names from the server carry, such as "&amp;" or "&#8217;".
 */
object TextDecoder {
    fun decode(encoded: String): CharSequence = Parser.unescapeEntities(encoded, false)
}
