/*
 * Shows one switch that reads and writes the boolean key notification in the private NOTIFICATION
 * preferences file. The value defaults to on when the key has never been written, and the
 * toolbar's up button goes back the same way the back key does.
 */
package com.melbeza.LottoDream;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public final class SettingActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    public Toolbar toolbar;
    public SharedPreferences sp;

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        sp = getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("notification", isChecked);
        editor.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        toolbar = findViewById(R.id.toolbar);

        assert toolbar != null;
        toolbar.setTitle("");

        setSupportActionBar(toolbar);

        ActionBar supportActionBar = getSupportActionBar();
        assert supportActionBar != null;
        supportActionBar.setDisplayHomeAsUpEnabled(true);

        sp = getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE);
        boolean enabled = sp.getBoolean("notification",true);

        final Switch simpleSwitch = findViewById(R.id.switch_noti);

        // The listener is detached while the saved state is applied, so restoring it does not
        // write it back. It is attached again afterwards.
        simpleSwitch.setOnCheckedChangeListener(null);

        if (enabled) {
            simpleSwitch.setChecked(true);
        } else {
            simpleSwitch.setChecked(false);
        }

        simpleSwitch.setOnCheckedChangeListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // android.R.id.home is the up arrow enabled in onCreate. Routing it to onBackPressed
        // leaves this screen the same way the back key does.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
