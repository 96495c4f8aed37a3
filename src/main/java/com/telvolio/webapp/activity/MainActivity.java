/*
 * Shows the app name in a single TextView built in code, with no layout resource;
 * PushUtils.openMainActivity starts it.
 */
package com.telvolio.webapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.telvolio.kvdclpe.R;

/**
 * The launcher.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(R.string.app_name);
        setContentView(view);
    }
}
