/*
 * Sets up MicroEmulator's headless runtime once per JVM by reading the emulator field of a
 * Headless instance through reflection and initialising it with the default device and an "--rms
 * memory" option; setUp is synchronized, so concurrent test classes cannot both initialise.
 */
package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/** Sets up MicroEmulator's default device once, so that Image, Font, Canvas and RMS work in tests. */
final class Device {
    private static boolean ready;

    static synchronized void setUp() throws Exception {
        if (ready) {
            return;
        }
        // Set before the Headless object exists, so AWT code it touches runs without a display.
        System.setProperty("java.awt.headless", "true");
        Headless headless = new Headless();
        Field f = Headless.class.getDeclaredField("emulator");
        f.setAccessible(true);
        List<String> params = new ArrayList<>();
        params.add("--rms");
        params.add("memory");
        ((Common) f.get(headless)).initParams(params,
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
        // Set only after initParams returns, so a failed initialisation is attempted again on the
        // next call.
        ready = true;
    }
}
