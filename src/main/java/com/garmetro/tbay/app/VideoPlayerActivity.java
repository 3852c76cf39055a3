/*
 * Plays the video whose address a caller places in the static videoUrlStr before launching, under
 * a white action bar titled "Video" with a back button. When videoUrlStr is null the screen opens
 * with no playback.
 */
package com.garmetro.tbay.app;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;

import com.garmetro.tbay.R;
import com.garmetro.tbay.base.AppCompatPage;

public class VideoPlayerActivity extends AppCompatPage {

    public static String videoUrlStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        // Light status bar mode gives dark icons so they stay readable on the white bar.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_video_player);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_v2_layout);
            actionBar.setElevation(0);
            TextView barText = actionBar.getCustomView().findViewById(R.id.bar_text);
            barText.setText("Video");
            Button backBtn = actionBar.getCustomView().findViewById(R.id.bar_btn);
            // Back closes the screen with the left_out exit animation.
            backBtn.setOnClickListener(v -> {
                finish();
                overridePendingTransition(0, R.anim.left_out);
            });
        }

        VideoView videoView = findViewById(R.id.video_view);
        MediaController mediaController = new MediaController(this);
        // Nothing in this class clears videoUrlStr, so a later launch without setting it plays the
        // last address.
        if (videoUrlStr == null) {
            return;
        }
        Uri videoUri = Uri.parse(videoUrlStr);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(videoUri);
        videoView.requestFocus();
        // Playback begins once the VideoView has prepared the stream; the controller supplies the
        // play, pause and seek controls.
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
