/*
 * Robolectric test of VideoCallActivity. It checks the friend name taken from the intent and the
 * duration ticking on the looper's clock, taps each toggle twice while checking the selected
 * states and the system microphone mute, ends the call and, after destroy, checks that unbinding
 * cleared the bound fields.
 */
package com.rallelin.callgirlchat.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoCallActivityTest {

    private static ActivityController<VideoCallActivity> start(String friend) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCallActivity.class)
                .putExtra("friend_name", friend);
        // setup runs onCreate, which calls the ticker directly, so "00:00" is shown before the
        // looper has run.
        return Robolectric.buildActivity(VideoCallActivity.class, intent).setup();
    }

    /** ButterKnife drops a tap that comes before the main looper has run after the last one. */
    private static void tap(View button) {
        button.performClick();
        // Idling runs the task posted after the tap, so the next tap is not dropped.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void callScreenShowsTheCallAndItsButtonsWorkUntilUnbound() {
        ActivityController<VideoCallActivity> controller = start("Ann");
        VideoCallActivity call = controller.get();
        assertEquals("Ann", call.tvfriendname.getText().toString());
        assertEquals("00:00", call.tvDuration.getText().toString());
        // Advancing the paused looper by two seconds runs the ticker on each 1000 ms post, and
        // elapsedRealtime follows that clock: 2000 / 1000 = 2, shown as "00:02".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:02", call.tvDuration.getText().toString());
        assertEquals("Bob", start("Bob").get().tvfriendname.getText().toString());

        // The activity reads mute state from the same AudioManager service, so the test checks the
        // real setting, not just the button.
        AudioManager audio = (AudioManager) call.getSystemService(Context.AUDIO_SERVICE);
        // The first pass turns every toggle on and the second turns each one back off.
        for (boolean on : new boolean[]{true, false}) {
            tap(call.btnCamera);
            tap(call.btnVoice);
            tap(call.btnChangeCam);
            assertEquals(on, call.btnCamera.isSelected());
            assertEquals(on, call.btnVoice.isSelected());
            assertEquals(on, audio.isMicrophoneMute());
            assertEquals(on, call.btnChangeCam.isSelected());
        }

        // Muting before ending the call checks that ending the call also unmutes the microphone.
        tap(call.btnVoice);
        tap(call.btnEndCall);
        assertTrue(call.isFinishing());
        assertFalse(audio.isMicrophoneMute());

        controller.pause().stop().destroy();
        // Unbinding in onDestroy sets the bound view fields to null.
        assertNull(call.btnCamera);
        assertNull(call.tvDuration);
    }
}
