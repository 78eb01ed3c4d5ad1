/*
 * Runs the example game under Robolectric inside one JUnit test. It starts a local SdkServer,
 * points the SDK's static host fields at its base URL, and builds the launcher through its whole
 * start-up. It then prints the SDK's log lines and the launcher's view tree. If the launcher
 * started another activity, that intent builds GameActivity, whose screen is printed along with
 * any dialog showing over it.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.network.NewNetworkService;
import com.evrania.server.SdkServer;
import com.welbelix.fusionsdk.adapter.util.SdkConstant;
import com.welbelix.fusionsdk.net.FsApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the server stand-in, points the SDK's hosts at it, starts the example game under
 * Robolectric as a device would, and prints what the screen shows. Run it with the README's start
 * command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {
    @Test
    public void run() {
        SdkServer server = SdkServer.start();
        // The host fields are set before the launcher is built so that anything the SDK sends
        // while starting up uses the local server's address. Only the gateway address gets a
        // trailing slash.
        R2Constants.SDK_DOMAIN = server.getBaseUrl();
        R2Constants.PAY_DOMAIN = server.getBaseUrl();
        NewNetworkService.R2_SDK_GATEWAY_SERVER_ADDRESS = server.getBaseUrl() + "/";
        SdkConstant.SDK_FS_URL = server.getBaseUrl();
        FsApi.FS_URL = server.getBaseUrl();
        System.out.println("server stand-in: " + server.getBaseUrl());
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // setup() drives create, start and resume, so the launcher's onCreate, with its listener
        // set first, has run before the logs are read.
        Activity launcher = Robolectric.buildActivity(ExampleLaunchActivity.class).setup().get();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FusionSDK")) {
            System.out.println("fusion log: " + item.msg);
        }
        print("launcher", launcher);
        // Robolectric records started activities instead of launching them. This takes the next
        // one recorded, or null when the launcher started none.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("launcher finished: " + launcher.isFinishing() + ", next: " + next);
        if (next != null) {
            print("game", Robolectric.buildActivity(GameActivity.class, next).setup().get());
            // Only the newest dialog is checked, so an older one that is still showing is not
            // printed.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("dialog " + dialog.getClass().getSimpleName() + " over the game:");
                print(dialog.getWindow().getDecorView(), "  ");
            }
        }
        server.stop();
    }

    private static void print(String screen, Activity activity) {
        System.out.println("screen " + screen + ":");
        print(activity.findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        String what = view.getClass().getSimpleName();
        if (view instanceof TextView) {
            // Text views add their text in quotes, image views add their tag and drawable, and any
            // other view prints only its class name.
            what += " \"" + ((TextView) view).getText() + "\"";
        } else if (view instanceof ImageView) {
            what += " tag=" + view.getTag() + " image=" + ((ImageView) view).getDrawable();
        }
        System.out.println(indent + what);
        if (view instanceof ViewGroup) {
            // The tree is walked depth first, each level indented two spaces more than its parent.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
