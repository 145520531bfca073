package media

import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import java.io.IOException

/** Points a retriever or an extractor at a video's data, whatever form the data has. */
interface MediaInitializer {
    fun initializeRetriever(retriever: MediaMetadataRetriever, data: Any?)

    @Throws(IOException::class)
    fun initializeExtractor(extractor: MediaExtractor, data: Any?)
}
