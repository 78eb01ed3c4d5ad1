/*
 * Base launch activity for the game's first screen: it goes full screen, registers
 * SplashInitCallback and forwards lifecycle events to the SDK helper. When SDK init reports back,
 * SplashInitCallback inflates the splash layout and calls showSplashImages, or calls startGame if
 * no splash drawables exist. showSplashImages fades through up to five drawables and then hands
 * off to the subclass's onSplashFinish through startGame. The splash fields are shared with
 * SplashInitCallback, which must fill them before showSplashImages runs.
 */
package com.welbelix.fusionsdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.welbelix.fusionsdk.helper.SDK;
import com.welbelix.fusionsdk.inf.IFusionLaunchSDK;
import com.welbelix.fusionsdk.resource.ImageViewUtil;
import com.welbelix.fusionsdk.resource.ResourceLoader;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class FusionSDKLaunchActivity extends Activity implements IFusionLaunchSDK {
	ImageView splashImage;// 显示背景闪屏图
	String splashImagePrefix;// 闪屏图前缀
	/**
	 * Set by SplashInitCallback before showSplashImages runs, because that method looks up the
	 * splash image view inside it by tag.
	 */
	View splashLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        //设置全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features must be requested before any content view is set, and here content is
        // only set later by SplashInitCallback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The callback is registered before the SDK's onCreate so that the init outcome reaches
		// this activity's splash flow.
		SDK.getInstance().setAdapterHelperCallback(new SplashInitCallback(this));
		SDK.getInstance().onCreate(this,savedInstanceState);
	}

	@Override
	public int getBackgroundColor(){
        // Zero means no override: SplashInitCallback only applies a colour other than 0, so fully
        // transparent black can't be chosen.
        return 0;
    }

    @Override
    public boolean isFinishCurActivity(){
        // When true, startGame finishes this activity after onSplashFinish, whether or not that
        // call threw.
        return true;
    }

	/**
	 * 显示闪屏
	 */
	final void showSplashImages() {
		List<Drawable> bitmapList = new ArrayList<Drawable>();
		// Probes suffixes 1 to 5 only and skips gaps, so if only suffixes 1 and 3 exist the list
		// holds two drawables.
		for (int i = 1; i <= 5; i++) {
			int id = getResources().getIdentifier(splashImagePrefix + i, "drawable",
					getApplicationInfo().packageName);
			if (id != 0) {
				bitmapList.add(ResourceLoader.from(FusionSDKLaunchActivity.this).getDrawable(splashImagePrefix + i));
			}
		}
		if (bitmapList.size() > 0) {
			// 设置动画
			AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setRepeatMode(Animation.REVERSE);
			// In REVERSE mode the passes alternate fade-in and fade-out; with 3 drawables the
			// count is 5, which gives six one-second passes, one in-out pair per drawable.
			animation.setRepeatCount(bitmapList.size() * 2 - 1);
			animation.setDuration(1000);
			animation.setFillAfter(true);
			splashImage = splashLayout.findViewWithTag("image_view_splash");

			if(bitmapList.get(0) != null){
				ImageViewUtil.setImageDrawable(splashImage,bitmapList.get(0));
			}
			splashImage.setAnimation(animation);
			// The listener receives the whole list, and the first drawable is already on screen by
			// this point.
			animation.setAnimationListener(new SplashAnimationListener(this,bitmapList));
		} else {
			startGame(); // 没有闪图则直接进入游戏
		}
	}

	final void startGame() {
		try {
			// onSplashFinish comes from the concrete subclass, and any exception it throws is
			// shown as a tip and logged rather than propagated.
			onSplashFinish();// 执行回调
		} catch (Exception e) {
			MkUtil.showTip(FusionSDKLaunchActivity.this, "调转到游戏启动Activity类出错，请联系GM解决");
			MkLog.e("调转到游戏启动Activity类出错，请联系GM解决", e);
			return;
		} finally {
			// This runs even after the return in the catch block, so a failed launch still closes
			// the activity when isFinishCurActivity is true.
			finishIfNeeded();
		}
	}

    private void finishIfNeeded(){
        if(isFinishCurActivity()){
            if(!FusionSDKLaunchActivity.this.isFinishing()){
                FusionSDKLaunchActivity.this.finish();
            }
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
		SDK.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		overridePendingTransition(0, 0);// 不过渡
		super.onPause();
		SDK.getInstance().onPause(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SDK.getInstance().onNewIntent(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back presses are consumed, so the splash screen can't be dismissed with the back
			// key.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
