/*
 * Bug-report settings screen with a back toolbar, a progress bar, a report button and a switch
 * bound to the "save_log" preference. The switch shows the stored value, false if unset, and
 * writes every change back immediately. Back presses pop the fragment from the parent back stack.
 */
package app.homesettings

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.background.AppPreferences
import com.lorlevex.news.R
import app.container.AppContainer

class ReportBugFragment : Fragment(R.layout.fragment_report_bug) {
    lateinit var saveLogSwitch: SwitchCompat
    lateinit var viewModel: ReportBugViewModel
    lateinit var progressBar: ProgressBar
    lateinit var prefs: AppPreferences
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same back handling as the article screen, active only while this fragment is
        // started.
        activity?.onBackPressedDispatcher?.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    parentFragmentManager.popBackStack()
                }
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationIcon(R.drawable.ic_arrow_back_24dp)
            setNavigationOnClickListener {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }
        viewModel = ViewModelProvider(this)[ReportBugViewModel::class.java]
        saveLogSwitch = view.findViewById(R.id.loggingSwitch)
        progressBar = view.findViewById(R.id.progressBar)
        view.findViewById<Button>(R.id.report_bug).setOnClickListener {

        }
        prefs = AppContainer.appHelper.getInstance().sharedPrefs
        // Set before the listener is attached, so showing the stored value does not write it back.
        saveLogSwitch.isChecked = prefs.sharedPreferences.getBoolean("save_log",false)
        saveLogSwitch.setOnCheckedChangeListener { _, isChecked ->
            prefs.sharedPreferences.edit().putBoolean("save_log",isChecked).apply()
        }
    }
}
