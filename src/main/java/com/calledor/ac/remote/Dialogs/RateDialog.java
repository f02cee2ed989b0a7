/*
 * Shows a five-star rating dialog: tapping a star tints it and every star before it, then records
 * the count through onRated. The submit button closes the dialog and either opens the app's store
 * page or runs AcLgRatingSettingAsync, depending on the stored rate setting and the count. A count
 * below 4 replaces the stars and prompt with a low-rating message. onCreate must run before any
 * click, since it binds the views the other methods use.
 */
package com.calledor.ac.remote.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;

import com.calledor.ac.remote.AcLgConsts;
import com.calledor.ac.remote.Models.AcLgSettingsDB;
import com.calledor.ac.remote.Models.AcLgSettingsDBUtils;
import com.calledor.ac.remote.R;
import com.calledor.ac.remote.Threads.AcLgRatingSettingAsync;
import com.calledor.ac.remote.Utils.AcLgMarketManager;
import com.remotepro.protection.Initialize;

import java.util.List;

public class RateDialog extends Dialog implements View.OnClickListener {
    private final static String TAG = "RateDialog";

    View rateMessage, startsContainer;
    Button submit;
    boolean willGoMarket = false;

    /**
     * Star buttons in display order; a star's index plus one is the rating it gives.
     */
    int[] ids = {R.id.rateBtn1, R.id.rateBtn2, R.id.rateBtn3, R.id.rateBtn4, R.id.rateBtn5};

    public RateDialog(@NonNull Context context) {
        super(context);
        Initialize.initializeApp(getContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_lg_dialog_rate);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(R.id.parent).setOnClickListener(view -> RateDialog.this.dismiss());
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
        rateMessage = findViewById(R.id.rateMessage);
        startsContainer = findViewById(R.id.startsContainer);
    }

    void setRated(int id) {
        ImageButton imageButton = findViewById(id);
        imageButton.setColorFilter(Color.parseColor("#F06292"));
    }

    void setUnRated(int id) {
        ImageButton imageButton = findViewById(id);
        imageButton.setColorFilter(Color.parseColor("#DFDFDF"));
    }

    /**
     * Last rating picked, 1 to 5; it stays 0 until a star is tapped, and willGoMarketManager then
     * treats it as a low rating.
     */
    int rateCount = 0;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rateBtn1:
            case R.id.rateBtn2:
            case R.id.rateBtn3:
            case R.id.rateBtn4:
            case R.id.rateBtn5:

                // Finds the tapped star's index i, tints stars 0..i as rated and i..4 as unrated,
                // then re-tints star i because the second loop also cleared it. For the third
                // star, i is 2: stars 1 to 3 end rated, 4 and 5 unrated, and onRated gets 3.
                for (int i = 0; i < ids.length; i++) {

                    if (ids[i] == view.getId()) {

                        for (int j = i; j >= 0; j--) {
                            setRated(ids[j]);
                        }

                        for (int j = i; j < ids.length; j++) {
                            setUnRated(ids[j]);
                        }


                        setRated(view.getId());

                        onRated(i + 1);

                        break;
                    }

                }
                break;
            case R.id.submit:
                dismiss();

                List<AcLgSettingsDB> rateSetting = new AcLgSettingsDBUtils(getContext()).find("name=?", new String[]{AcLgConsts.rateSetting});

                // A null or empty result means no setting is saved, so the store may be opened. A
                // first row with a non-null value clears the flag, and a row with a null value
                // leaves it as it was.
                if (rateSetting != null) {
                    if (rateSetting.size() > 0) {
                        if (rateSetting.get(0).getValue() != null) {
                            willGoMarket = false;
                        }
                    } else {
                        willGoMarket = true;
                    }
                } else {
                    willGoMarket = true;
                }
                willGoMarketManager();
                break;


        }
    }

    /**
     * Enables submit now that a rating exists, and stores the count. For 1 to 3 stars it shows the
     * low-rating message and, two seconds later, runs AcLgRatingSettingAsync and dismisses the
     * dialog.
     */
    void onRated(int rateCount) {


        submit.setEnabled(true);

        this.rateCount = rateCount;

        if (rateCount < 4) {
            startsContainer.setVisibility(View.INVISIBLE);
            rateMessage.setVisibility(View.INVISIBLE);
            findViewById(R.id.rateBadMessage).setVisibility(View.VISIBLE);
            new Handler().postDelayed(() -> {
                new AcLgRatingSettingAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                RateDialog.this.dismiss();
            }, 2000);
        }
    }

    /**
     * Opens this package's store page only when the flag is set and the rating is 4 or 5.
     * Otherwise it shows the low-rating message for ratings under 4 and runs
     * AcLgRatingSettingAsync; with a rating of 4 or 5 and the flag clear, only the task runs.
     */
    private void willGoMarketManager() {
        if (willGoMarket && rateCount >= 4) {
            dismiss();
            AcLgMarketManager.go2Market(getContext(), getContext().getPackageName());
        } else {

            if (rateCount < 4) {
                Log.e(TAG, "onRated: bad");
                startsContainer.setVisibility(View.INVISIBLE);
                rateMessage.setVisibility(View.INVISIBLE);
                findViewById(R.id.rateBadMessage).setVisibility(View.VISIBLE);
            }
            new AcLgRatingSettingAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


}
