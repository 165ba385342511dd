package org.zendeno.view;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.View;

import org.zendeno.R;
import org.zendeno.controller.DvbDongle.DvbController;
import org.zendeno.directory.UpnpDirectoryActivity;
import org.zendeno.liveplayer.LiveVideoPlayerN;

/**
 * Shows the preferences player/Settings reads; they live in the default shared preferences, the
 * same ones Settings uses. Leaving goes back to the live player (callvideo), or to the main screen
 * (needlauncher), since the player that opened this screen has finished.
 */
public class SettingsActivity extends PreferenceActivity {
    private static final String TAG = "SettingsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);

        ButtonPreference hostIp = (ButtonPreference) findPreference(getString(R.string.pref_key_host_ip));
        hostIp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Log.d(TAG, "host ip:" + newValue);
                DvbController.getInstance().SetHostIP((String) newValue);
                return true;
            }
        });
        // Must be set before the list creates the preference's view.
        hostIp.setmAddAccountListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DvbController.getInstance().ConnectToServer();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        if (intent.getBooleanExtra("callvideo", false)) {
            Intent toPlayer = new Intent(this, LiveVideoPlayerN.class);
            toPlayer.putExtra(LiveVideoPlayerN.ISLOCAL, intent.getBooleanExtra("islocal", false));
            startActivity(toPlayer);
        } else if (intent.getBooleanExtra("needlauncher", false)) {
            startActivity(new Intent(this, UpnpDirectoryActivity.class));
        }
        finish();
    }
}
