/*
 * Fills the radio group and the URL field from the saved preferences, then on Save checks that
 * Other has a URL, writes the choice back and closes the screen.
 */
package com.ce.android.base.app.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.R;

/**
 * Chooses the backend environment the app talks to: Production, Staging, or Other with its base
 * URL, kept in "myPreference" where the Application reads them when the app starts.
 */
public class AppEnvActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_env);
        SharedPreferences preferences = getSharedPreferences("myPreference", MODE_PRIVATE);
        RadioGroup environments = findViewById(R.id.app_env_group);
        EditText baseUrl = findViewById(R.id.app_env_base_url);
        // Production is checked unless another of the three is saved.
        View saved = environments.findViewWithTag(preferences.getString("app_environment", "Production"));
        // findViewWithTag gives null when the saved string is no button's tag, and check() is then
        // skipped.
        if (saved != null) {
            environments.check(saved.getId());
        }
        baseUrl.setText(preferences.getString("dynamic_environment_base_url", ""));
        findViewById(R.id.app_env_save).setOnClickListener(view -> {
            // The checked button's tag is the string that gets stored, so a button must be checked
            // here; with none, getCheckedRadioButtonId returns -1 and findViewById finds no view.
            String environment = (String) findViewById(environments.getCheckedRadioButtonId()).getTag();
            // Trimmed, so a URL of only spaces counts as empty.
            String url = baseUrl.getText().toString().trim();
            // Only Other needs a URL; without one, the error shows on the field and nothing is
            // saved.
            if (environment.equals("Other") && url.isEmpty()) {
                baseUrl.setError(getString(R.string.app_env_base_url_error));
                return;
            }
            SharedPreferences.Editor editor = preferences.edit().putString("app_environment", environment);
            // For Production or Staging the old URL stays stored, so it shows in the field on the
            // next visit.
            if (environment.equals("Other")) {
                editor.putString("dynamic_environment_base_url", url);
            }
            editor.apply();
            Toast.makeText(this, R.string.app_env_saved, Toast.LENGTH_LONG).show();
            finish();
        });
    }
}
