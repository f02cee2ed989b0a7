/*
 * Supplies ViewPager pages, one per AC remote record. Each page inflates the remote layout and
 * gives its eight buttons listeners holding an IR command decoded in advance. hex2ir turns a
 * record's space-separated hex string into a carrier frequency and a pattern of microsecond
 * durations. ClickListener vibrates, then sends the command through ConsumerIrManager, or shows a
 * toast when there is no emitter or decoding failed.
 */
package com.calledor.ac.remote.Adapters;

import android.app.Activity;
import android.content.Context;
import android.hardware.ConsumerIrManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.calledor.ac.remote.Models.AcLgAcRemote;
import com.calledor.ac.remote.R;
import com.calledor.ac.remote.Utils.AcLgUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AcLgRemoteACAdapter extends PagerAdapter {

    private List<AcLgAcRemote> acRemotes;
    private ConsumerIrManager irManager;
    private Activity activity;
    AcLgUtils util;

    public AcLgRemoteACAdapter(Activity activity, List<AcLgAcRemote> acRemotes) {
        this.activity = activity;
        this.acRemotes = acRemotes;
        util = new AcLgUtils(activity);
        // May be null on devices without the IR service; the click handler checks this.
        irManager = (ConsumerIrManager) activity.getSystemService(Context.CONSUMER_IR_SERVICE);
    }

    @Override
    public int getCount() {
        return acRemotes.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.remote, container, false);
        ImageView power = view.findViewById(R.id.iv_power_off);
        ImageView temp_min = view.findViewById(R.id.iv_temp_low);
        ImageView temp_plus = view.findViewById(R.id.iv_temp_up);
        LinearLayout air_swing = view.findViewById(R.id.ll_air_swing);
        LinearLayout cool = view.findViewById(R.id.ll_cool);
        LinearLayout fan = view.findViewById(R.id.ll_fan);
        LinearLayout fan_speed = view.findViewById(R.id.ll_fan_speed);
        LinearLayout sleep = view.findViewById(R.id.ll_sleep);

        // Decoding happens once per page here, so a tap only transmits; a command that fails to
        // parse is stored as null.
        power.setOnClickListener(new ClickListener(hex2ir(acRemotes.get(position).getPower())));
        temp_min.setOnClickListener(new ClickListener(hex2ir(acRemotes.get(position).getTempminus())));
        temp_plus.setOnClickListener(new ClickListener(hex2ir(acRemotes.get(position).getTempplus())));
        air_swing.setOnClickListener(new ClickListener(hex2ir(acRemotes.get(position).getAirswing())));
        cool.setOnClickListener(new ClickListener(hex2ir(acRemotes.get(position).getCool())));
        fan.setOnClickListener(new ClickListener(hex2ir(acRemotes.get(position).getFan())));
        fan_speed.setOnClickListener(new ClickListener(hex2ir(acRemotes.get(position).getFanspeed())));
        sleep.setOnClickListener(new ClickListener(hex2ir(acRemotes.get(position).getSleep())));

        // The page must be added by hand; the returned view is also the key that isViewFromObject
        // and destroyItem use.
        container.addView(view);
        return view;
    }

    private class ClickListener implements View.OnClickListener {
        private final IRCommand cmd;

        ClickListener(IRCommand cmd) {
            this.cmd = cmd;
        }

        @Override
        public void onClick(View view) {
            // Vibrates before any check, so every tap gives feedback even if nothing is sent.
            AcLgUtils.vibrate(activity.getBaseContext());
            try {
                if (irManager != null && irManager.hasIrEmitter()) {
                    if (cmd != null)
                        irManager.transmit(cmd.freq, cmd.pattern);
                    else
                        util.toast(activity.getString(R.string.something_went_wrong));
                } else
                    util.toast(activity.getString(R.string.no_infrared));

            } catch (Exception e) {
                // Exceptions from transmit are only logged, and the tap has no other effect.
                e.printStackTrace();
            }
        }
    }

    private class IRCommand {
        private final int freq;
        private final int[] pattern;

        private IRCommand(int freq, int[] pattern) {
            this.freq = freq;
            this.pattern = pattern;
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    private IRCommand hex2ir(String ir) {
        try {
            // Arrays.asList is fixed-size and would throw on remove, so it is copied into an
            // ArrayList.
            List<String> hex = new ArrayList<>(Arrays.asList(ir.split(" ")));
            // skip the header words; the second one holds the frequency value
            hex.remove(0);
            int freq = Integer.parseInt(hex.remove(0), 16);
            // The third and fourth header words are discarded.
            hex.remove(0);
            hex.remove(0);
            // Example: a frequency word of 006D gives 109; 109 × 0.241246 ≈ 26.296, and 1000000 /
            // 26.296 gives freq 38029. A word of 0 divides by 0.0, giving Infinity, which the cast
            // turns into Integer.MAX_VALUE.
            freq = (int) (1000000 / (freq * 0.241246));
            // Integer division truncates: for 38029, unit is 26, so a following word of 0020 (32)
            // becomes 832 µs.
            int unit = 1000000 / freq;
            int[] pattern = new int[hex.size()];
            // Every remaining word becomes one duration, whether there is an odd or even number of
            // them.
            for (int i = 0; i < hex.size(); i++) {
                pattern[i] = Integer.parseInt(hex.get(i), 16) * unit;
            }
            return new IRCommand(freq, pattern);
        } catch (Exception e) {
            // A null string, a non-hex word or fewer than four header words all end here, and the
            // method returns null.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Pages have no titles.
        return "";
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // A page matches its key only when the key is that same view instance.
        return o == view;
    }
}
