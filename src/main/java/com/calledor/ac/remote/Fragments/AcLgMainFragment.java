/*
 * Builds the home screen: a shuffled three-column grid of apps read live from the Firebase "apps"
 * node, a popup menu of links, a rate button, and a start button. The start button shows an
 * interstitial ad before moving to AcLgDeviceListFragment. The back key finishes the parent
 * activity rather than popping fragments. onResume shows the rate dialog on the first return after
 * the device list has set AcLgConsts.fromList, and onDestroyView detaches the database listener
 * that onCreateView registered.
 */
package com.calledor.ac.remote.Fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calledor.ac.remote.AcLgConsts;
import com.calledor.ac.remote.Activities.AcLgParentActivity;
import com.calledor.ac.remote.Adapters.AcLgFireStoreAppsAdapter;
import com.calledor.ac.remote.Dialogs.RateDialog;
import com.calledor.ac.remote.Models.AcLgFireStoreItem;
import com.calledor.ac.remote.R;
import com.calledor.ac.remote.Utils.AcLgUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AcLgMainFragment extends Fragment implements View.OnClickListener {

    View mainView;
    /**
     * Views wired to onClick; startBtn and startTXT lead to the same action.
     */
    int ids[] = {

            R.id.mainMenu,
            R.id.showRateDialogBtn,
            R.id.startBtn,
            R.id.startTXT


    };

    String TAG = getClass().getName();
    AcLgParentActivity parentActivity;
    /**
     * Kept so onDestroyView can remove the same listener it added.
     */
    ValueEventListener appsListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.ac_lg_fragment_main, container, false);
        FirebaseApp.initializeApp(getContext());

        // Cached for the back-key handler and onResume; the host must be an AcLgParentActivity or
        // this cast throws.
        parentActivity = ((AcLgParentActivity) getActivity());
        for (int id : ids) {
            mainView.findViewById(id).setOnClickListener(this);
        }

        AcLgUtils.setBlink(mainView.findViewById(R.id.startBtn));

        // Fires once with the current data and again on every change under "apps", rebuilding the
        // grid each time, until onDestroyView removes it.
        appsListener = FirebaseDatabase.getInstance().getReference("apps").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                List<AcLgFireStoreItem> items = new ArrayList<>();

                // Each child becomes one item. An empty node leaves the previous grid in place,
                // because the adapter is only replaced when there is at least one item.
                for (DataSnapshot snapshot : dataSnapshot.getChildren())
                    items.add(snapshot.getValue(AcLgFireStoreItem.class));

                if (items.size() >= 1) {
                    // Shuffled on every change, so the grid order differs each time the data
                    // updates.
                    Collections.shuffle(items);

                    AcLgFireStoreAppsAdapter adapter = new AcLgFireStoreAppsAdapter(getContext(), items);
                    RecyclerView recyclerView = mainView.findViewById(R.id.moreAppsRecycler);

                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

                Log.e(TAG, "onCancelled: " + databaseError.getMessage());

            }
        });
        // The view needs focus in touch mode to receive key events, so the back-key listener below
        // depends on these two calls.
        mainView.setFocusableInTouchMode(true);
        mainView.requestFocus();
        mainView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Returning true consumes the key, so the fragment back stack is not popped.
                // finish runs for every back event received, with no check on press or release.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Log.e(TAG, "onKey: true");
                    parentActivity.finish();
                    return true;
                } else {
                    Log.e(TAG, "onKey: false");
                    return false;
                }
            }
        });
        AcLgUtils.setBlink(mainView.findViewById(R.id.showRateDialogBtn));

        return mainView;
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.mainMenu:

                PopupMenu popupMenu = new PopupMenu(getContext(), view);

                MenuInflater menuInflater = popupMenu.getMenuInflater();
                menuInflater.inflate(R.menu.main_menu, popupMenu.getMenu());

                // Each item opens an external activity; returning false reports the click as not
                // consumed.
                popupMenu.setOnMenuItemClickListener(menuItem -> {

                    switch (menuItem.getItemId()) {

                        case R.id.menuAbout:
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.aboutLink))));
                            break;
                        case R.id.menuPrivacy:
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_link))));
                            break;
                        case R.id.menuContact:
                            // Contact opens a chooser of send apps with the configured address
                            // prefilled.
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("plain/text");
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.mailContact)});
                            startActivity(Intent.createChooser(intent, ""));
                            break;

                    }


                    return false;
                });
                popupMenu.show();

                break;
            case R.id.showRateDialogBtn:

                RateDialog rateDialog = new RateDialog(getContext());
                rateDialog.show();

                break;
            case R.id.startBtn:
            case R.id.startTXT:
                // clicked blocks repeat taps while an ad is loading or showing; it is reset only
                // in onAdClosed.
                if (!clicked) {
                    clicked = true;

                    InterstitialAd mInterstitialAd = new InterstitialAd(getContext());
                    mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_code));
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();

                            // The ad is shown as soon as it loads, so the user waits on the load
                            // before moving on.
                            if (mInterstitialAd.isLoaded())
                                mInterstitialAd.show();

                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();

                            // Clearing the flag before the isAdded check lets the button work
                            // again even when navigation is skipped.
                            clicked = false;
                            // The activity may have closed while the ad was loading.
                            if (!isAdded())
                                return;
                            // The device list gets the brand currently stored in AcLgConsts.
                            AcLgDeviceListFragment acLgDeviceListFragment = AcLgDeviceListFragment.newInstance(AcLgConsts.BRAND_ID, AcLgConsts.BRAND_NAME);
                            ((AcLgParentActivity) getActivity()).setFragment(acLgDeviceListFragment, true);
                            ((AcLgParentActivity) getActivity()).setTitle(getResources().getString(R.string.device));
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            // A failed load takes the same path as a closed ad, so the user still
                            // reaches the device list without seeing an ad.
                            onAdClosed();
                        }
                    });
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
                break;

        }
    }

    /**
     * Guard for the start buttons; see the ad flow in onClick.
     */
    boolean clicked = false;
    @Override
    public void onResume() {
        parentActivity.hideActionBar();
        // fromListVisited is set here, so later returns from the device list skip the dialog.
        if (AcLgConsts.fromList && !AcLgConsts.fromListVisited) {

            RateDialog rateDialog = new RateDialog(parentActivity);
            rateDialog.show();

            AcLgConsts.fromList = true;
            AcLgConsts.fromListVisited = true;

        }

        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Removes the listener added in onCreateView so that grid updates stop once the view is
        // gone.
        FirebaseDatabase.getInstance().getReference("apps").removeEventListener(appsListener);
        super.onDestroyView();
    }


}
