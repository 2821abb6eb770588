/*
 * Sets up process-wide services once when the app starts: crash reporting, Account Kit and a
 * Socket.IO client for the configured server. The client and the device's ANDROID_ID are kept in
 * static fields for other code to read. The socket is only created and given a listener here; this
 * code never connects it.
 */
package com.rallelin.callgirlchat;

import android.annotation.SuppressLint;
import android.app.Application;
import android.provider.Settings;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.accountkit.AccountKit;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.rallelin.callgirlchat.utility.Constants;

import io.fabric.sdk.android.Fabric;

import java.net.URISyntaxException;

public class BaseApplication extends Application {

    public static Socket mSocket;
    public static String m_androidId;

    @SuppressLint("HardwareIds")
    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());

        AccountKit.initialize(getApplicationContext());

        m_androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        try {
            // A malformed server address is rethrown unchecked, so the app stops during startup
            // instead of running with a null socket.
            mSocket = IO.socket(Constants.SOCKET_URL);
            Log.d("connect", "okk");


            // This listener only logs when the server emits object.event.
            mSocket.on("object.event", new Emitter.Listener() {

                @Override
                public void call(Object... args) {
                    Log.d("BaseClass", "object.event--" + args);
                }

            });

        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }


    }

    /**
     * Returns the socket made in onCreate, the same instance as the public field.
     */
    public static Socket getSocket() {
        return mSocket;
    }


}
