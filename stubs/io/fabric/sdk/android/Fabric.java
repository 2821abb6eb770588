// Stand-in for Fabric, which no registry serves: with() only keeps the kits the app starts, so the
// app's start-up runs here. Nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric singleton;
    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    /**
     * Each call replaces kits; Fabric keeps the first.
     */
    public static Fabric with(Context context, Kit... kits) {
        singleton = new Fabric(kits);
        return singleton;
    }

    public static boolean isInitialized() {
        return singleton != null && singleton.kits.length > 0;
    }
}
