/*
 * Saves a Settings row named AcLgConsts.rateSetting with the value "true" off the main thread; the
 * helper's static context must already be set.
 */
package com.calledor.ac.remote.Threads;

import android.os.AsyncTask;

import com.calledor.ac.remote.AcLgConsts;
import com.calledor.ac.remote.Models.AcLgSettingsDBUtils;

public class AcLgRatingSettingAsync extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {

        AcLgSettingsDBUtils settingsDB = new AcLgSettingsDBUtils(AcLgConsts.rateSetting, "true");
        settingsDB.save();

        return null;
    }
}
