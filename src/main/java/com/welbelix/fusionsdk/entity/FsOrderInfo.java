/*
 * Immutable record of a fusion-server order: all twelve fields are set once in the constructor,
 * and only the goods id, the server order id and the full string form can be read back.
 */
package com.welbelix.fusionsdk.entity;

/**
 * An order the fusion server created for a pay (see PayRequestCallback): what is paid for, and the
 * server's order id (usBillNo), notify url and ext.
 */
public class FsOrderInfo {

    /**
     * Amount as a double; toString prints it as Double.toString does, e.g. 6.0 for six.
     */
    private final double payMoney;
    private final String goodsName;
    private final String goodsDesc;
    private final String goodsId;
    private final int goodsCount;
    private final String usBillNo;
    private final String notifyUrl;
    private final String ext;
    private final int payStatus;
    private final int exchangeGoldRate;
    private final String channelBillNo;
    private final int payType;

    /**
     * Three adjacent String parameters (goodsName, goodsDesc, goodsId) and the runs of ints can be
     * swapped without a compile error, so callers must keep this order.
     */
    public FsOrderInfo(double payMoney, String goodsName, String goodsDesc, String goodsId, int goodsCount,
                       String usBillNo, String notifyUrl, String ext, int payStatus, int exchangeGoldRate,
                       String channelBillNo, int payType) {
        this.payMoney = payMoney;
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;
        this.goodsId = goodsId;
        this.goodsCount = goodsCount;
        this.usBillNo = usBillNo;
        this.notifyUrl = notifyUrl;
        this.ext = ext;
        this.payStatus = payStatus;
        this.exchangeGoldRate = exchangeGoldRate;
        this.channelBillNo = channelBillNo;
        this.payType = payType;
    }

    public String getGoodsId() {
        return goodsId;
    }

    /** The fusion server's order id. */
    public String getUsBillNo() {
        return usBillNo;
    }

    /**
     * Lists every field, notifyUrl and ext included, so a single log line shows the whole order.
     */
    @Override
    public String toString() {
        return "FsOrderInfo{payMoney=" + payMoney + ", goodsName=" + goodsName + ", goodsDesc=" + goodsDesc
                + ", goodsId=" + goodsId + ", goodsCount=" + goodsCount + ", usBillNo=" + usBillNo
                + ", notifyUrl=" + notifyUrl + ", ext=" + ext + ", payStatus=" + payStatus
                + ", exchangeGoldRate=" + exchangeGoldRate + ", channelBillNo=" + channelBillNo
                + ", payType=" + payType + "}";
    }
}
