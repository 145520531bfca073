package app.serialization;

import decode.Codec;

/**
 * A Codec that can list the codecs for its child elements.
 */
public interface GeneratedSerializer extends Codec {
  Codec[] childSerializers();
}
