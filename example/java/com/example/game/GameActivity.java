package com.example.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** The game itself, reduced to one line of text. */
public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("The game is running");
        setContentView(text);
    }
}
