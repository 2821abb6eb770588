package com.rallelin.callgirlchat;

import android.Manifest;

import org.robolectric.Shadows;

/**
 * The host's part of installing the app: Android grants the manifest's INTERNET permission at
 * install, Robolectric does not. Grants it, then runs BaseApplication's own onCreate.
 */
public class InstalledApplication extends BaseApplication {
    @Override
    public void onCreate() {
        // Granted before super.onCreate, so anything it starts already has the permission.
        Shadows.shadowOf(this).grantPermissions(Manifest.permission.INTERNET);
        super.onCreate();
    }
}
