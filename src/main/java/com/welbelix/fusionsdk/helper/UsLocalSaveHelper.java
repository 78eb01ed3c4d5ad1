package com.welbelix.fusionsdk.helper;

import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.listener.FusionSDKListener;

/**
 * What the fusion layer keeps for the game: its listener and the logged-in account id.
 */
public final class UsLocalSaveHelper {
    private static final UsLocalSaveHelper instance = new UsLocalSaveHelper();

    private FusionSDKListener usListener;
    private String accountID;
    private FsOrderInfo usOrderInfo;

    public static UsLocalSaveHelper getInstance() {
        return instance;
    }

    public FusionSDKListener getUsListener() {
        return usListener;
    }

    public void setUsListener(FusionSDKListener usListener) {
        this.usListener = usListener;
    }

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    /** Keeps the order being paid. */
    public void setUsOrderInfo(FsOrderInfo usOrderInfo) {
        this.usOrderInfo = usOrderInfo;
    }
}
