/*
 * Prints each event the fusion layer reports to the game on standard output, and keeps no state,
 * so the calls may come in any order.
 */
package com.example.game;

import com.welbelix.fusionsdk.listener.FusionSDKListener;

/** Prints what the fusion layer reports to the game. */
public class ExampleListener implements FusionSDKListener {
    @Override
    public void onLoginSuccess(String loginAccount) {
        System.out.println("game: login " + loginAccount);
    }

    @Override
    public void onLogout() {
        System.out.println("game: logout");
    }

    @Override
    public void onPaySuccess() {
        System.out.println("game: pay success");
    }

    @Override
    public void onPayFailed(int code, int subCode, String msg) {
        // A failure prints as code/subCode and then the message, for example "3/12 timeout".
        System.out.println("game: pay failed " + code + "/" + subCode + " " + msg);
    }
}
