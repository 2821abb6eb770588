/*
 * Connects VideoCallActivity's view fields to the views in its layout and routes clicks on the
 * four call buttons to the activity's onViewClicked. The constructor looks up each view by id,
 * casts it and stores it on the activity. For each button it also keeps its own reference, so that
 * unbind can later remove the listener. unbind clears every field the constructor set and may run
 * only once per binding.
 */
package com.rallelin.callgirlchat.Activities;

import android.opengl.GLSurfaceView;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallelin.callgirlchat.R;

public class VideoCallActivity_ViewBinding implements Unbinder {
    private VideoCallActivity target;

    private View btnCameraView;
    private View btnVoiceView;
    private View btnChangeCamView;
    private View btnEndCallView;

    @UiThread
    public VideoCallActivity_ViewBinding(VideoCallActivity target) {
        // With no root given, the activity window's decor view is the search root, so every id
        // must be in the activity's own layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VideoCallActivity_ViewBinding(final VideoCallActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails at once, with the quoted field description, when the id is
        // absent or the view has another type, rather than leaving a null field.
        target.friendSurfaceView = Utils.findRequiredViewAsType(source, R.id.friendSurfaceView, "field 'friendSurfaceView'", GLSurfaceView.class);
        view = Utils.findRequiredView(source, R.id.btnCamera, "field 'btnCamera' and method 'onViewClicked'");
        target.btnCamera = Utils.castView(view, R.id.btnCamera, "field 'btnCamera'", ImageView.class);
        // Kept separately so that unbind can still remove the listener after the activity's field
        // has been nulled.
        btnCameraView = view;
        // The debouncing listener drops further clicks until the next frame, so a quick double tap
        // calls onViewClicked once. All four buttons share that handler, which tells them apart by
        // the clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnVoice, "field 'btnVoice' and method 'onViewClicked'");
        target.btnVoice = Utils.castView(view, R.id.btnVoice, "field 'btnVoice'", ImageView.class);
        btnVoiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnChangeCam, "field 'btnChangeCam' and method 'onViewClicked'");
        target.btnChangeCam = Utils.castView(view, R.id.btnChangeCam, "field 'btnChangeCam'", ImageView.class);
        btnChangeCamView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnEndCall, "field 'btnEndCall' and method 'onViewClicked'");
        target.btnEndCall = Utils.castView(view, R.id.btnEndCall, "field 'btnEndCall'", ImageView.class);
        btnEndCallView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvfriendname = Utils.findRequiredViewAsType(source, R.id.tvFriendName, "field 'tvfriendname'", TextView.class);
        target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoCallActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.friendSurfaceView = null;
        target.btnCamera = null;
        target.btnVoice = null;
        target.btnChangeCam = null;
        target.btnEndCall = null;
        target.tvfriendname = null;
        target.tvDuration = null;

        // Removing the listeners drops the anonymous classes that hold the activity, so the views
        // no longer reference it.
        btnCameraView.setOnClickListener(null);
        btnCameraView = null;
        btnVoiceView.setOnClickListener(null);
        btnVoiceView = null;
        btnChangeCamView.setOnClickListener(null);
        btnChangeCamView = null;
        btnEndCallView.setOnClickListener(null);
        btnEndCallView = null;
    }
}
