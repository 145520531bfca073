/*
 * Pairs a LinearLayout root with a nested StoryItemBinding and stores both as given, with no
 * lookup or checks.
 */
package com.lansano.otpublishers.headless.databinding;

import android.widget.LinearLayout;

public final class LinearRootBinding implements v8.a_2 {
    public final LinearLayout root;

    public final StoryItemBinding binding;

    public LinearRootBinding(StoryItemBinding bindingx, LinearLayout rootx) {
        binding = bindingx;
        root = rootx;
    }

}
