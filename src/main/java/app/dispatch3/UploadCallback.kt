package app.dispatch3

/**
 * Told once an upload ends, with the reply's status, body and headers, or the exception that
 * stopped it.
 */
interface UploadCallback {
    fun onUploadComplete(url: String?,
                         statusCode: Int,
                         exception: Throwable?,
                         responseContent: ByteArray?,
                         headers: Map<String?, List<String?>?>?)
}
