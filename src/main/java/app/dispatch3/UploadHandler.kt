package app.dispatch3

/**
 * Takes the outcome of an upload that an [UploadCallback] was told of.
 */
interface UploadHandler {
    fun onUploadResult(url: String?,
                       statusCode: Int,
                       exception: Throwable?,
                       responseContent: ByteArray?,
                       headers: Map<String?, List<String?>?>?)
}
