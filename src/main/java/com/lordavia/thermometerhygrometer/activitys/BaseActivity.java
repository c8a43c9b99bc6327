package com.lordavia.thermometerhygrometer.activitys;

import android.support.v7.app.AppCompatActivity;

/**
 * Records whether the activity is stopped: the flag is set in onStop and cleared in onStart, so
 * subclasses can skip UI work while they are off screen.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * True between onStop and onStart.
     */
    protected boolean stopped = false;
    public boolean skipRefresh = false;

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    protected void onStop() {
        stopped = true;
        super.onStop();
    }
}
