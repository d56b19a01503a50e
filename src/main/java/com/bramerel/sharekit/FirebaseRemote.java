/*
 * Fetches Firebase Remote Config and copies a fixed set of string keys into the app's default
 * SharedPreferences, where other code reads them; CustomRateUsDialog, for example, reads
 * "rateus_panel". The constructor initializes Firebase and prepares one editor, and
 * fetchRemoteConfig reuses that editor. fetchRemoteConfig sets a zero fetch interval and local
 * defaults, then fetches and activates. The completion callback copies values on success and
 * failure alike, so after a failed fetch the already active or default values are stored.
 */
package com.bramerel.sharekit;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class FirebaseRemote {


    /**
     * Scopes the completion listener; a listener registered with an Activity is removed when that
     * activity stops.
     */
    private Activity activity;
    private  FirebaseRemoteConfig mFirebaseRemoteConfig;
    private String TAG = "ADS_CH";
    private SharedPreferences msharedPreferences;
    private SharedPreferences.Editor editor;

    public FirebaseRemote(Activity activity)
    {
        this.activity = activity;
        // Runs before getInstance so Remote Config has a default FirebaseApp to bind to.
        FirebaseApp.initializeApp(activity);
        msharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // One editor for the object's lifetime; each apply commits whatever puts have accumulated
        // on it.
        editor = msharedPreferences.edit();
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();



    }

    public void fetchRemoteConfig() {
        // An interval of 0 lets every fetch ask the server instead of reusing a cached result from
        // within a minimum interval.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0)
                .build();

        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // Defaults from the XML resource; getString returns them for keys the server does not
        // send, and an empty string when neither side has the key.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            // True only when newly fetched values were activated by this call.
                            boolean updated = task.getResult();
                            Log.d(TAG, "oncomplete remote config: " + updated);

                        } else {


                            Log.e(TAG, "failed");

                        }

                        String loadingad;


                            // From here on, both branches read the values, whichever way the fetch
                            // ended.
                            loadingad = mFirebaseRemoteConfig.getString("loadingad");


                        String native_home = mFirebaseRemoteConfig
                                .getString("native_home");
                        String native_language = mFirebaseRemoteConfig.getString("native_language");
                        String resumead = mFirebaseRemoteConfig.getString("resumead");
                        String launchad = mFirebaseRemoteConfig.getString("launchad");
                        String inter_splash=mFirebaseRemoteConfig.getString("inter_splash");
                        String crosspromotion_share=mFirebaseRemoteConfig.getString("crosspromotion_share");
                        String native_exit_dialog=mFirebaseRemoteConfig.getString("native_exit_dialog");
                        String banner_splash=mFirebaseRemoteConfig.getString("banner_splash");
                        String rewarded_save_share=mFirebaseRemoteConfig.getString("rewarded_save_share");
                        String rateus_panel=mFirebaseRemoteConfig.getString("rateus_panel");


                            // Each value is stored under the same name it has in Remote Config,
                            // sixteen keys in all.
                            editor.putString("banner_splash", banner_splash);
                            editor.putString("rewarded_save_share",rewarded_save_share);
                            // CustomRateUsDialog reads this key; "1" selects the in-app review
                            // flow there.
                            editor.putString("rateus_panel",rateus_panel);

                           String rate= mFirebaseRemoteConfig.getString("rateus_interval");
                           // Stored as a string, so any reader that needs a number must parse it.
                           editor.putString("rateus_interval",rate);

                            String bokeh= mFirebaseRemoteConfig.getString("inter_bokeh");
                           editor.putString("inter_bokeh",bokeh);

                        String bokeh_share= mFirebaseRemoteConfig.getString("inter_bokeh_share");
                        editor.putString("inter_bokeh_share",bokeh_share);

                        String native_share= mFirebaseRemoteConfig.getString("native_share");
                        editor.putString("native_share",native_share);

                        String native_home1= mFirebaseRemoteConfig.getString("native_home1");
                        editor.putString("native_home1",native_home1);







                        editor.putString("loadingad", loadingad);
                        editor.putString("crosspromotion_share", crosspromotion_share);
                        editor.putString("native_exit_dialog", native_exit_dialog);

                        editor.putString("native_home", native_home);
                        editor.putString("native_language", native_language);
                        editor.putString("resumead", resumead);

                        editor.putString("launchad", launchad);
                        editor.putString("inter_splash", inter_splash);


                        // Commits all sixteen puts together; the in-memory preferences reflect
                        // them immediately, while the disk write happens asynchronously.
                        editor.apply();
                      Log.e("SOM",crosspromotion_share+native_exit_dialog);

                    }
                });
    }

}
