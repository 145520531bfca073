/*
 * Declares the reading side: primitive values are read by direct calls, and structures through the
 * StructureDecoder that beginStructure returns.
 */
package serial.codec

import decode.a_2
import ep.g_2

interface ValueDecoder {
    fun decodeInt(): Int
    /**
     * By default this decoder passes itself to the deserializer and returns whatever comes back.
     */
    fun decodeSerializableValue(deserializer: a_2): Any? = deserializer.b(this)
    fun beginStructure(descriptor: g_2): StructureDecoder
    fun decodeInline(descriptor: g_2): ValueDecoder
    fun decodeChar(): Char
    fun decodeNotNullMark(): Boolean
    fun decodeElementIndex(descriptor: g_2): Int
    fun decodeShort(): Short
    fun decodeFloat(): Float
    fun decodeDouble(): Double
    fun decodeBoolean(): Boolean
    fun decodeByte(): Byte
    fun decodeLong(): Long
    fun decodeString(): String
}
