/*
 * Shows the air-conditioner remotes for one brand and device as pages in a ViewPager, with a
 * banner ad at the bottom, or an error panel when there is no infrared service, the brand or
 * device id is zero, or no remote is found. onCreateView inflates the layout, reads the arguments
 * into fields, builds the title header and then calls showDeviceRemote. showDeviceRemote loads the
 * remote list through AcLgUtils, fills the pager and wires the next and previous buttons, the page
 * counter and a one-time attention dialog. The click listeners and ad callbacks share the clicked,
 * adsShowed and isShowed flags and the header field, so the fields must be set in onCreateView
 * before showDeviceRemote runs.
 */
package com.calledor.ac.remote.Fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.hardware.ConsumerIrManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calledor.ac.remote.Activities.AcLgParentActivity;
import com.calledor.ac.remote.Adapters.AcLgRemoteACAdapter;
import com.calledor.ac.remote.Models.AcLgAcRemote;
import com.calledor.ac.remote.R;
import com.calledor.ac.remote.Utils.AcLgUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.remotepro.protection.Initialize;

import java.util.List;
import java.util.Objects;

public class AcLgRemoteFragment extends Fragment {

    /**
     * Cast from getActivity(), so the fragment must be hosted by AcLgParentActivity or this cast
     * throws; it is used only to set the screen title.
     */
    AcLgParentActivity parentActivity;
    /**
     * getInt returns 0 for a missing key, so a zero here means the id was not supplied and the
     * error panel is shown instead of the pager.
     */
    int device_id, brand_id;
    /**
     * header starts as the devices string and is replaced by the remote name or a built brand and
     * device title; every later setTitle call reuses it.
     */
    String from, remote_id, device_name, brand_name, remote_name, header;
    LinearLayout ll_next, ll_previous;
    View mainView;
    RelativeLayout rl_main, rl_no_infrared;
    ImageView iv_error;
    TextView tv_error;
    AcLgUtils util;
    ViewPager vp_remotes;
    ConstraintLayout rl_bottom;
    /**
     * Guards the attention dialog so it appears at most once per fragment instance, even if
     * showDeviceRemote runs again.
     */
    boolean isShowed = false;
    private ConsumerIrManager irManager ;
    /**
     * clicked is true while an interstitial is loading or open, so extra taps on next are ignored;
     * adsShowed becomes true once an ad has actually been shown, after which next advances
     * directly.
     */
    boolean clicked = false;
    boolean adsShowed = false;
    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.ac_lg_fragment_remote, container, false);
        parentActivity = (AcLgParentActivity) getActivity();
        header = getString(R.string.devices);
        rl_main = mainView.findViewById(R.id.rl_main);
        rl_no_infrared = mainView.findViewById(R.id.rl_no_infrared);
        iv_error = mainView.findViewById(R.id.iv_error);
        tv_error = mainView.findViewById(R.id.tv_error);
        Initialize.initializeApp(getContext());
        AdView mAdView = new AdView(getContext());
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(getResources().getString(R.string.banner_code));
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        LinearLayout adContainer = mainView.findViewById(R.id.adViewContainer);
        mAdView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        adContainer.addView(mAdView);

        // requireNonNull throws if the fragment is not attached; getSystemService returns null
        // when the device has no consumer IR service, which checkIRBlasterInstalled tests.
        irManager = (ConsumerIrManager) Objects.requireNonNull(getActivity()).getSystemService(Context.CONSUMER_IR_SERVICE);

        if (checkIRBlasterInstalled()) {
            rl_main.setVisibility(View.VISIBLE);
            rl_no_infrared.setVisibility(View.GONE);
            util = new AcLgUtils(getActivity());
            rl_bottom = mainView.findViewById(R.id.rl_bottom);
            ll_next = mainView.findViewById(R.id.ll_next);
            ll_previous = mainView.findViewById(R.id.ll_previous);

            if (getArguments() != null) {
                device_id = getArguments().getInt("device_id");
                brand_id = getArguments().getInt("brand_id");
                from = getArguments().getString("from");
                remote_id = getArguments().getString("remote_id");
                device_name = getArguments().getString("device_name");
                remote_name = getArguments().getString("remote_name");
                brand_name = getArguments().getString("brand_name");
                // A named remote supplies the title, kept as the header, and the counter is cleared.
                if (remote_name != null && !remote_name.isEmpty()) {
                    header = remote_name;
                    parentActivity.setTitle(header);
                    setCount("");
                } else {
                    try {
                        if (brand_name != null && !brand_name.isEmpty()) {
                            // Capitalises the first letter of each name, e.g. brand "lg" and
                            // device "ac" give "Lg Ac " followed by the remote string. A null or
                            // empty device_name throws here, and the catch keeps the default
                            // header.
                            String brandName = brand_name.substring(0, 1).toUpperCase() + brand_name.substring(1);
                            String deviceName = device_name.substring(0, 1).toUpperCase() + device_name.substring(1);

                            header = brandName + " " + deviceName + " " + getString(R.string.remote);
                            parentActivity.setTitle(header);
                            setCount("");
                        }
                    } catch (Exception e) {
                        parentActivity.setTitle(header);
                        setCount("");
                        e.printStackTrace();
                    }
                }
            }

            if (brand_id == 0 || device_id == 0) {
                rl_main.setVisibility(View.GONE);
                iv_error.setImageResource(R.drawable.ac_lg_ic_warning);
                tv_error.setText(getString(R.string.something_went_wrong));
            } else {
                vp_remotes = mainView.findViewById(R.id.vp_remotes);

                // The remote list is loaded only when a device name was passed; otherwise the
                // pager stays empty.
                if (device_name != null && !device_name.isEmpty()) {
                    showDeviceRemote();
                }
            }
        } else {
            rl_main.setVisibility(View.GONE);
            rl_no_infrared.setVisibility(View.VISIBLE);
            iv_error.setImageResource(R.drawable.ac_lg_ic_no_infrared);
            tv_error.setText(getString(R.string.no_infrared));
        }
        return mainView;
    }

    /**
     * Reports only that the IR service exists; whether an emitter is present is checked later,
     * when the attention dialog is dismissed.
     */
    private boolean checkIRBlasterInstalled() {
        return irManager != null;
    }

    /**
     * Requires onCreateView to have set util, vp_remotes, rl_bottom and the id fields first. Saved
     * remotes show one remote with no navigation bar; otherwise every remote for the brand and
     * device is paged with a counter and the attention dialog.
     */
    public void showDeviceRemote() {
        List<AcLgAcRemote> acRemotes = null;
        // A saved remote is looked up by its own id, parsed from the argument string; all other
        // requests pass 0 as the third argument.
        if (from != null && !from.isEmpty() && from.equalsIgnoreCase("saved") && remote_id != null && !remote_id.isEmpty()) {
            acRemotes = util.databaseUtil.getACRemotes(device_id, brand_id, Integer.parseInt(remote_id));
        } else {
            acRemotes = util.databaseUtil.getACRemotes(device_id, brand_id, 0);
        }

        if (acRemotes != null && acRemotes.size() > 0) {
            String counterText;

            if (from != null && !from.isEmpty() && from.equalsIgnoreCase("saved")) {
                rl_bottom.setVisibility(View.GONE);
                parentActivity.setTitle(header);
            } else {
                // The counter always starts at the first page, e.g. three remotes give "1/3".
                counterText = "1" + "/" + acRemotes.size();
                parentActivity.setTitle(header);
                setCount(counterText);

                if (acRemotes.size() > 1) {
                    AcLgUtils.setBlink(ll_next);
                }

                rl_bottom.setVisibility(View.VISIBLE);

                // With a single remote there is nothing to page to, so both arrows and the counter
                // are hidden.
                if (acRemotes.size() == 1) {
                    ll_previous.setVisibility(View.GONE);
                    ll_next.setVisibility(View.GONE);
                    mainView.findViewById(R.id.remoteCount).setVisibility(View.GONE);
                } else {
                    ll_previous.setVisibility(View.VISIBLE);
                    ll_next.setVisibility(View.VISIBLE);
                    mainView.findViewById(R.id.remoteCount).setVisibility(View.VISIBLE);
                }

                AlertDialog.Builder adb = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
                adb.setTitle(getString(R.string.attention));
                adb.setMessage(getString(R.string.remote_message));

                adb.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // hasIrEmitter is the real hardware check; when it is false a second alert
                        // with a centred black title explains that there is no IR emitter.
                        if (!irManager.hasIrEmitter()) {
                            TextView title = new TextView(getContext());
                            title.setText(getString(R.string.alert));
                            title.setPadding(10, 10, 10, 10);
                            title.setGravity(Gravity.CENTER);
                            title.setTextColor(Color.BLACK);
                            title.setTextSize(22);
                            new AlertDialog.Builder(Objects.requireNonNull(getContext()))
                                    .setCustomTitle(title)
                                    .setMessage(getString(R.string.noIRmessage1) + "\n" + getString(R.string.noIRmessage2))
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            Log.e(getClass().getName(), getClass().getName());
                                        }
                                    }).show();
                        }
                    }
                });

                adb.setPositiveButton(getString(R.string.ok),
                        (dialog, which) -> {

                        });
                // Show the dialog once, then set the flag so a later call does not show it again.
                if (!isShowed) {
                    adb.show();
                    isShowed = true;
                }
            }

            vp_remotes.setAdapter(new AcLgRemoteACAdapter(getActivity(), acRemotes));

            // Final copy so the click and page listeners below can capture the list.
            final List<AcLgAcRemote> acRemoteList = acRemotes;
            // The first tap on "next" shows an interstitial before advancing; later taps just advance.
            ll_next.setOnClickListener(view -> {
                // First tap: load an interstitial and advance when it closes. While it loads,
                // clicked blocks further taps. After a shown ad, taps advance at once.
                if (!clicked && !adsShowed) {
                    clicked = true;
                    final InterstitialAd ad = new InterstitialAd(getContext());
                    ad.setAdUnitId(getResources().getString(R.string.interstitial_code));
                    ad.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            // show() is called only after a successful load; adsShowed is set
                            // before showing so taps made after the ad go straight to loadNext.
                            if (ad.isLoaded()) {
                                adsShowed = true;
                                ad.show();
                            }
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            clicked = false;
                            loadNext(acRemoteList);
                        }

                        // A failed load is treated like a closed ad: clicked resets and the pager
                        // still advances. Because adsShowed stays false, the next tap tries to
                        // load an ad again.
                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            onAdClosed();
                        }
                    });
                    ad.loadAd(new AdRequest.Builder().build());
                } else if (adsShowed) loadNext(acRemoteList);
            });


            ll_previous.setOnClickListener(view -> {
                try {
                    // Stops at the first page: from page 0 the target would be -1, so nothing
                    // moves.
                    if ((vp_remotes.getCurrentItem() - 1) >= 0) {
                        vp_remotes.setCurrentItem(vp_remotes.getCurrentItem() - 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            vp_remotes.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // The page index i is zero-based, so the counter shows i + 1. With three
                    // remotes, page 2 gives "3/3", stops the next blink and blinks previous; page
                    // 0 blinks next. Middle pages leave the animations unchanged.
                    int allRemotes = acRemoteList.size();
                    int currentRemote = i + 1;
                    String counterText = currentRemote + "/" + allRemotes;

                    parentActivity.setTitle(header);
                    setCount(counterText);

                    if (allRemotes == currentRemote) {
                        ll_next.clearAnimation();
                        AcLgUtils.setBlink(ll_previous);
                    } else if (currentRemote == 1) {
                        ll_previous.clearAnimation();
                        AcLgUtils.setBlink(ll_next);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

        } else {
            // An empty or null list hides the pager and reuses the no-infrared panel to show the
            // no-remote-found message.
            rl_main.setVisibility(View.GONE);
            rl_no_infrared.setVisibility(View.VISIBLE);
            iv_error.setImageResource(R.drawable.ac_lg_ic_warning);
            tv_error.setText(getString(R.string.no_remote_found));
        }
    }

    /**
     * Advances one page unless already on the last. With three remotes and current item 2, 2 < 2
     * is false, so the pager stays put.
     */
    final void loadNext(List<AcLgAcRemote> acRemotes) {
        try {
            if (vp_remotes.getCurrentItem() < (acRemotes.size() - 1)) {
                vp_remotes.setCurrentItem(vp_remotes.getCurrentItem() + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the text into the remoteCount view; mainView must already be inflated, so this works
     * only after onCreateView has run.
     */
    void setCount(String counterText) {
        ((TextView) mainView.findViewById(R.id.remoteCount)).setText(counterText);
    }
}
