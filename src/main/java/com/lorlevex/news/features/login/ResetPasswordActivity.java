/*
 * Requests a password reset for an email address. The submit button, or Done on the email field,
 * sends the field text to the auth view model when a network is available. The state observer
 * shows the spinner and an email error. The result observer hides the spinner, then shows success
 * and clears the field, or shows the server's error or a generic failure.
 */
package com.lorlevex.news.features.login;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.lorlevex.news.R;
import com.lorlevex.news.helpers.NetworkUtils;
import com.lorlevex.news.helpers.ToastUtils;
import com.lorlevex.news.injection.AppComponent;

public class ResetPasswordActivity extends AppCompatActivity {

  private EditText emailField;
  private ProgressBar progressBar;

  /**
   * Obtained in onCreate with the auth repository as its factory, so it follows this activity's
   * view model scope.
   */
  private AuthViewModel viewModel;

  private View.OnClickListener clickListener =
      (v) -> {
        switch (v.getId()) {
          case R.id.submit:
            {
              submitResetRequest();
              break;
            }
        }
      };

  /**
   * Without a network connection only a toast is shown. Otherwise the raw email text is sent, and
   * errors return through the reset state.
   */
  private void submitResetRequest() {
    if (NetworkUtils.isNetworkAvailable(this)) {
      String email = emailField.getText().toString();
      viewModel.resetPassword(email);
    } else {
      showMessage(getString(R.string.network_not_available));
    }
  }

  private void showMessage(String message) {
    ToastUtils.showToast(this, message);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_reset_password);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowHomeEnabled(true);
      actionBar.setDisplayShowTitleEnabled(false);
    }
    TextView textTitle = findViewById(R.id.text_title);
    textTitle.setText(getString(R.string.reset_password_title));

    AuthRepository repository =
        AppComponent.getInstance(this).authRepository();
    ViewModelProvider provider = new ViewModelProvider(this, repository);
    viewModel = provider.get(AuthViewModel.class);

    emailField = findViewById(R.id.email);
    progressBar = findViewById(R.id.loading);

    Button submit = findViewById(R.id.submit);
    submit.setOnClickListener(clickListener);

    viewModel
        .getResetState()
        .observe(
            this,
            state -> {
              if (state == null) {
                return;
              }
              // The loading state only shows the spinner. It is hidden again only when a result
              // arrives.
              if (state.isLoading()) {
                progressBar.setVisibility(View.VISIBLE);
              }

              if (state.getEmailError() != null) {
                emailField.setError(getString(state.getEmailError()));
              }
            });

    viewModel.resetResult.observe(
        this,
        result -> {
          progressBar.setVisibility(View.GONE);
          if (result != null) {
            // Comparing against the "ok" literal keeps a null status from throwing, so a null
            // status is reported as a failure.
            if ("ok".equals(result.status)) {
              ToastUtils.showToast(
                  this, getString(R.string.reset_password_success));
              emailField.setText("");
            } else {
              // The server's error text is preferred, and the generic failure message is used when
              // it is null or empty.
              if (result.error != null && result.error.length() > 0) {
                showMessage(result.error);
              } else {
                showMessage(getString(R.string.reset_password_failed));
              }
            }
          }
        });

    // The Done key on the email field submits like the button. Returning false leaves the default
    // editor handling in place.
    emailField.setOnEditorActionListener(
        (v, actionId, event) -> {
          if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitResetRequest();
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
