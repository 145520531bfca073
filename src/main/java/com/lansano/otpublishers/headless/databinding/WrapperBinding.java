/*
 * Holds one ItemBinding as given, with no lookup or checks.
 */
package com.lansano.otpublishers.headless.databinding;

public final class WrapperBinding implements v8.a_2 {
   public final ItemBinding wrapped;
   public WrapperBinding(ItemBinding wrapper)
   {
      wrapped = wrapper;
   }
}
