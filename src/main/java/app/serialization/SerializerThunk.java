/*
 * Lazily computes one of three serializer values for a MediaSlotPatterns, chosen by i.
 */
package app.serialization;

import descriptors.SerialDescriptor;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

public final class SerializerThunk implements Function0 {
  public final int i;
  public final MediaSlotPatterns descriptor;

  public SerializerThunk(MediaSlotPatterns descriptor, int i) {
    this.i = i;
    this.descriptor = descriptor;
  }

  @Override
  public Object invoke() {
    switch (i) {
      case 0:
        {
          GeneratedSerializer serializer = descriptor.generatedSerializer;
          if (serializer != null) {
            return serializer.childSerializers();
          } else {
            // With no generated serializer there are no child serializers, so the shared empty
            // array is returned.
            return OfferAdapter.EMPTY_SERIALIZERS;
          }
        }
      case 1:
        // The list passed on is empty whenever it is non-null, and null is passed when there is no
        // generated serializer.
        return OfferAdapter.toDescriptorArray(descriptor.generatedSerializer != null ? new ArrayList<>(0) : null);
      default:
        return OfferAdapter.hashOf(descriptor, (SerialDescriptor[]) descriptor.typeParameters.getValue());
    }
  }
}
