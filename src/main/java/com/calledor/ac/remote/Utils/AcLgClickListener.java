/*
 * Click handler that sends one IR command. Each click first vibrates, then checks for an infrared
 * emitter and transmits the command's carrier frequency and pattern through ConsumerIrManager. A
 * missing emitter, or a null command such as one hex2ir could not parse, shows a toast instead;
 * any other exception is printed.
 */
package com.calledor.ac.remote.Utils;

import android.content.Context;
import android.hardware.ConsumerIrManager;
import android.view.View;

import com.calledor.ac.remote.R;

public class AcLgClickListener implements View.OnClickListener {
    private final AcLgIRCommand cmd;
    private ConsumerIrManager irManager;
    Context context;
    AcLgUtils util;



    public AcLgClickListener(AcLgIRCommand cmd, ConsumerIrManager irManager,Context context) {
        this.cmd = cmd;
        this.irManager = irManager;
        this.context = context;
        this.util = new AcLgUtils(context);
    }

    @Override
    public void onClick(View v) {
        AcLgUtils.vibrate(context);
        try {
            if (irManager == null || !irManager.hasIrEmitter()) {
                util.toast(context.getString(R.string.no_infrared));
                return;
            }
            if (cmd != null) {
                irManager.transmit(cmd.freq, cmd.pattern);
            } else {
                util.toast(context.getString(R.string.something_went_wrong));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
