/*
 * Declares the writing side. Primitive values are written directly, and structures through the
 * ElementEncoder that beginStructure returns. Serializable values are handed to their serializer
 * along with this encoder.
 */
package serial.codec

import com.google.firebase.messaging.v_2
import decode.a_2
import ep.g_2

interface ValueEncoder {
    fun beginStructure(descriptor: g_2): ElementEncoder;
    fun encodeBoolean(value: Boolean);
    public fun encodeNullableSerializableValue(serializer: a_2, value: Any?) {
        // If serializer.d().b() is true, even a null value goes to the serializer. Otherwise null
        // is written by encodeNull, and a non-null value by encodeSerializableValue.
        if(serializer.d().b()) return encodeSerializableValue(serializer, value);
        if(value == null) encodeNull();
        else encodeSerializableValue(serializer, value);
    };
    public fun encodeSerializableValue(serializer: a_2, value: Any?) {
        // The serializer receives this encoder and the value, and makes the write calls back on
        // this encoder.
        serializer.a(this, value);
    };
    fun encodeShort(value: Short);
    fun encodeDouble(value: Double);
    fun encodeChar(value: Char);
    fun encodeLong(value: Long);
    fun encodeNull();
    fun encodeFloat(value: Float);
    fun encodeInt(value: Int);
    fun encodeEnum(descriptor: g_2, value: Int);
    fun encodeByte(value: Byte);
    fun encodeString(value: String);
    fun encodeInline(descriptor: g_2): ValueEncoder;
    fun getSerializersModule(): v_2;
}
