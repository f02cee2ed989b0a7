/*
 * Shows the chosen brand and a start button that opens AcLgRemoteFragment for that brand and the
 * device held in AcLgConsts. newInstance stores the brand id and name as fragment arguments, and
 * onCreate reads them back. onCreateView then uses them for the label, the remote screen's
 * arguments and the action bar title.
 */
package com.calledor.ac.remote.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calledor.ac.remote.AcLgConsts;
import com.calledor.ac.remote.Activities.AcLgParentActivity;
import com.calledor.ac.remote.R;
import com.calledor.ac.remote.Utils.AcLgUtils;

public class AcLgDeviceListFragment extends Fragment {
    private static final String BRAND_ID = "brand_id";
    private static final String BRAND_NAME = "brand_name";

    /**
     * Both stay at 0 and null when the fragment is created without arguments, so newInstance is
     * the way to build it.
     */
    int id;
    String brand_name;

    public AcLgDeviceListFragment() {
    }

    public static AcLgDeviceListFragment newInstance(int brand_id, String brand_name) {
        AcLgDeviceListFragment fragment = new AcLgDeviceListFragment();
        Bundle args = new Bundle();
        args.putInt(BRAND_ID, brand_id);
        args.putString(BRAND_NAME, brand_name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.id = getArguments().getInt(BRAND_ID);
            this.brand_name = getArguments().getString(BRAND_NAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ac_lg_fragment_device_list, container, false);
        // Coming back to the main screen from here asks for a rating, once per process.
        AcLgConsts.fromList = true;
        // The device values come from the static AcLgConsts fields at tap time, not from this
        // fragment's arguments. The title capitalises only the first letter, so "cool" becomes
        // "Cool", which needs brand_name to have at least one character.
        view.findViewById(R.id.startBtn).setOnClickListener(view1 -> {
            Bundle bundle = new Bundle();
            bundle.putInt("device_id", AcLgConsts.DEVICE_ID);
            bundle.putString("device_name", AcLgConsts.DEVICE_NAME);
            bundle.putInt(BRAND_ID, id);
            bundle.putString(BRAND_NAME, brand_name);
            AcLgRemoteFragment acLgRemoteFragment = new AcLgRemoteFragment();
            acLgRemoteFragment.setArguments(bundle);
            ((AcLgParentActivity) getActivity()).setFragment(acLgRemoteFragment, false);
            ((AcLgParentActivity) getActivity()).setTitle(brand_name.substring(0, 1).toUpperCase() + brand_name.substring(1));
        });
        AcLgUtils.setBlink(view.findViewById(R.id.startBtn));

        ((TextView) view.findViewById(R.id.brandName)).setText(brand_name);
        return view;
    }
}
