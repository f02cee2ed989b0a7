/*
 * Carrier frequency in hertz and timing pattern for one ConsumerIrManager.transmit call.
 */
package com.calledor.ac.remote.Utils;

public class AcLgIRCommand {


    public final int freq;
    public final int[] pattern;

    public AcLgIRCommand(int freq, int[] pattern) {
        this.freq = freq;
        this.pattern = pattern;
    }
}
