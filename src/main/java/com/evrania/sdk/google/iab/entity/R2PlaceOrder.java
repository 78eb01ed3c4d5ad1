/*
 * Builds the request that creates a pre-order on the payment server. The constructor captures the
 * product, user, server, channel transaction, role and game_cno values. buildRequestParams appends
 * them to whatever the base class supplies, and getUrl resolves the endpoint from the context. The
 * getters return the captured values unchanged.
 */
package com.evrania.sdk.google.iab.entity;

import android.content.Context;

import com.evrania.sdk.config.R2PayRequestURL;
import com.evrania.sdk.entity.RequestParamsMap;

/**
* @ClassName: R2PlaceOrder
* @Description: request for creating a pre-order
 */
public class R2PlaceOrder extends BaseRequest{
    
    /**
     * These are the form keys sent to the server, and each value below is posted under its exact
     * name, so renaming a constant changes the wire format.
     */
    private static final String _PRODUCTID = "productId";
    private static final String _USERID = "userid";
    private static final String _SERVERID = "server";
    /**
     * 渠道订单号
     */
    private static final String _MOBILE_TRANSID = "mobile_transid";
    /**
     * 角色id
     */
    private static final String _ROLEID = "role";
    private static final String _GAME_CNO = "game_cno";
    private String productId="";
    private String userId="";
    private String serverId="";
    private String mobile_transid="";
    private String roleId="";
    private String gamecno = "";
    
    /**
     * Arguments are stored as given, so a null argument replaces the empty-string default and is
     * passed on to the params map as null.
     */
    public R2PlaceOrder(Context context,String productId,String userId,String serverId,String mobile_transid,String roleId, String gamecno)
    {
        super(context);
        this.productId=productId;
        this.userId=userId;
        this.serverId=serverId;
        this.mobile_transid=mobile_transid;
        this.roleId=roleId;
        this.gamecno = gamecno;
    }
    @Override
    protected RequestParamsMap buildRequestParams() {
        // Starting from the base map keeps the common fields; the six put calls add the order
        // fields after them, and any key the base map already holds is overwritten.
        RequestParamsMap params = super.buildRequestParams();
        params.put(_PRODUCTID, this.productId);
        params.put(_USERID, this.userId);
        params.put(_SERVERID, this.serverId);
        params.put(_MOBILE_TRANSID, this.mobile_transid);
        params.put(_ROLEID, this.roleId);
        params.put(_GAME_CNO, this.gamecno);
        return params;
    }
    @Override
    public String getUrl() {
        // ctx is inherited from the base class, as it is not declared here.
        return R2PayRequestURL.getPlaceOrderUrl(ctx);
    }
    /**
     * @Description: getters
     */
    public String getProductId() {
        return productId;
    }
    public String getUserId() {
        return userId;
    }
    public String getServerId() {
        return serverId;
    }
    public String getRoleId() {
        return roleId;
    }
	public String getMobile_transid() {
		return mobile_transid;
	}
    public String getGameCno() {
        return gamecno;
    }
}
