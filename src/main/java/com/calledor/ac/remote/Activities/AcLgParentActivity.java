/*
 * Hosts the screen that swaps fragments into one container under an action bar, which starts
 * hidden. On creation it sets the layout, reads the rate setting and initialises SQLCipher,
 * Firebase and a helper library. It then copies a bundled database into the app's database
 * directory on a background thread if no copy exists, shows the main fragment, and asks for ad
 * consent. Other code changes screens with setFragment and shows a title with setTitle, which also
 * reveals the bar. The consent form lives in a field because the load callback shows it later.
 */
package com.calledor.ac.remote.Activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calledor.ac.remote.AcLgConsts;
import com.calledor.ac.remote.Fragments.AcLgMainFragment;
import com.calledor.ac.remote.Models.AcLgSettingsDB;
import com.calledor.ac.remote.Models.AcLgSettingsDBUtils;
import com.calledor.ac.remote.R;
import com.calledor.ac.remote.Utils.AcLgUtils;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.firebase.FirebaseApp;
import com.remotepro.protection.Initialize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class AcLgParentActivity extends AppCompatActivity {

    /**
     * Set by setFragment to the fragment most recently placed in the container.
     */
    Fragment currentFragment;
    private ConsentForm form;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_lg_activity_parent);

        // The created instance is not kept.
        new AcLgUtils(this);

        getSettings();

        // SQLCipher's native libraries must be loaded before any encrypted database is opened.
        SQLiteDatabase.loadLibs(this);
        FirebaseApp.initializeApp(this);
        Initialize.initializeApp(this);
        // Runs on the thread pool executor, so the copy does not queue behind other AsyncTasks on
        // the default serial executor.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected Void doInBackground(Void... params) {
                // copy db

                try {
                    File file = getDatabasePath("LG_Remote.db");
                    // The copy happens only when no file exists, so an existing database is never
                    // overwritten by the asset.
                    if (!file.exists()) {
                        file.createNewFile();
                        InputStream is = getAssets().open("databases/LG_Remote.db");
                        OutputStream os = new FileOutputStream(file);
                        byte[] buffer = new byte[8192];
                        int length;
                        // read returns -1 at end of stream, which ends the loop; each pass writes
                        // only the bytes actually read into the 8192-byte buffer.
                        while ((length = is.read(buffer, 0, buffer.length)) > 0) {
                            os.write(buffer, 0, length);
                        }
                        os.close();
                        is.close();
                    }
                } catch (IOException e) {
                    // Failures are only logged; the activity continues either way because this
                    // runs off the main thread.
                    e.printStackTrace();
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // onBackPressed pops any back-stack entry that setFragment added, otherwise it leaves the
        // activity.
        findViewById(R.id.backBtn).setOnClickListener(view -> onBackPressed());

        // This runs without waiting for the background copy to finish.
        setFragment(new AcLgMainFragment(), false);
        hideActionBar();

        // The publisher id comes from a string resource.
        loadGDPR(getString(R.string.pubID));
    }

    /**
     * Queries settings rows whose name equals the rate key and reads the first row's value when
     * any row matches.
     */
    private void getSettings() {
        AcLgSettingsDBUtils db = new AcLgSettingsDBUtils(AcLgParentActivity.this);
        List<AcLgSettingsDB> dbContents = db.find("name=?", new String[]{AcLgConsts.rateSetting});
        if (dbContents != null && dbContents.size() > 0) {
            dbContents.get(0).getValue();
        }
    }

    /**
     * This overloads Activity's setTitle(CharSequence); a String argument selects this version,
     * which writes the custom title view and shows the bar.
     */
    public void setTitle(String data) {
        ((TextView) findViewById(R.id.title)).setText(data);
        showActionBar();
    }

    public void showActionBar() {
        findViewById(R.id.action_bar).setVisibility(View.VISIBLE);
    }

    public void hideActionBar() {
        // GONE also removes the bar from layout, so the container can use its space.
        findViewById(R.id.action_bar).setVisibility(View.GONE);
    }

    // sets (replaces) the current displayed fragment
    public void setFragment(Fragment newFragment, boolean rightToLeftTransition) {
        currentFragment = newFragment;

        // transition to newFragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment is in the container before adding the new one.
        transaction.replace(R.id.container, newFragment);
        // only add the fragment replace to the stack if wanted
        if (rightToLeftTransition) {
            // The flag adds no animation here; true only pushes the replacement onto the back
            // stack so that Back undoes it.
            transaction.addToBackStack(null);
        }
        // Avoids the IllegalStateException thrown after state is saved, at the cost that the
        // change may be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Asks for the consent status of the given publisher id and shows a consent form only when the
     * status is UNKNOWN and the request comes from the EEA or an unknown location.
     */
    public void loadGDPR(String pubID) {
        ConsentInformation consentInformation = ConsentInformation.getInstance(AcLgParentActivity.this);
        String[] publisherIds = {pubID};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                switch (consentStatus) {
                    case UNKNOWN:
                        if (ConsentInformation.getInstance(getApplicationContext()).isRequestLocationInEeaOrUnknown()) {
                            // privacyUrl stays null if the resource string is not a valid URL.
                            URL privacyUrl = null;
                            try {
                                privacyUrl = new URL(getString(R.string.privacy_link));
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                            // Stored in the field before load() is called, so the loaded callback
                            // can reach it.
                            form = new ConsentForm.Builder(AcLgParentActivity.this, privacyUrl)
                                    .withListener(new ConsentFormListener() {
                                        @Override
                                        public void onConsentFormLoaded() {
                                            // The form is shown only once it has finished loading,
                                            // because load() is asynchronous.
                                            if (form != null) {
                                                form.show();
                                            }
                                        }

                                        @Override
                                        public void onConsentFormOpened() {
                                            // Consent form was displayed.
                                        }

                                        @Override
                                        public void onConsentFormClosed(
                                                ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                                        }

                                        @Override
                                        public void onConsentFormError(String errorDescription) {

                                        }
                                    }).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();
                            form.load();
                        }
                        break;
                    // PERSONALIZED and NON_PERSONALIZED mean a choice already exists, so no form
                    // is needed.
                    default:
                        break;
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });
    }

}
