/*
 * Adds one window flag at creation, so every subclass keeps the display awake while its window is
 * visible.
 */
package com.service.player.video.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

/**
 * Base of the player screens: the screen stays on while the activity shows a video.
 */
public class VideoBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag belongs to this activity's window and stops applying when that window is gone;
        // no code clears it by hand.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
