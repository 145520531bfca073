/*
 * Builds the settings screen: onCreate wires one shared click listener to each row, fills the
 * three theme labels and shows the stored theme, and every click is dispatched on the view id. The
 * policy rows open SettingPageActivity with a fixed article id and title, while other rows open
 * the bug report screen, a help URL, notification settings or a cache-clearing confirmation. The
 * theme choice goes through showThemeDialog, which applies the night mode, saves it in
 * AppPreferences and updates both the label and themeIndex, so the next dialog preselects it.
 * themeOptions, themeIndex and themeText are shared state that onCreate must set up before
 * updateThemeText or the dialog reads them.
 */
package com.lorlevex.news.features.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.lorlevex.news.R;
import com.lorlevex.news.AppPreferences;
import com.lorlevex.news.helpers.ToastUtils;
import com.lorlevex.news.helpers.NetworkUtils;

import java.util.Objects;

public class HomeSettingsActivity extends AppCompatActivity {

    /**
     * Dialog labels in index order: 0 light, 1 dark, 2 system default or battery saver. They are
     * filled in onCreate and hold nulls until then.
     */
    CharSequence[] themeOptions = new CharSequence[3];
    AlertDialog themeDialog;

    private TextView themeText;

    /**
     * Index into themeOptions of the current choice. It is set by updateThemeText and by each
     * dialog click, and the dialog uses it as its preselected item.
     */
    private int themeIndex = 0;

    private AppPreferences prefs;

    /**
     * One listener is shared by every row registered in onCreate. A view id not listed falls to
     * the default branch and does nothing.
     */
    private View.OnClickListener clickListener = view -> {
        switch (view.getId()) {
            case R.id.theme_layout:
                showThemeDialog();
                return;
            case R.id.tv_about:
                // The number is passed as the article id that SettingPageActivity loads, and the
                // string becomes its title. The other policy rows work the same way.
                SettingPageActivity.start(this, 3173, "About Us");
                return;
            case R.id.tv_contact:
                SettingPageActivity.start(this, 3242, "Contact Us");
                return;
            case R.id.tv_report_bug:
                startActivity(new Intent(this, ReportBugActivity.class));
                return;
            case R.id.tv_term:
                SettingPageActivity.start(this, 43216, "Terms of Services");
                return;
            case R.id.tv_privacy:
                SettingPageActivity.start(this, 219797, "Privacy Policy");
                return;
            case R.id.tv_copyright:
                SettingPageActivity.start(this, 43676, "Copyright Policy");
                return;
            case R.id.tv_help_center:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://newsapp.example/help"));
                startActivity(intent);
                return;
            case R.id.tv_delete_cache:
                // Nothing is cleared at this point. The confirmation dialog gets a
                // ClearCacheListener built on this activity, and that listener handles the user's
                // answer.
                ToastUtils.showConfirmDialog(this, "", getString(
                        R.string.delete_cache_confirm), new ClearCacheListener(this));
                return;
            case R.id.tv_notification_settings:
                NetworkUtils.openNotificationSettings(this);
                return;
            default:
                return;
        }
    };

    /**
     * Callers pass AppCompatDelegate MODE_NIGHT_* constants, not dialog indices, whatever the
     * parameter name says. The lint suppression covers passing a plain int where a night-mode
     * constant is expected.
     */
    @SuppressLint("WrongConstant")
    private void applyNightMode(int themeIndex) {
        AppCompatDelegate.setDefaultNightMode(themeIndex);
    }

    // Maps the stored night mode to the index of the matching dialog option.
    private void updateThemeText() {
        // For example, a stored MODE_NIGHT_YES sets themeIndex to 1, so the label reads
        // themeOptions[1], the dark string. FOLLOW_SYSTEM and AUTO_BATTERY both land on 2, whose
        // label onCreate picked by SDK level.
        int nightModePref = prefs.getNightMode();
        switch (nightModePref) {
            case AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM:
                themeIndex = 2;
                break;
            case AppCompatDelegate.MODE_NIGHT_NO:
                themeIndex = 0;
                break;
            case AppCompatDelegate.MODE_NIGHT_YES:
                themeIndex = 1;
                break;
            case AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY:
                themeIndex = 2;
        }

        themeText.setText(themeOptions[themeIndex]);
    }

    /**
     * Opens a single-choice dialog with the current themeIndex checked. Picking an item applies
     * and saves the mode at once, with no confirm step, then closes the dialog.
     */
    public void showThemeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppAlertDialogStyle));
        builder.m(getResources().getString(R.string.theme));
        builder.setSingleChoiceItems(themeOptions, themeIndex, new DialogInterface.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(DialogInterface dialog, int mode) {
                switch (mode) {
                    case 0:
                        applyNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                        prefs.setNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                        themeText.setText(R.string.light);
                        themeIndex = 0;
                        break;
                    case 1:
                        applyNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                        prefs.setNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                        themeText.setText(R.string.dark);
                        themeIndex = 1;
                        break;
                    case 2:
                        // Index 2 means follow system on Android 10 (Q) and later, and battery
                        // saver before that. This is the same split onCreate used for the label at
                        // themeOptions[2], so the label and the applied mode agree.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            applyNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                            prefs.setNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                            themeText.setText(R.string.system_default);
                        } else {
                            applyNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
                            prefs.setNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
                            themeText.setText(R.string.battery_saver);
                        }
                        themeIndex = 2;
                        break;
                }
                // themeDialog is assigned before show(), so by the time any item can be clicked it
                // already refers to this dialog.
                themeDialog.dismiss();
            }
        });
        builder.h(android.R.string.cancel, (dialog, which) -> dialog.dismiss());

        themeDialog = builder.a();
        themeDialog.show();
        // The window is read only after show(). requireNonNull turns a missing window into a
        // NullPointerException here rather than later.
        Objects.requireNonNull(themeDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.menu_background)));
    }

    /**
     * Makes one call on the Glide instance on the calling thread, then hands a second call to
     * ClearCacheTask so that call runs on a background thread.
     */
    public void clearCache(Context context) {
        Glide.get(context).c();
        new HomeSettingsActivity.ClearCacheTask(this).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.r(true);
            ab.s(true);
            ab.t(false);
        }

        // prefs must be set before updateThemeText runs below, because that method reads the
        // stored mode from it.
        prefs = AppPreferences.getInstance(this);

        ((TextView) findViewById(R.id.tv_about)).setOnClickListener(clickListener);
        ((TextView) findViewById(R.id.tv_contact)).setOnClickListener(clickListener);
        ((TextView) findViewById(R.id.tv_report_bug)).setOnClickListener(clickListener);
        ((TextView) findViewById(R.id.tv_term)).setOnClickListener(clickListener);
        ((TextView) findViewById(R.id.tv_privacy)).setOnClickListener(clickListener);
        ((TextView) findViewById(R.id.tv_copyright)).setOnClickListener(clickListener);
        ((TextView) findViewById(R.id.tv_help_center)).setOnClickListener(clickListener);
        findViewById(R.id.theme_layout).setOnClickListener(clickListener);
        findViewById(R.id.tv_delete_cache).setOnClickListener(clickListener);
        findViewById(R.id.tv_notification_settings).setOnClickListener(clickListener);
        // The labels are filled before updateThemeText so it has something to index. Slot 2 is
        // chosen by the same SDK check the dialog uses.
        themeOptions[0] = getString(R.string.light);
        themeOptions[1] = getString(R.string.dark);
        themeOptions[2] = getString(android.os.Build.VERSION.SDK_INT >=
                android.os.Build.VERSION_CODES.Q ? R.string.system_default : R.string.battery_saver);

        themeText = findViewById(R.id.theme_text);
        updateThemeText();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen, and the event is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * As a static class, the task holds no reference to the activity, only the Glide instance
     * taken from the application context. So it does not keep the screen alive while it runs.
     */
    static class ClearCacheTask extends AsyncTask<Void, Void, Void> {
        private Glide glide;

        ClearCacheTask(HomeSettingsActivity activity) {
            glide = Glide.get(activity.getApplicationContext());
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on AsyncTask's background thread. The result is always null, and there is no
            // post-execute step.
            glide.b();
            return null;
        }
    }
}
