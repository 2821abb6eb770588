/*
 * Robolectric creates the application before the test starts, so the test checks the state its
 * onCreate left behind: crash reporting and AccountKit initialised, and a socket that has an event
 * listener but is not connected. It then gives the device an ANDROID_ID and runs onCreate again to
 * check that the ID is stored.
 */
package com.rallelin.callgirlchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.facebook.accountkit.AccountKit;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.rallelin.callgirlchat.utility.Constants;

import io.fabric.sdk.android.Fabric;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Test
    public void startStartsCrashReportingAccountKitAndTheUnconnectedSocket() throws Exception {
        assertTrue(Fabric.isInitialized());
        assertTrue(AccountKit.isInitialized());
        Socket socket = BaseApplication.getSocket();
        assertTrue(socket.hasListeners("object.event"));
        assertFalse(socket.connected());
        // IO.socket shares one Manager per URL by default, so the same io() shows the socket was
        // made from Constants.SOCKET_URL.
        assertSame(IO.socket(Constants.SOCKET_URL).io(), socket.io());

        // Robolectric's device has no ANDROID_ID until one is given, as a phone has.
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // onCreate runs again so the ID put in the line above is read.
        app.onCreate();
        assertEquals("9774d56d682e549c", BaseApplication.m_androidId);
    }
}
