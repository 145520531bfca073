/*
 * Looks up, once at construction, the views of an onboarding registration layout under root, so
 * callers reach them through typed fields instead of repeated findViewById calls. The email and
 * password inputs each come with their own layout and error text view.
 */
package app.signup

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.textfield.TextInputLayout
import com.lorlevex.news.R

class OnboardingRegisterViews(val root: View) {
    /**
     * Nullable, so callers must handle a layout that has no skip text.
     */
    val skipText: TextView? = root.findViewById(R.id.tv_skip)
    val googleSignInButton: ConstraintLayout = root.findViewById(R.id.btn_google_sign_in)
    val registerButton: View = root.findViewById(R.id.btn_register)
    val digitalTitleText: TextView = root.findViewById(R.id.tv_digital_title)
    val loadingBar: View = root.findViewById(R.id.pb_loading)
    val registerDescriptionText: TextView = root.findViewById(R.id.tv_register_description)
    val emailLayout: TextInputLayout = root.findViewById(R.id.til_email)
    val emailEditText: EditText = root.findViewById(R.id.et_email)
    val invalidEmailText: TextView = root.findViewById(R.id.tv_invalid_email_description)
    val passwordLayout: TextInputLayout = root.findViewById(R.id.til_password)
    val passwordEditText: EditText = root.findViewById(R.id.et_password)
    val invalidPasswordText: TextView = root.findViewById(R.id.tv_invalid_password_description)
}
