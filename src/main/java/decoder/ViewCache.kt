package decoder

import java.nio.ByteBuffer

/** A pooled header reader: the data it reads and the header it has read so far. */
class ViewCache {
    var data: ByteBuffer? = null
    var header: Any? = null
}
