/*
 * Copies a set of values returned by native methods into the default shared preferences, and keeps
 * a device-registration check running while the screen is in the foreground. onCreate must run
 * first: it assigns sharedPreferences, which onResume reads, and it creates the receiver that
 * onResume registers and onPause unregisters. On each resume, RegistrationIntentService is started
 * if no "reg_token" value is stored yet. The screen metrics computed in onCreate are only printed.
 */
package main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import mg.rajaonah.toky.tionanote.R;
import mg.rajaonah.toky.tionanote.service.RegistrationIntentService;

public class MainActivity extends FragmentActivity {

    /**
     * Stays null until onCreate assigns it; onResume reads it, so it relies on onCreate running
     * before onResume.
     */
    private SharedPreferences sharedPreferences = null;

    /**
     * Created once in onCreate and attached only between onResume and onPause.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    static {
        // Runs when the class is first loaded, before any native method below can be called; if
        // the library cannot be loaded, System.loadLibrary throws UnsatisfiedLinkError and the
        // class cannot be used.
        System.loadLibrary("android-libs");
    }

    /**
     * Native methods implemented in the library loaded above; onCreate stores each returned string
     * unchanged under its own preference key.
     */
    public native String getMainPackage();

    public native String getParams1();

    public native String getParams2();

    public native String getParams3();

    public native String getParams4();

    public native String getParams5();

    public native String getParams6();

    public native String getParams7();

    public native String getPParams1();
    public native String getPParams2();
    public native String getPParams3();
    public native String getPParams4();

    public native String getTopValue();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Each value goes through its own edit() and apply(), so each write is queued to disk
        // asynchronously and onCreate does not wait for it.
        sharedPreferences.edit().putString("mg.example.tionanote.main", getMainPackage()).apply();

        // Density comes from this activity's resources, while width and height come from
        // Resources.getSystem(); all three are only printed.
        int xDpi = getResources().getDisplayMetrics().densityDpi;
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        System.out.println("width : " + width + " height : " + height + " density : " + xDpi);

        //Ajout params
        sharedPreferences.edit().putString("params1", getParams1()).apply();
        sharedPreferences.edit().putString("params2", getParams2()).apply();
        sharedPreferences.edit().putString("params3", getParams3()).apply();
        sharedPreferences.edit().putString("params4", getParams4()).apply();
        sharedPreferences.edit().putString("params5", getParams5()).apply();
        sharedPreferences.edit().putString("params6", getParams6()).apply();
        sharedPreferences.edit().putString("params7", getParams7()).apply();
        sharedPreferences.edit().putString("p_params1", getPParams1()).apply();
        sharedPreferences.edit().putString("p_params2", getPParams2()).apply();
        sharedPreferences.edit().putString("p_params3", getPParams3()).apply();
        sharedPreferences.edit().putString("p_params4", getPParams4()).apply();

        //Ajout top
        sharedPreferences.edit().putString("top_params_value", getTopValue()).apply();


        // The receiver has an empty body; it is only there so that onResume and onPause have a
        // receiver to attach and detach.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Nothing is done when registration completes
            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches the registration in onResume, so the receiver is attached only while the
        // activity is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only local broadcasts with the action "registrationComplete" reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("registrationComplete"));

        // An empty default means an absent token counts as missing, so the service is started
        // again on every resume until a non-empty "reg_token" is stored.
        String reg_token = sharedPreferences.getString("reg_token", "");

        if (TextUtils.isEmpty(reg_token)) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }

    }

}
