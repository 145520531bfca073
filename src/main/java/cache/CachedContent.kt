package cache

import androidx.media3.datasource.cache.CacheSpan
import androidx.media3.datasource.cache.DefaultContentMetadata
import java.util.TreeSet

/** One cached key: its id in the index, its metadata, its cached spans and its locked ranges. */
class CachedContent(@JvmField val id: Int, @JvmField val key: String, @JvmField var metadata: DefaultContentMetadata) {
    @JvmField val spans = TreeSet<CacheSpan>()
    @JvmField val lockedRanges = ArrayList<LongRange>()
}
