package com.welbelix.fusionsdk;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

import com.welbelix.fusionsdk.resource.ImageViewUtil;

import java.util.List;

/**
 * Splash animation listener: each image fades in and out, so every second repeat shows the next
 * image; the end starts the game.
 */
final class SplashAnimationListener implements Animation.AnimationListener {
    private final FusionSDKLaunchActivity activity;
    private final List<Drawable> images;
    private int repeats;

    SplashAnimationListener(FusionSDKLaunchActivity activity, List<Drawable> images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        repeats++;
        if (repeats % 2 == 0) {
            ImageViewUtil.setImageDrawable(activity.splashImage, images.get(repeats / 2));
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.startGame();
    }
}
