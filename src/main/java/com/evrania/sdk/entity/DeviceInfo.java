/*
 * Takes the screen size and density, package, app name, network and country from DeviceUtil in the
 * constructor. buildJson writes them into a new JSON object under fixed snake_case keys. The
 * fields are final, so seeing a later change, such as a switch of network, takes a new instance.
 */
package com.evrania.sdk.entity;

import android.content.Context;

import com.evrania.sdk.common.utils.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device and app description sent with every request under "device". Read once, when built.
 */
public class DeviceInfo {

    private final int screenWidth;
    private final int screenHeight;
    private final int screenDpi;
    private final String packageName;
    private final String appName;
    private final String network;
    private final String country;

    public DeviceInfo(Context context) {
        screenWidth = DeviceUtil.getScreenWidthInPixel(context);
        screenHeight = DeviceUtil.getScreenHeightInPixel(context);
        // A failing density lookup is printed and leaves screen_dpi as 0 instead of failing the
        // constructor.
        int dpi = 0;
        try {
            dpi = DeviceUtil.getScreenDensityDpi(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        screenDpi = dpi;
        packageName = DeviceUtil.getPackageName(context);
        appName = DeviceUtil.getAppName(context);
        network = DeviceUtil.getActiveNetworkInfo(context);
        country = DeviceUtil.getCountryCode(context);
    }

    public JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("screen_width", screenWidth);
            json.put("screen_height", screenHeight);
            json.put("screen_dpi", screenDpi);
            json.put("package", packageName);
            json.put("app_name", appName);
            json.put("network", network);
            json.put("country", country);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
