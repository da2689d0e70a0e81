// Stand-in for the YouTube Android Player API's YouTubePlayerView: a black box showing the id it "plays" (no video decoded here).
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private final TextView text;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(-1, -1));
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // Always succeeds on the next main-loop turn and ignores the key; the real view can report
        // a failure.
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationSuccess(this, new Player(), false));
    }

    private class Player implements YouTubePlayer {
        private PlaybackEventListener playback;
        private PlayerStateChangeListener state;
        private OnFullscreenListener fullscreen;

        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playback = listener;
        }

        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            state = listener;
        }

        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreen = listener;
        }

        /**
         * Fires loading, loaded, started and playing at once and just shows the id; the real
         * player reports these as the video loads.
         */
        public void loadVideo(String videoId) {
            text.setText(videoId);
            state.onLoading();
            state.onLoaded(videoId);
            state.onVideoStarted();
            playback.onPlaying();
        }

        public void setFullscreen(boolean isFullscreen) {
            fullscreen.onFullscreen(isFullscreen);
        }
    }
}
