package builders

/** Hears whether the consent (OTT) data download ended with the data stored. */
fun interface OttDownloadListener {
    fun onDownloadFinished(success: Boolean)
}
