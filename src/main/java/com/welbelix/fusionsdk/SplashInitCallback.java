/*
 * Reacts to the SDK init result by building the launch activity's splash screen. Both outcomes
 * behave the same: the code picks a landscape or portrait drawable prefix, inflates and shows the
 * splash layout, then either plays the splash images or starts the game. The channel name and the
 * error details are not used.
 */
package com.welbelix.fusionsdk;

import com.welbelix.fusionsdk.inf.IAdapterHelperCallback;
import com.welbelix.fusionsdk.resource.ResourceLoader;
import com.welbelix.fusionsdk.util.MkUtil;

final class SplashInitCallback implements IAdapterHelperCallback {
	final FusionSDKLaunchActivity activity;

	SplashInitCallback(FusionSDKLaunchActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onInitSuccess(String channelName) {
		if (MkUtil.isLandScape(activity)) {
			activity.splashImagePrefix = "mk_game_splash_l_";
		} else {
			activity.splashImagePrefix = "mk_game_splash_p_";
		}

		// Only suffix 1 is probed, so a set that lacks _1 skips the splash even if _2 to _5 exist.
		int id = activity.getResources().getIdentifier(activity.splashImagePrefix + "1", "drawable",
				activity.getApplicationInfo().packageName);

		// The layout is assigned before showSplashImages, which looks up its image view inside
		// splashLayout.
		activity.splashLayout = ResourceLoader.from(activity).inflateLayout("mk_game_splash_layout");
		activity.setContentView(activity.splashLayout);
		if (id != 0) {
			activity.showSplashImages();
		} else {
			activity.startGame(); // 没有闪图则直接执行回调开始游戏
		}
		// The colour is applied after startGame too, even though the activity may already be
		// finishing by then.
		if(activity.getBackgroundColor() != 0){
			activity.splashLayout.setBackgroundColor(activity.getBackgroundColor());
		}

	}

	@Override
	public final void onInitFailed(int code, int subCode, String msg) {
		// Failure follows the same splash path as success, so the game still launches when init
		// fails.
		if (MkUtil.isLandScape(activity)) {
			activity.splashImagePrefix = "mk_game_splash_l_";
		} else {
			activity.splashImagePrefix = "mk_game_splash_p_";
		}

		int id = activity.getResources().getIdentifier(activity.splashImagePrefix + "1", "drawable",
				activity.getApplicationInfo().packageName);

		activity.splashLayout = ResourceLoader.from(activity).inflateLayout("mk_game_splash_layout");
		activity.setContentView(activity.splashLayout);
		if (id != 0) {
			activity.showSplashImages();
		} else {
			activity.startGame(); // 没有闪图则直接执行回调开始游戏
		}
		if(activity.getBackgroundColor() != 0){
			activity.splashLayout.setBackgroundColor(activity.getBackgroundColor());
		}
	}

}
