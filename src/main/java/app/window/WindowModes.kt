package app.window

import android.app.Activity
import android.graphics.Color
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.lorlevex.news.R

/**
 * The system bars of a screen: the app's own (window background and navigation colours, icons
 * as use_light_system_bars says), or the dark ones of the full-bleed onboarding pages, black with
 * light icons. Bar colours are set only below API 35, as on the other screens.
 */
object WindowModes {
    @JvmStatic
    fun setMode(activity: Activity, dark: Boolean) {
        val window = activity.window ?: return
        if (Build.VERSION.SDK_INT < 35) {
            window.statusBarColor = if (dark) Color.BLACK else ContextCompat.getColor(activity, R.color.windowBackground)
            window.navigationBarColor = if (dark) Color.BLACK else ContextCompat.getColor(activity, R.color.navigation_background)
        }
        val light = !dark && activity.resources.getBoolean(R.bool.use_light_system_bars)
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.isAppearanceLightStatusBars = light
        controller.isAppearanceLightNavigationBars = light
    }

    /** The dark bars of the onboarding pages. */
    @JvmStatic
    fun applyMode(activity: Activity) = setMode(activity, true)
}
