/*
 * Defers one of two actions until invoke, chosen by which constructor ran. The string constructor
 * sets kind 0, which builds element descriptors. The function constructor sets kind 1, which runs
 * a callback with the value and then a follow-up.
 */
package app.serialization;

import descriptors.DescriptorKinds;
import descriptors.SerialDescriptor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DeferredTask implements Function0 {
  public final int kind;
  public final int value;
  public final Object first;
  public final Object second;

  public DeferredTask(int value, String first, LiveDataObserver second) {
    this.kind = 0;
    this.value = value;
    this.first = first;
    this.second = second;
  }

  @Override
  public Object invoke() {
    switch (kind) {
      case 0:
        {
          String prefix = (String) first;
          LiveDataObserver descriptor = (LiveDataObserver) second;
          int count = this.value;
          SerialDescriptor[] elements = new SerialDescriptor[count];
          for (int i = 0; i < count; i++) {
            // Each name is the prefix, a dot and the element's name. For example, prefix Color
            // with elementNames RED and GREEN and value 2 gives Color.RED and Color.GREEN. The
            // value must not exceed the length of elementNames.
            elements[i] = com.bumptech.glide.c_2.q(prefix + "." + descriptor.elementNames[i], DescriptorKinds.ENTRY, new SerialDescriptor[0]);
          }
          return elements;
        }
      default:
        {
          Function1 callback = (Function1) first;
          Function0 next = (Function0) second;
          callback.invoke(this.value);
          // next runs only after callback returns normally.
          next.invoke();
          return Unit.INSTANCE;
        }
    }
  }

  public DeferredTask(Function1 first, int value, Function0 second) {
    this.kind = 1;
    this.first = first;
    this.value = value;
    this.second = second;
  }
}
