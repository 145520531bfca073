/*
 * Lets the user edit a first and last name. onCreateView inflates the layout and builds the
 * binding, failing fast if a required view is missing, and onViewCreated wires the toolbar, the
 * button listener, the keyboard action and two observers. saveName validates both fields and calls
 * EditNameViewModel.saveName. The result observer hides the progress bar, then navigates back on
 * status "ok" or shows a message dialog. Saving does nothing until the account from
 * SubscriptionViewModel has arrived.
 */
package app.signup

import android.app.Application
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.button.MaterialButton
import com.lorlevex.news.R
import com.lorlevex.news.server.Result
import app.account.SubscriptionViewModel
import app.consent.ui.ClickRouter
import app.container.AppContainer
import app.dialog.MessageDialogFragment
import app.model.ArticleState as Account
import app.offer.StringCallback
import app.ui.BackPressedHandler
import app.ui.ClickHandler
import app.ui.binding.ArticleRowBinding
import app.util2.AppUtils
import androidx.viewbinding.ViewBindings as ViewFinder

class EditUserNameFragment : Fragment() {

    private var binding: ArticleRowBinding?= null
    private lateinit var viewModel: EditNameViewModel
    private var account: Account? = null
    private lateinit var token: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With this fragment as owner, the handler is active only while the fragment is started
        // and is removed when the fragment is destroyed.
        val manager = activity
        manager?.apply {
            onBackPressedDispatcher?.addCallback(
                this@EditUserNameFragment,
                BackPressedHandler(this@EditUserNameFragment, 2)
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated without a parent, so no layout params are generated for the root
        // from its XML attributes.
        val layoutRoot = inflater.inflate(R.layout.fragment_edit_user_name, null, false)
        val layout = layoutRoot as ConstraintLayout
        // Each required child is looked up in turn; the last ID tried names the missing view
        var missingId = R.id.divider
        val divider = ViewFinder.findChildViewById<View>(layoutRoot, R.id.divider)
        if (divider != null) {
            missingId = R.id.first_name
            val firstName = ViewFinder.findChildViewById<EditText>(layoutRoot, R.id.first_name)
            if (firstName != null) {
                missingId = R.id.last_name
                val lastName = ViewFinder.findChildViewById<EditText>(layoutRoot, R.id.last_name)
                if (lastName != null) {
                    missingId = R.id.loading
                    val loading = ViewFinder.findChildViewById<ProgressBar>(layoutRoot, R.id.loading)
                    if (loading != null) {
                        missingId = R.id.save
                        val save = ViewFinder.findChildViewById<MaterialButton>(layoutRoot, R.id.save)
                        if (save != null) {
                            missingId = R.id.text_title
                            // text_title and title must exist, but neither is kept in the binding.
                            if (ViewFinder.findChildViewById<TextView>(layoutRoot, R.id.text_title) != null) {
                                missingId = R.id.title
                                if (ViewFinder.findChildViewById<TextView>(layoutRoot, R.id.title) != null) {
                                    missingId = R.id.toolbar
                                    val toolbar = ViewFinder.findChildViewById<Toolbar>(layoutRoot, R.id.toolbar)
                                    if (toolbar != null) {
                                        // This is reached only when all eight IDs were found; any
                                        // null falls through to the throw below.
                                        binding = ArticleRowBinding(
                                            layout, divider, firstName, lastName, loading, save, toolbar
                                        )
                                        return layout
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // missingId holds the last ID tried, so a missing loading bar puts its resource name in
        // the message.
        val resourceName = layoutRoot.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here, and any binding!!
        // access after this point throws.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = binding!!.articleRowList as Toolbar
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_apple)
        toolbar.setNavigationOnClickListener(ClickHandler(this, 2))
        // ViewModelProvider(this) scopes SubscriptionViewModel to this fragment; each emission of
        // its scope LiveData replaces account, which saveName needs.
        ViewModelProvider(this)[SubscriptionViewModel::class.java]
            .scope
            .observe(
                viewLifecycleOwner,
                Observer {
                    account = it
                }
            )

        val manager = AppContainer.appHelper.getInstance().profileManager
        // token is lateinit and is set here, before the listeners that can call saveName are
        // attached.
        token = manager.getAuthToken()
        viewModel = ViewModelProvider(this)[EditNameViewModel::class.java]
        (binding!!.btnRight as MaterialButton).setOnClickListener(ClickRouter(this, 3))
        // Observing with viewLifecycleOwner stops this callback once onDestroyView has cleared the
        // binding.
        viewModel.result.observe(viewLifecycleOwner, Observer {
            (binding!!.btnLeft as ProgressBar).visibility = View.GONE
            // Status "ok" navigates back without a dialog. Any other status string becomes the
            // message, an Error shows its exception message, and a null message shows nothing.
            val message =
            if (it is Result.Success) {
                if ("ok" == it.data.status) {
                    navigateBack()
                    return@Observer
                } else {
                    it.data.status
                }
            } else {
                (it as? Result.Error)?.exception?.message
            }
            message?.let { msg-> showMessageDialog(msg) }
        })
        (binding!!.viewAll as EditText).setOnEditorActionListener { _, actionId, event ->
            if ((actionId == EditorInfo.IME_ACTION_DONE || event != null
                    && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER)
            ) {
                saveName()
                return@setOnEditorActionListener true
            }
            false
        }
    }

    fun navigateBack() {
        // Looks up a StringCallback with util.ViewFinder.findParent; if none is returned, nothing
        // happens.
        val callback = util.ViewFinder.findParent(
            StringCallback::class.java,
            this
        )
        callback?.onResult(null)
    }

    fun showMessageDialog(message: String) {
        val dialog = MessageDialogFragment.newInstance(message)
        val manager = requireActivity().supportFragmentManager
        // The dialog is shown on the activity's fragment manager under the tag "message".
        dialog.show(manager, "message")
    }

    fun saveName() {
        // Until SubscriptionViewModel has emitted, account is null and saving silently does
        // nothing.
        val requiredAccount = account ?: return
        val context = requireContext()
        if (AppUtils.hasInternetConnection(context)) {
            val firstName = (binding!!.blockTitle as EditText).text.toString()
            val lastName = (binding!!.viewAll as EditText).text.toString()
            val nameRegex = EditNameViewModel.NAME_PATTERN
            var fnameErr: String? =null
            var lnameErr: String?=null
            // Both fields are checked before returning, so each invalid field shows its own error
            // at the same time.
            if(!nameRegex.matcher(firstName).matches()){
                fnameErr = viewModel.getApplication<Application>().resources.getString(R.string.invalid_first_name)
            }
            if(!nameRegex.matcher(lastName).matches()){
                lnameErr = viewModel.getApplication<Application>().resources.getString(R.string.invalid_last_name)
            }
            if(fnameErr != null || lnameErr != null){
                if(fnameErr != null){
                    (binding!!.blockTitle as EditText).error = fnameErr
                }
                if(lnameErr != null){
                    (binding!!.viewAll as EditText).error = lnameErr
                }
                return
            }
            (binding!!.btnLeft as ProgressBar).visibility = View.VISIBLE
            // The observed account's updatedAt is passed as accountId, which SaveNameLambda
            // forwards only to showMessage.
            viewModel.saveName(
                firstName, lastName, token, requiredAccount.updatedAt
            )
        } else {
            // Without a network, the fields and progress bar are left untouched and only a dialog
            // appears.
            showMessageDialog(
                getString(R.string.network_not_available)
            )
        }
    }
}
