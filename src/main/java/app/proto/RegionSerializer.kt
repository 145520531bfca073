package app.proto

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import com.google.protobuf.InvalidProtocolBufferException
import com.lorlevex.news.datastore.Region
import java.io.InputStream
import java.io.OutputStream

/**
 * Reads and writes region.pb as one Region message; an empty file reads as the default Region.
 */
object RegionSerializer : Serializer<Region> {
    override val defaultValue: Region = Region.getDefaultInstance()

    override suspend fun readFrom(input: InputStream): Region =
        try {
            Region.parseFrom(input)
        } catch (e: InvalidProtocolBufferException) {
            throw CorruptionException("Cannot read region.pb", e)
        }

    override suspend fun writeTo(t: Region, output: OutputStream) = t.writeTo(output)
}
