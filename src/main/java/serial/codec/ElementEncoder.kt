/*
 * Declares how a structure's fields are written one at a time. Each call names the structure's
 * descriptor and the field's index. A ValueEncoder's beginStructure returns one, fields are
 * written through it, and endStructure closes the structure.
 */
package serial.codec

import decode.a_2
import ep.g_2
import app.serialization.x0_2

interface ElementEncoder {
    fun encodeStringElement(descriptor: g_2, index: Int, value: String)
    fun encodeLongElement(descriptor: g_2, index: Int, value: Long)
    fun endStructure(descriptor: g_2)
    /**
     * Defaults to true, so implementations that don't override it write every element, including
     * those holding default values.
     */
    public fun shouldEncodeElementDefault(descriptor: g_2): Boolean = true
    fun encodeBooleanElement(descriptor: g_2, index: Int, value: Boolean)
    fun encodeIntElement(descriptor: g_2, index: Int, value: Int)
    fun encodeSerializableElement(descriptor: g_2, index: Int, serializer: a_2, value: Any?)
    fun encodeNullableSerializableElement(descriptor: g_2, index: Int, serializer: a_2, value: Any?)
    fun encodeFloatElement(descriptor: x0_2, index: Int, value: Float)
    fun encodeShortElement(descriptor: x0_2, index: Int, value: Short)
    fun encodeByteElement(descriptor: x0_2, index: Int, value: Byte)
    fun encodeCharElement(descriptor: x0_2, index: Int, value: Char)
    fun encodeDoubleElement(descriptor: x0_2, index: Int, value: Double)
    /**
     * Unlike the other element methods, it takes no value and returns a ValueEncoder for the
     * element at index.
     */
    fun encodeInlineElement(descriptor: x0_2, index: Int): ValueEncoder
}
