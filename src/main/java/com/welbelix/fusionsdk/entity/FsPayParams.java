/*
 * Mutable bean that the game fills with setters before paying; FsApi.createOrder reads goods id,
 * name, description, count, money and pay type from it, but not exchangeGoldRate.
 */
package com.welbelix.fusionsdk.entity;

/**
 * What the game pays for, as it hands it to the fusion pay (PayHelper.pay).
 */
public class FsPayParams {

    /**
     * Unset fields keep Java defaults (0.0 money, null strings, 0 count and rate), and createOrder
     * puts them in its request map unchanged.
     */
    private double payMoney;
    private String goodsName;
    private String goodsDesc;
    private String goodsId;
    private int goodsCount;
    private int exchangeGoldRate;
    /**
     * An int code the game picks; createOrder forwards it as the payType field without checking
     * it.
     */
    private int payType;

    public double getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public int getExchangeGoldRate() {
        return exchangeGoldRate;
    }

    public void setExchangeGoldRate(int exchangeGoldRate) {
        this.exchangeGoldRate = exchangeGoldRate;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
