package com.eldavan.android;

import android.app.Activity;
import android.os.Bundle;

import com.eldavan.network.EPSSocket2;

/**
 * The launcher. Main keeps the game's shared state in statics and offers Main.getString(int),
 * which an Activity cannot declare as a static, so the Activity is this separate class.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Main.start(this);
    }

    @Override
    protected void onDestroy() {
        // Closes the connection that Main.start created, before the Activity is torn down.
        EPSSocket2._instance.close();
        super.onDestroy();
    }
}
