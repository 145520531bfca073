/*
 * Hosts the notification settings screen. onViewCreated gets the view model and builds one
 * NotificationTermsAdapter, shared by the list and the toolbar's save menu. It then observes
 * errors, loading, error state and the term list, and finally calls syncTerms. viewModel and
 * loadingProgressBar are lateinit and set only in onViewCreated, so the menu callback,
 * SaveResultCallback and StateObserver rely on it having run.
 */
package notifications

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.consent.ui.ClickRouter
import app.coroutines.LambdaDispatcher
import app.ui.BackPressedHandler
import app.ui.FunctionObserver
import com.lorlevex.news.R

/**
 * Screen for notification subscription settings and
 * toggle options.
 */
class NotificationSettingsFragment : Fragment(R.layout.notification_setting_layout) {

    lateinit var loadingProgressBar: ProgressBar
    lateinit var viewModel: NotificationSettingsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with this fragment as lifecycle owner, so the back handler is removed when
        // the fragment is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(
            this,
            BackPressedHandler(this, 8)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the view model outlives view recreation but not the
        // fragment.
        viewModel = ViewModelProvider(this).get(NotificationSettingsViewModel::class.java)
        val adapter = NotificationTermsAdapter(this)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar).apply {
            addMenuProvider(NotificationMenuCallback(this@NotificationSettingsFragment, adapter))
            setNavigationIcon(R.drawable.ic_close_white_24dp)
            setNavigationOnClickListener(ClickRouter(this@NotificationSettingsFragment, 25))
            findViewById<TextView>(R.id.text_title).setText(R.string.notifications)
        }
        view.findViewById<RecyclerView>(R.id.rvNotificationTerms).apply {
            // With no item animator, term list updates redraw rows without change animations.
            itemAnimator = null
            this.adapter = adapter
        }

        viewModel.errorMessage.observe(viewLifecycleOwner, FunctionObserver(8, StateObserver(this, 0)))
        // Assigned before the isLoading observer, which writes to it, is registered.
        loadingProgressBar = view.findViewById(R.id.loadingProgressBar)
        viewModel.isLoading.observe(viewLifecycleOwner, FunctionObserver(8, StateObserver(this, 1)))
        viewModel.hasError.observe(viewLifecycleOwner, FunctionObserver(8, LambdaDispatcher(toolbar, 22)))
        viewModel.distinctTerms.observe(viewLifecycleOwner, FunctionObserver(8, LambdaDispatcher(adapter, 23)))

        // Called after all observers are attached so the loaded terms and loading state reach
        // them.
        viewModel.syncTerms()
    }

    /**
     * A tap on a term's switch: tracked as a switch element, its new state as the action and the
     * term's title as the element name.
     */
    fun onToggleClicked(switch: SwitchCompat) {
        // The title is looked up in the switch's parent row. A parent that is not a View, or a row
        // without a title, sends a null name.
        val row = switch.parent as? View
        val termName = row?.findViewById<TextView>(R.id.title)?.text?.toString()
        viewModel.trackNotificationElement("switch", if (switch.isChecked) "on" else "off", termName)
    }
}
