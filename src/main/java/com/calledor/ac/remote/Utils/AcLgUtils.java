/*
 * Small UI helpers: a toast, a short vibration, a blink animation, and hex2ir, which turns a
 * Pronto hex code into the frequency and microsecond pattern that ConsumerIrManager.transmit
 * expects. Creating an instance also builds an AcLgDatabaseUtil for the same Context.
 */
package com.calledor.ac.remote.Utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AcLgUtils {

    public AcLgDatabaseUtil databaseUtil;
    public Context activity;

    public AcLgUtils(Context activity) {
        this.activity = activity;
        databaseUtil = new AcLgDatabaseUtil(activity);
    }

    public void toast(String msg) {
        Toast.makeText(this.activity, "" + msg, Toast.LENGTH_LONG).show();
    }

    public static void vibrate(Context context){
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // API 26 and later use VibrationEffect; older versions fall back to vibrate(long), both
        // for 100 ms.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
        }else{
            v.vibrate(100);
        }
    }


    /**
     * Drops the first word, reads the second as the Pronto frequency word and discards the next
     * two counts, leaving the burst durations. For example, frequency word 006D (109) gives
     * 1000000 / (109 * 0.241246) = 38028 Hz, so unit is 26 microseconds and burst word 0010 (16)
     * becomes 416. A parse error or too-short input returns null.
     */
    public static AcLgIRCommand hex2ir(String pronto) {
        try {
            List<String> list = new ArrayList<String>(Arrays.asList(pronto.split(" ")));

            list.remove(0);

            int frequency = (int) (1000000 / (Integer.parseInt(list.remove(0), 16) * 0.241246));

            list.remove(0); // number of pairs of bursts
            list.remove(0); // number of pairs of bursts for the repeat section

            int[] pattern = new int[list.size()];
            int unit = 1000000 / frequency;

            for (int i = 0; i < list.size(); ++i)
                pattern[i] = Integer.parseInt(list.get(i), 16) * unit;

            return new AcLgIRCommand(frequency, pattern);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fades between 30% and full opacity, reversing each cycle and repeating until the view's
     * animation is cleared.
     */
    public static void setBlink(View view) {
        Animation anim = new AlphaAnimation(0.3f, 1.0f);
        anim.setDuration(750); //You can manage the blinking time with this parameter
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        view.startAnimation(anim);
    }
}
