/*
 * An object codec: encode writes to a ValueEncoder, decode reads from a ValueDecoder, and
 * getConfig supplies a SerialDescriptor.
 */
package decode;

import descriptors.SerialDescriptor;
import serial.codec.ValueDecoder;
import serial.codec.ValueEncoder;

public interface Codec {

    void encode(ValueEncoder encoder, Object obj);

    Object decode(ValueDecoder decoder);

    SerialDescriptor getConfig();
}
