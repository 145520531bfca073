/*
 * Signs a user in with an email or phone and a password, and offers links to password reset and
 * sign-up. The login button, or Done on the password field, passes both fields to the auth view
 * model. The state observer shows the spinner and field errors. On a successful result the
 * response and a session are stored, and the activity returns RESULT_OK and finishes once the
 * session manager reports a session change. The reset and sign-up links replace this screen rather
 * than stacking on it.
 */
package com.lorlevex.news.features.login;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.lorlevex.news.R;
import com.lorlevex.news.billing.BillingClientLifecycle;
import app.signup.AccountViewModel;
import com.lorlevex.news.helpers.NetworkUtils;
import com.lorlevex.news.helpers.ToastUtils;
import com.lorlevex.news.injection.AppComponent;
import com.lorlevex.news.server.json.auth.LoginResponse;
import com.lorlevex.news.session.SessionManager;

public class LoginActivity extends AppCompatActivity {

  private EditText usernameField;
  private EditText passwordField;
  private ProgressBar progressBar;
  /**
   * Added as an observer of this activity's lifecycle in onCreate, so it receives the activity's
   * lifecycle events.
   */
  private BillingClientLifecycle billingLifecycle;

  private AuthViewModel viewModel;

  /**
   * Opening reset or sign-up also finishes this screen, so back from there does not return here.
   */
  private View.OnClickListener clickListener =
      (v) -> {
        switch (v.getId()) {
          case R.id.login:
            {
              attemptLogin();
              break;
            }

          case R.id.reset_password:
            {
              startActivity(new Intent(this, ResetPasswordActivity.class));
              finish();
              break;
            }

          case R.id.register:
            {
              startActivity(new Intent(this, SignUpActivity.class));
              finish();
              break;
            }
        }
      };

  /**
   * Without a network connection only a toast is shown. Otherwise the raw field text goes to the
   * view model, which reports validation errors through the login state.
   */
  private void attemptLogin() {
    if (NetworkUtils.isNetworkAvailable(this)) {
      String emailOrPhone = usernameField.getText().toString();
      String password = passwordField.getText().toString();
      viewModel.login(emailOrPhone, password);
    } else {
      showMessage(getString(R.string.network_not_available));
    }
  }

  private void showMessage(String message) {
    ToastUtils.showToast(this, message);
  }

  /**
   * Finds the "create one" text inside the description, then makes that range bold and tappable,
   * opening sign-up. For example, "No account? Create one" with "Create one" at index 12 spans 12
   * to 22.
   */
  public SpannableString buildLoginDescription() {
    String welcomeDescription = getString(R.string.login_description);
    String createUserSpan = getString(R.string.create_one);
    int spanIndex = welcomeDescription.indexOf(createUserSpan);
    SpannableString loginDescription = new SpannableString(welcomeDescription);
    loginDescription.setSpan(
        new StyleSpan(Typeface.BOLD),
        spanIndex,
        spanIndex + createUserSpan.length(),
        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    loginDescription.setSpan(
        new ClickableSpan() {
          @Override
          public void onClick(View widget) {
            startActivity(new Intent(LoginActivity.this, SignUpActivity.class));
            finish();
          }
        },
        spanIndex,
        spanIndex + createUserSpan.length(),
        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    return loginDescription;
  }

  public void closeButtonOnClick(View view) {
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);
    TextView description = findViewById(R.id.digital_title);
    description.setText(buildLoginDescription());
    // LinkMovementMethod is what lets the ClickableSpan receive taps.
    description.setMovementMethod(LinkMovementMethod.getInstance());

    AppComponent component = AppComponent.getInstance(this);
    AuthRepository repository = component.authRepository();
    ViewModelProvider provider = new ViewModelProvider(this, repository);
    viewModel = provider.get(AuthViewModel.class);

    billingLifecycle =
        AppComponent.getInstance(getApplicationContext()).billingLifecycle();
    getLifecycle().addObserver(billingLifecycle);

    SessionManager sessionManager = component.sessionManager();
    Application application = getApplication();
    ViewModelProvider.Factory factory =
        ViewModelProvider.AndroidViewModelFactory.getInstance(application);

    // The AccountViewModel is created with the application factory and scoped to this activity.
    // The returned instance is not kept.
    new ViewModelProvider(this, factory).get(AccountViewModel.class);

    usernameField = findViewById(R.id.username);
    passwordField = findViewById(R.id.password);
    progressBar = findViewById(R.id.loading);

    Button loginButton = findViewById(R.id.login);
    TextView resetPassword = findViewById(R.id.reset_password);
    loginButton.setOnClickListener(clickListener);
    resetPassword.setOnClickListener(clickListener);

    viewModel
        .getLoginState()
        .observe(
            this,
            state -> {
              if (state == null) {
                return;
              }
              // The loading state only shows the spinner. The result observer hides it.
              if (state.isLoading()) {
                progressBar.setVisibility(View.VISIBLE);
              }

              if (state.getUsernameError() != null) {
                usernameField.setError(getString(state.getUsernameError()));
              }
              if (state.getPasswordError() != null) {
                passwordField.setError(getString(state.getPasswordError()));
              }
            });

    viewModel.loginResult.observe(
        this,
        result -> {
          progressBar.setVisibility(View.GONE);
          if (result != null) {
            // On success the response and a session are stored, using the returned user id and
            // token and the existing device id. The activity waits for the session change stream
            // to emit before returning RESULT_OK and finishing.
            if (result.isSuccess()) {
              viewModel.saveLoginResponse(result);
              LoginResponse.LoginResponseData data = result.data;
              sessionManager.saveSession(
                  this,
                  data.userId,
                  data.authToken,
                  sessionManager.getDeviceId());
              sessionManager
                  .getSessionChanges()
                  .observe(
                      this,
                      b -> {
                        setResult(RESULT_OK);
                        finish();
                      });
            } else {
              // The server's error text is preferred over the generic failure message when it is
              // non-empty.
              if (result.error != null && result.error.length() > 0) {
                showMessage(result.error);
              } else {
                showMessage(getString(R.string.login_failed));
              }
            }
          } else {
            // Unlike the password screens, a null result is also reported as a failed login.
            showMessage(getString(R.string.login_failed));
          }
          // The view model is asked to clear the result after every delivery, whether it
          // succeeded, failed or was null.
          viewModel.clearResult();
        });

    passwordField.setOnEditorActionListener(
        (v, actionId, event) -> {
          if (actionId == EditorInfo.IME_ACTION_DONE) {
            attemptLogin();
          }
          return false;
        });
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // Up navigation closes the screen, and the item still goes to the superclass.
    if (id == android.R.id.home) {
      finish();
    }

    return super.onOptionsItemSelected(item);
  }
}
