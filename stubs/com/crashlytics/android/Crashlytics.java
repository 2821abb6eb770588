// Stand-in for Crashlytics (crash reporting), which no registry serves: a kit that Fabric.with
// accepts, so the app's start-up runs here. It reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
