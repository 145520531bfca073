/*
 * Checks the cast setup the way the cast framework reaches it. The provider class is found only by
 * the name in the manifest's meta-data and is created with no arguments. Its options must point
 * the expanded controller and the notification at the same activity, and the manifest must declare
 * that activity.
 */
package com.alsavio.custom.cast

import android.content.ComponentName
import android.content.pm.PackageManager
import com.google.android.gms.cast.framework.OptionsProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CastOptionsProviderTest {

    /** The cast framework finds the options provider through the manifest; its controls open an activity the manifest declares. */
    @Test
    fun manifestNamesTheProviderWhoseControlsActivityIsDeclared() {
        val context = RuntimeEnvironment.getApplication()
        val metaData = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        val name = metaData.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME")!!
        // The provider is created by reflection. A class without a no-argument constructor, or one
        // that is not an OptionsProvider, fails here.
        val provider = Class.forName(name).getDeclaredConstructor().newInstance() as OptionsProvider

        val options = provider.getCastOptions(context)
        assertEquals("00000000", options.receiverApplicationId)
        val controls = options.castMediaOptions!!.expandedControllerActivityClassName!!
        assertEquals(controls, options.castMediaOptions!!.notificationOptions!!.targetActivityClassName)
        // Throws when the manifest does not declare it.
        context.packageManager.getActivityInfo(ComponentName(context, controls), 0)
        // An empty list is expected, so returning null would also fail.
        assertEquals(emptyList<Any>(), provider.getAdditionalSessionProviders(context))
    }
}
