/*
 * Checks RegionSerializer against a fixed encoding of a Region. Reading the bytes must give the
 * expected fields, with unset fields such as city at their defaults. Writing the message back must
 * yield the identical bytes, so field numbers and types must not change. An empty stream must read
 * as the default instance.
 */
package com.lorlevex.news.datastore

import app.proto.RegionSerializer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

/**
 * region.pb as the region store reads and writes it: the Region message's field layout.
 */
class RegionTest {
    // country "CA" (field 1), latitude 1.5f (field 5, fixed32), regionId "ca" (field 7)
    private val stored = byteArrayOf(0x0A, 2, 'C'.code.toByte(), 'A'.code.toByte(),
        0x2D, 0, 0, 0xC0.toByte(), 0x3F, 0x3A, 2, 'c'.code.toByte(), 'a'.code.toByte())

    @Test
    fun storedRegionReadsBackAndWritesTheSameBytes() = runBlocking {
        val region = RegionSerializer.readFrom(ByteArrayInputStream(stored))

        assertEquals("CA", region.country)
        assertEquals(1.5f, region.latitude)
        assertEquals("ca", region.regionId)
        assertEquals("", region.city)
        val out = ByteArrayOutputStream()
        RegionSerializer.writeTo(region, out)
        // Byte-for-byte equality also fixes the order and encoding the writer uses for each field.
        assertArrayEquals(stored, out.toByteArray())
    }

    @Test
    fun emptyStoreReadsAsTheDefaultRegion() = runBlocking {
        val region = RegionSerializer.readFrom(ByteArrayInputStream(ByteArray(0)))
        assertEquals(Region.getDefaultInstance(), region)
        assertEquals("", region.regionId)
    }
}
