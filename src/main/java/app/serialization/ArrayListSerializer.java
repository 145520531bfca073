/*
 * Collection serializer over an element descriptor that reports kotlin.collections.ArrayList as
 * its serial name.
 */
package app.serialization;

import descriptors.SerialDescriptor;

public final class ArrayListSerializer extends CollectionSerializer {

  public ArrayListSerializer(SerialDescriptor element) {
    super(element);
  }

  @Override
  public String serialName() {
    return "kotlin.collections.ArrayList";
  }
}
