package com.telmera.smartfolio.view.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

/**
 * Custom {@link AppCompatActivity} used to override {@link android.app.Activity#dispatchKeyEvent(KeyEvent)}
 */
public class BaseKeyEventActivity extends AppCompatActivity {

    /**
     * Only forwards to the parent; subclasses override this hook for key events.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }
}
