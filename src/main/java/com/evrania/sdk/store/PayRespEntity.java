/*
 * Pay callback result; cno carries the order number.
 */
package com.evrania.sdk.store;

public class PayRespEntity {

    /**
     * 订单号
     */
    public String cno;
}
