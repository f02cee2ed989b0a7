// Stand-in for the phone's infrared emitter, a device that the host has none of. Registered as the
// consumer IR service, it reports an emitter and keeps each transmission.
package consumerir;

import android.hardware.IConsumerIrService;

import java.util.ArrayList;
import java.util.List;

public class ConsumerIrEmitter extends IConsumerIrService.Stub {

    /** One transmission: carrier frequency in hertz, then the on/off pattern in microseconds. */
    public static class Transmission {
        public final int frequency;
        public final int[] pattern;

        Transmission(int frequency, int[] pattern) {
            this.frequency = frequency;
            this.pattern = pattern;
        }
    }

    public final List<Transmission> transmissions = new ArrayList<>();

    @Override
    public boolean hasIrEmitter() {
        return true;
    }

    @Override
    public void transmit(String packageName, int carrierFrequency, int[] pattern) {
        // Only records the transmission, with no TRANSMIT_IR permission or pattern checks, unlike
        // Android's service.
        transmissions.add(new Transmission(carrierFrequency, pattern));
    }

    @Override
    public int[] getCarrierFrequencies() {
        // A fixed answer, where Android reports the hardware's ranges as min/max pairs.
        return new int[]{30000, 60000};
    }
}
