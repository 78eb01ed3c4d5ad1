package com.welbelix.fusionsdk.inf;

/**
 * What the game's launcher activity supplies to the splash.
 */
public interface IFusionLaunchSDK {
    /** A colour for the splash layout's background; 0 keeps the layout's own. */
    int getBackgroundColor();

    /** Whether the launcher finishes once onSplashFinish has run. */
    boolean isFinishCurActivity();

    /** Called when the splash is over: the game starts its own activity here. */
    void onSplashFinish();
}
