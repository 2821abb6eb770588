package com.rallelin.callgirlchat.Activities;

import android.content.Context;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallelin.callgirlchat.R;

import java.util.Locale;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import video.SolidColorRenderer;

/**
 * Video call screen: the friend's video, name and the running call duration, with buttons that
 * turn the user's camera off and on, mute the microphone, switch camera and end the call. The
 * views are bound by VideoCallActivity_ViewBinding.
 */
public class VideoCallActivity extends AppCompatActivity {

    GLSurfaceView friendSurfaceView;
    ImageView btnCamera, btnVoice, btnChangeCam, btnEndCall;
    TextView tvfriendname, tvDuration;
    Unbinder unbinder;
    AudioManager audioManager;
    Handler handler = new Handler();
    long startTime;

    /**
     * Shows the time since the call started as mm:ss and runs again a second later.
     */
    Runnable durationTicker = new Runnable() {
        @Override
        public void run() {
            // elapsedRealtime keeps counting through sleep and wall-clock changes, so setting the
            // clock does not change the duration. For example, 125 seconds shows "02:05". Minutes
            // are not capped, so 3700 seconds shows "61:40".
            long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
            tvDuration.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            // This reposts itself every second. The only thing that stops it is removeCallbacks in
            // onDestroy.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_call);
        unbinder = ButterKnife.bind(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        friendSurfaceView.setRenderer(new SolidColorRenderer());
        tvfriendname.setText(getIntent().getStringExtra("friend_name"));
        // Must be set before the first run, or the first tick measures from boot.
        startTime = SystemClock.elapsedRealtime();
        // Run directly rather than posted, so "00:00" shows at once.
        durationTicker.run();
    }

    /**
     * A selected button shows the state it switched to: camera off, microphone muted, back camera.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnCamera:
                btnCamera.setSelected(!btnCamera.isSelected());
                break;
            case R.id.btnVoice:
                // The button's state is read back from the AudioManager, so it follows the system
                // mute state rather than its own last toggle.
                audioManager.setMicrophoneMute(!audioManager.isMicrophoneMute());
                btnVoice.setSelected(audioManager.isMicrophoneMute());
                break;
            case R.id.btnChangeCam:
                btnChangeCam.setSelected(!btnChangeCam.isSelected());
                break;
            case R.id.btnEndCall:
                // Microphone mute is device-wide, so it is lifted before leaving, or the device
                // stays muted after the call.
                audioManager.setMicrophoneMute(false);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stopped before unbind, because the ticker writes tvDuration, which unbind clears.
        handler.removeCallbacks(durationTicker);
        unbinder.unbind();
        super.onDestroy();
    }
}
