package com.evrania.sdk.track;

import android.app.Activity;
import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;

import org.json.JSONObject;

/**
 *	接口: 数据埋点统计接口
 */
public interface TrackApiInterface {
	/**
	 * <p>
	 * 描述: 初始化接口
	 * 
	 * @param params
	 *            参数说明
	 */
	public void init(Context context, JSONObject params);

	/**
	 * <p>
	 * 描述: 激活接口（上报当前激活状态）
	 * 
	 * @param activity
	 *            当前Activity
	 * @param event
	 *            事件信息(ID/Name/Params)
	 */
	public void onResume(Activity activity, TrackEvent event);

	/**
	 * <p>
	 * 描述: 游戏暂停接口（上报游戏在离线状态）
	 * <p>
	 * @param activity
	 *            当前Activity
	 * @param event
	 *            事件信息(ID/Name/Params)
	 */
	public void onPause(Activity activity, TrackEvent event);

	/**
	 * <p>
	 * 描述: 上报玩家注册接口
	 * 
	 * @param context
	 *            Context実例
	 * @param event
	 *            事件信息(ID/Name/Params)
	 */
	public void trackRegister(Context context, TrackEvent event);

	/**
	 * <p>
	 * 描述: 上报用户登录接口
	 * <p>
	 * 
	 * @param context
	 *            Context実例
	 * @param event
	 *            事件信息(ID/Name/Params)
	 */
	public void trackLogin(Context context, TrackEvent event);

	/**
	 * <p>
	 * 描述: 成功购买系统商城物品
	 * <p>
	 * 
	 * @param context
	 *            Context実例
	 * @param event
	 *            事件信息(ID/Name/Params)
	 */
	public void trackPurchase(Context context, TrackEvent event);

	/**
	 * <p>
	 * 描述: 上报玩家首次付费
	 * <p>
	 * 
	 * @param context
	 *            Context実例
	 * @param event
	 *            事件信息(ID/Name/Params)
	 */
	public void trackFirstCharge(Context context, TrackEvent event);

	/**
	 * <p>
	 * 描述: 上报玩家付费(有可能多次付费)
	 * <p>
	 * 
	 * @param context
	 *            Context実例
	 * @param event
	 *            事件信息(ID/Name/Params)
	 */
	public void trackPay(Context context, TrackEvent event);

	/**
	 * <p>
	 * 描述: 玩家升级记录接口
	 * <p>
	 *
	 * @param context
	 *            Context実例
	 * @param event
	 *            事件信息(ID/Name/Params)
	 */
	public void trackLevelUp(Context context, TrackEvent event);

	/**
	 * <p>
	 * 描述: 玩家角色创建记录接口
	 * <p>
	 *
	 * @param context
	 *            Context実例
	 * @param event
	 *            事件信息(ID/Name/Params)
	 */
	public void trackRoleCreated(Context context, TrackEvent event);

	/**
	 * <p>
	 * 描述: 自定义埋点接口
	 * <p>
	 *
	 * @param context
	 *            Context実例
	 * @param event
	 *            事件信息(ID/Name/Params)
	 */
	public void trackCustomEvent(Context context, TrackEvent event);

	/**
	 * <p>
	 * 描述: 用户登出接口
	 * <p>
	 *
	 * @param context
	 *            Context実例
	 * @param event
	 *            事件信息(ID/Name/Params)
	 */
	public void logout(Context context, TrackEvent event);

	/**
	 * <p>
	 * 描述: 退出游戏接口
	 * <p>
	 *
	 * @param activity
	 *            当前Activity
	 * @param event
	 *            事件信息(ID/Name/Params)
	 * @param callback
	 *            回调对象
	 */
	public void exit(Activity activity, TrackEvent event, R2Callback<String> callback);

	/**
	 * 接口是否可用
	 */
	public boolean isAvailable();
}
