/*
 * Lets a signed-in user set a new password. The submit button, or the Done action on the confirm
 * field, reads both fields and sends them to the auth view model with the stored session token.
 * The state observer shows the spinner and field errors. The result observer hides the spinner and
 * shows a success or failure toast, clearing both fields on success.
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

public class ChangePasswordActivity extends AppCompatActivity {

  private EditText newPasswordField;
  private EditText confirmPasswordField;
  private ProgressBar progressBar;

  /**
   * Read once in onCreate from the session manager and sent with every change request.
   */
  private String userToken;

  private AuthViewModel viewModel;

  /**
   * Only the submit button's id is handled. Any other view that shares this listener does nothing.
   */
  private View.OnClickListener clickListener =
      (v) -> {
        switch (v.getId()) {
          case R.id.submit:
            {
              submitNewPassword();
              break;
            }
        }
      };

  /**
   * Without a network connection only a toast is shown and no request is made. The field text is
   * sent unchecked, and any validation errors come back through the state observer.
   */
  private void submitNewPassword() {
    if (NetworkUtils.isNetworkAvailable(this)) {
      String newPassword = newPasswordField.getText().toString();
      String confirmPassword = confirmPasswordField.getText().toString();
      viewModel.changePassword(newPassword, confirmPassword, userToken);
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
    setContentView(R.layout.activity_change_password);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowHomeEnabled(true);
      actionBar.setDisplayShowTitleEnabled(false);
    }
    TextView textTitle = findViewById(R.id.text_title);
    textTitle.setText(getString(R.string.change_password));

    AppComponent component = AppComponent.getInstance(getApplicationContext());
    userToken = component.sessionManager().getUserToken();
    AuthRepository repository = component.authRepository();
    // The auth repository doubles as the ViewModelProvider factory.
    ViewModelProvider provider = new ViewModelProvider(this, repository);
    viewModel = provider.get(AuthViewModel.class);

    newPasswordField = findViewById(R.id.new_password);
    confirmPasswordField = findViewById(R.id.confirm_new_password);
    progressBar = findViewById(R.id.loading);

    Button submit = findViewById(R.id.submit);
    submit.setOnClickListener(clickListener);

    viewModel
        .getChangePasswordState()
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

              // The errors are string resource ids, resolved with getString before being shown on
              // the fields.
              if (state.getNewPasswordError() != null) {
                newPasswordField.setError(getString(state.getNewPasswordError()));
              }
              if (state.getConfirmPasswordError() != null) {
                confirmPasswordField.setError(getString(state.getConfirmPasswordError()));
              }
            });

    viewModel.changePasswordResult.observe(
        this,
        result -> {
          progressBar.setVisibility(View.GONE);
          if (result != null) {
            // Only the status "ok" counts as success. For other statuses the server's error text
            // is preferred, and the generic failure message is used when that text is null or
            // empty.
            if (result.status.equals("ok")) {
              showMessage(getString(R.string.change_password_successfully));
              newPasswordField.setText("");
              confirmPasswordField.setText("");
            } else {
              if (result.error != null && result.error.length() > 0) {
                showMessage(result.error);
              } else {
                showMessage(getString(R.string.change_password_failed));
              }
            }
          }
        });

    confirmPasswordField.setOnEditorActionListener(
        (v, actionId, event) -> {
          if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitNewPassword();
          }
          // Returning false leaves the editor action to its default handling after the request is
          // sent.
          return false;
        });
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // Up navigation just closes the screen, then the item still goes to the superclass.
    if (id == android.R.id.home) {
      finish();
    }

    return super.onOptionsItemSelected(item);
  }
}
