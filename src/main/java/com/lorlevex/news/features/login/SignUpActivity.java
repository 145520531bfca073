package com.lorlevex.news.features.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import app.homesettings.ArticleDetailFragment;

import com.lorlevex.news.R;
import com.lorlevex.news.injection.AppComponent;
import com.lorlevex.news.helpers.NetworkUtils;
import com.lorlevex.news.helpers.ToastUtils;

/**
 * Sign-up screen. It sends the five form fields to AuthViewModel and shows the form state and the
 * result that come back.
 */
public class SignUpActivity extends AppCompatActivity {

  private EditText firstName;
  private EditText lastName;
  private EditText email;
  private EditText password;
  private EditText confirmPassword;
  private ProgressBar progressBar;
  private AuthViewModel viewModel;

  /**
   * The register button and the login link share this listener. Clicks from any other view id do
   * nothing.
   */
  private View.OnClickListener onClickListener =
      view -> {
        switch (view.getId()) {
          case R.id.register:
            attemptRegister();
            break;
          case R.id.login_action:
            startActivity(new Intent(SignUpActivity.this, LoginActivity.class));
            // Finishing takes sign-up off the back stack, so pressing back on the login screen
            // does not return here.
            finish();
            break;
        }
      };

  private void showMessage(String message) {
    ToastUtils.showToast(this, message);
  }

  /**
   * The values are sent as typed, untrimmed and possibly empty, and the view model checks them.
   * Its errors come back through the form state. With no connection, only a toast is shown and
   * nothing is sent.
   */
  private void attemptRegister() {
    if (NetworkUtils.isNetworkAvailable(SignUpActivity.this)) {
      String firstNameValue = firstName.getText().toString();
      String lastNameValue = lastName.getText().toString();
      String emailValue = email.getText().toString();
      String passwordValue = password.getText().toString();
      String confirmPasswordValue = confirmPassword.getText().toString();
      viewModel.register(
          firstNameValue, lastNameValue, emailValue, passwordValue, confirmPasswordValue);
    } else {
      showMessage(getString(R.string.network_not_available));
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_signup);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowHomeEnabled(true);
      actionBar.setDisplayShowTitleEnabled(false);
    }

    TextView title = findViewById(R.id.text_title);
    title.setText(getString(R.string.signup));

    AuthRepository repository = AppComponent.getInstance(this).authRepository();
    // The repository is the ViewModelProvider factory, so it is used only when this activity has
    // no AuthViewModel yet.
    viewModel = new ViewModelProvider(this, repository).get(AuthViewModel.class);
    firstName = findViewById(R.id.first_name);
    lastName = findViewById(R.id.last_name);
    email = findViewById(R.id.email);
    password = findViewById(R.id.password);
    confirmPassword = findViewById(R.id.confirm_password);
    progressBar = findViewById(R.id.loading);
    TextView registerDescription = findViewById(R.id.register_description);
    CheckBox checkBox = findViewById(R.id.checkbox);
    Button registerButton = findViewById(R.id.register);
    TextView loginAction = findViewById(R.id.login_action);

    registerButton.setOnClickListener(onClickListener);
    loginAction.setOnClickListener(onClickListener);

    viewModel
        .getFormState()
        .observe(
            this,
            registerFormState -> {
              if (registerFormState == null) {
                return;
              }

              // The progress bar is shown only here and hidden only when a result arrives. A state
              // that is not loading leaves it unchanged.
              if (registerFormState.isLoading()) {
                progressBar.setVisibility(View.VISIBLE);
              }

              // Each error is a string resource id. Errors are only set here, never cleared, so a
              // later state without an error does not remove an earlier one.
              if (registerFormState.getFirstNameError() != null) {
                firstName.setError(getString(registerFormState.getFirstNameError()));
              }

              if (registerFormState.getLastNameError() != null) {
                lastName.setError(getString(registerFormState.getLastNameError()));
              }

              if (registerFormState.getEmailError() != null) {
                email.setError(getString(registerFormState.getEmailError()));
              }
              if (registerFormState.getPasswordError() != null) {
                password.setError(getString(registerFormState.getPasswordError()));
              }

              if (registerFormState.getConfirmPasswordError() != null) {
                confirmPassword.setError(getString(registerFormState.getConfirmPasswordError()));
              }
            });

    viewModel.signUpResult.observe(
        this,
        result -> {
          // Every outcome hides the progress bar, including a null result.
          progressBar.setVisibility(View.GONE);
          if (result != null) {
            if (result.isSuccess()) {
              viewModel.saveResult(result);
              finish();
            } else {
              // A non-empty server message is shown as it is. A null or empty one falls back to
              // the generic failure text.
              if (result.error != null && result.error.length() > 0) {
                showMessage(result.error);
              } else {
                showMessage(getString(R.string.signup_failed));
              }
            }
          } else {
            showMessage(getString(R.string.signup_failed));
          }

          // This runs after every outcome: success, failure or null.
          viewModel.resetResult();
        });

    confirmPassword.setOnEditorActionListener(
        (v, actionId, event) -> {
          // Done on the last field submits, just like the register button. Returning false leaves
          // the event unconsumed, so the default Done handling still runs.
          if (actionId == EditorInfo.IME_ACTION_DONE) {
            attemptRegister();
          }
          return false;
        });

    // Each link text must occur inside the description. Otherwise indexOf returns -1, and setSpan
    // throws on a negative start. Only the first occurrence of each text gets a span.
    String registerDescriptionStr = getString(R.string.register_description);
    String termsAndConditionsStr = getString(R.string.misc_term_condition);
    String privacyPolicyStr = getString(R.string.signup_privacy_policy);
    int termsStartPos = registerDescriptionStr.indexOf(termsAndConditionsStr);
    int privacyPolicyPos = registerDescriptionStr.indexOf(privacyPolicyStr);

    SpannableString registerDescriptionContent = new SpannableString(registerDescriptionStr);

    ClickableSpan termsAndConditionsClickableSpan =
        new ClickableSpan() {
          @Override
          public void onClick(View widget) {
            // Both links show the settings page of a fixed page id, with a title.
            openSettingPage("Terms of Services", 43216L);
          }
        };

    ClickableSpan privacyPolicyClickableSpan =
        new ClickableSpan() {
          @Override
          public void onClick(View widget) {
            openSettingPage("Privacy Policy", 219797L);
          }
        };

    registerDescriptionContent.setSpan(
        termsAndConditionsClickableSpan,
        termsStartPos,
        termsStartPos + termsAndConditionsStr.length(),
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    // Each range needs its own colour span. Setting the same span object a second time would move
    // it rather than add it.
    ForegroundColorSpan foregroundColorSpan1 =
        new ForegroundColorSpan(getResources().getColor(R.color.blue_700));
    registerDescriptionContent.setSpan(
        foregroundColorSpan1,
        termsStartPos,
        termsStartPos + termsAndConditionsStr.length(),
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    registerDescriptionContent.setSpan(
        privacyPolicyClickableSpan,
        privacyPolicyPos,
        privacyPolicyPos + privacyPolicyStr.length(),
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    ForegroundColorSpan foregroundColorSpan2 =
        new ForegroundColorSpan(getResources().getColor(R.color.blue_700));
    registerDescriptionContent.setSpan(
        foregroundColorSpan2,
        privacyPolicyPos,
        privacyPolicyPos + privacyPolicyStr.length(),
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    registerDescription.setText(registerDescriptionContent);
    // Without LinkMovementMethod, the ClickableSpans never receive taps.
    registerDescription.setMovementMethod(LinkMovementMethod.getInstance());
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar's up arrow closes the screen.
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  /** Shows one of the settings pages, which are articles, over this screen, as HomeActivity.openSettingPage does. */
  private void openSettingPage(String title, long articleId) {
    ArticleDetailFragment fragment = new ArticleDetailFragment();
    Bundle arguments = new Bundle();
    arguments.putLong("extra_article_id", articleId);
    arguments.putString("extra_article_title", title);
    fragment.setArguments(arguments);
    getSupportFragmentManager().beginTransaction()
        .add(android.R.id.content, fragment, "SettingsPageFragment")
        .addToBackStack(null)
        .commit();
  }
}
