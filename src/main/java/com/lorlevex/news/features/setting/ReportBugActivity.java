/*
 * Lets the user toggle error logging and send a bug report by email. reportBug either asks
 * ReportBugViewModel to collect logs and waits on its collecting LiveData, or goes straight to
 * sendBugReport. sendBugReport builds an ACTION_SEND intent with device details and, if
 * ErrorReporter has one, a log attachment. The request code ties the send to onActivityResult,
 * which clears the logs when the sending app returns. The logging switch mirrors AppPreferences,
 * and each toggle discards existing logs before storing the new setting.
 */
package com.lorlevex.news.features.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.lorlevex.news.R;
import com.lorlevex.news.AppPreferences;
import com.lorlevex.news.helpers.ErrorReporter;
import com.lorlevex.news.helpers.NetworkUtils;

public class ReportBugActivity extends AppCompatActivity {

    /**
     * Request code matched in onActivityResult. Any other code leaves the logs untouched.
     */
    private static final int SEND_REPORT_REQUEST = 1;

    private AppPreferences prefs;
    private ReportBugViewModel viewModel;
    private Switch loggingSwitch;
    ProgressBar progressBar;

    public void sendBugReport(){
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // A wildcard type lets apps that accept an attachment of any kind handle the intent.
        sendIntent.setType("*/*");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"app@newsapp.example"});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Report Bug");
        sendIntent.putExtra(Intent.EXTRA_TEXT, NetworkUtils.getDeviceInfo(this,"\n "));
        // May be null. In that case the report goes out as text only and no read permission is
        // granted.
        Uri errorReport = ErrorReporter.getLogUri(this);
        if (errorReport != null) {
            sendIntent.putExtra(Intent.EXTRA_STREAM, errorReport);
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Checking for a handler first means startActivityForResult is only called when some app
        // can take the intent. Otherwise the user gets a toast.
        if (sendIntent.resolveActivity(getPackageManager()) != null) {
            // Logs are cleared in onActivityResult, once the sending app has closed, whether or not
            // the message was sent. With no app to handle the intent, they are kept.
            startActivityForResult(sendIntent, SEND_REPORT_REQUEST);
        } else {
            Toast.makeText(this, getString(R.string.no_app_to_send_email), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_bug);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.r(true);
            ab.s(true);
            ab.t(false);
        }
        viewModel = new ViewModelProvider(this).get(ReportBugViewModel.class);
        prefs = AppPreferences.getInstance(this);
        loggingSwitch = findViewById(R.id.loggingSwitch);
        progressBar = findViewById(R.id.progressBar);
        // The switch is set before the listener is attached, so restoring the stored state does
        // not itself clear logs.
        loggingSwitch.setChecked(prefs.isLoggingEnabled());
        loggingSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Logs are cleared on every toggle, whether turning logging on or off, before the new
            // setting is saved.
            ErrorReporter.clearLogs(this);
            prefs.setLoggingEnabled(isChecked);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The sending app has read the attached log by now, so it can be cleared.
        if (requestCode == SEND_REPORT_REQUEST) {
            ErrorReporter.clearLogs(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void reportBug(View view) {
        if (prefs.isLoggingEnabled()) {
            viewModel.collectLogs();
            // Removing earlier observers stops repeated taps from stacking observers, each of
            // which would send its own report when collection ends.
            viewModel.collecting.removeObservers(this);
            viewModel.collecting.observe(this, isRefreshing -> {
                // true shows the spinner. false means collection is done, so the report is sent.
                if (isRefreshing) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    sendBugReport();
                }
            });
        } else {
            sendBugReport();
        }
    }
}
