package com.example.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.welbelix.fusionsdk.helper.SDK;

/** The game itself, reduced to one line of text; it hands its resume and pause to the SDK. */
public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("The game is running");
        setContentView(text);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDK.getInstance().onPause(this);
    }
}
