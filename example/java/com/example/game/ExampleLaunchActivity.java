package com.example.game;

import android.content.Intent;
import android.os.Bundle;

import com.welbelix.fusionsdk.FusionSDKLaunchActivity;
import com.welbelix.fusionsdk.helper.SDK;

/**
 * The game's launcher: the fusion layer shows the splash, then the game starts.
 */
public class ExampleLaunchActivity extends FusionSDKLaunchActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SDK.getInstance().setFusionSDKListener(new ExampleListener());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSplashFinish() {
        startActivity(new Intent(this, GameActivity.class));
    }
}
