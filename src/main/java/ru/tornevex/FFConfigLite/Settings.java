/*
 * Lets the user edit the adapter's IP, port and timeout. The form opens on MainActivity's current
 * static values. Save writes the trimmed entries to preferences, then into those statics, then
 * closes the screen.
 */
package ru.tornevex.FFConfigLite;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Adapter settings: IP, port and adapter timeout. They are saved in MainActivity's "mysettings"
 * preferences under the keys MainActivity reads at start, and copied into its current values so
 * the next connect uses them.
 */
public class Settings extends AppCompatActivity {

    /**
     * These are set in onCreate and read by the Save listener, so Save uses the text as it stands
     * at the moment of the tap.
     */
    EditText ipEdit;
    EditText portEdit;
    EditText adaptimeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        ipEdit = findViewById(R.id.editTextSettingsIp);
        portEdit = findViewById(R.id.editTextSettingsPort);
        adaptimeEdit = findViewById(R.id.editTextSettingsAdaptime);
        // The form is prefilled from the live statics, not read back from preferences, so it shows
        // the last saved values or the ones loaded at start.
        ipEdit.setText(MainActivity.DEFAULT_IP);
        portEdit.setText(String.valueOf(MainActivity.DEFAULT_PORT));
        adaptimeEdit.setText(MainActivity.DEFAULT_ADAPTIME);

        Button saveButton = findViewById(R.id.buttonSettingsSave);
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only surrounding spaces are trimmed; a blank field is stored as an empty string.
                String ip = ipEdit.getText().toString().trim();
                String adaptime = adaptimeEdit.getText().toString().trim();
                int port;
                try {
                    // For example, " 35000 " parses to 35000.
                    port = Integer.parseInt(portEdit.getText().toString().trim());
                } catch (NumberFormatException e) {
                    // An empty or unreadable port keeps the current one.
                    port = MainActivity.DEFAULT_PORT;
                }
                // commit() writes synchronously, so the values are on disk before finish() runs.
                SharedPreferences.Editor editor = getSharedPreferences(MainActivity.SETTINGS_FILE, Context.MODE_PRIVATE).edit();
                editor.putString(MainActivity.KEY_IP, ip);
                editor.putInt(MainActivity.KEY_PORT, port);
                editor.putString(MainActivity.KEY_ADAPTIME, adaptime);
                editor.commit();
                // The statics are updated after the preferences so the running app uses the new
                // values without reloading them.
                MainActivity.DEFAULT_IP = ip;
                MainActivity.DEFAULT_PORT = port;
                MainActivity.DEFAULT_ADAPTIME = adaptime;
                finish();
            }
        });
    }
}
