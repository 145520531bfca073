/*
 * Shows four developer switches and keeps each in step with a stored setting both ways: ViewModel
 * LiveData pushes saved values onto the switches, and SwitchCheckListener writes toggles back
 * through the shared settings. Back presses go to BackPressedCallback code 0.
 */
package devoptions

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.callbacks.ActionLambda
import app.ui.ClickHandler
import app.ui.FunctionObserver
import com.google.android.material.appbar.MaterialToolbar
import com.lorlevex.news.R

class DeveloperOptionsFragment: Fragment(R.layout.fragment_developer_options) {
    /**
     * Assigned in onViewCreated and read by SwitchCheckListener, so reading it before the view
     * exists throws.
     */
    lateinit var viewModel: DeveloperOptionsViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing the fragment as lifecycle owner limits the callback to while the fragment is
        // started and removes it on destroy.
        activity?.onBackPressedDispatcher?.addCallback(this, BackPressedCallback(this,0))
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar: MaterialToolbar? = view.findViewById(R.id.toolbar)
        toolbar?.run {
            title = resources.getString(R.string.developer_options)
            setTitleMargin(0, 0, 0, 0)

            setNavigationIcon(R.drawable.ic_arrow_back_24dp)
            setNavigationOnClickListener(ClickHandler(this@DeveloperOptionsFragment,26))
        }

        val developerOptionSwitch = view.findViewById<SwitchCompat>(R.id.useDeveloperOptions)
        val developerDevServerOptionSwitch = view.findViewById<SwitchCompat>(R.id.useDevServerOption)
        val developerHomePageOptionSwitch = view.findViewById<SwitchCompat>(R.id.useDevHomePageOption)
        val displayWhatsNewSwitch = view.findViewById<SwitchCompat>(R.id.sc_display_whats_new)

        // Scoped to the fragment, so a recreated view gets the same instance; it must be set
        // before the listeners below can fire.
        viewModel = ViewModelProvider(this)[DeveloperOptionsViewModel::class.java]
        viewModel.developerOptions.observe(
            viewLifecycleOwner,
            FunctionObserver(27, ActionLambda(14, developerOptionSwitch, this@DeveloperOptionsFragment))
        )
        // A saved value applied by an observer also fires this listener, which saves the same
        // value again; the round trip stops because distinctUntilChanged drops any repeat and an
        // unchanged isChecked fires no listener.
        developerOptionSwitch.setOnCheckedChangeListener(SwitchCheckListener( this, 0))

        viewModel.useDevServer.observe(
            viewLifecycleOwner,
            FunctionObserver(27, SwitchStateObserver(developerDevServerOptionSwitch, 0))
        )
        developerDevServerOptionSwitch.setOnCheckedChangeListener(SwitchCheckListener( this, 1))

        viewModel.useDevHomePage.observe(
            viewLifecycleOwner,
            FunctionObserver(27, SwitchStateObserver(developerHomePageOptionSwitch, 1))
        )
        developerHomePageOptionSwitch.setOnCheckedChangeListener(SwitchCheckListener( this, 2))

        viewModel.displayWhatsNew.observe(
            viewLifecycleOwner,
            FunctionObserver(27, SwitchStateObserver(displayWhatsNewSwitch, 2))
        )
        displayWhatsNewSwitch.setOnCheckedChangeListener(SwitchCheckListener( this, 3))

    }
}
