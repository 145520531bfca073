package base

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's host activities; fragments look their activity up as a HomeHost.
 */
open class HomeHost : AppCompatActivity() {

    /** The action bar, hidden while a video plays fullscreen and shown again after. */
    fun topBar(): ActionBar? = supportActionBar

    /** The up button of the action bar; hosts override it to choose where up leads. */
    open fun onNavigateBack(): Boolean = super.onSupportNavigateUp()

    override fun onSupportNavigateUp(): Boolean = onNavigateBack()
}
