// Stand-in for ONE store IAP's ProductDetail (plain, no network): a product of the stand-in store,
// which lists every asked product id, titled with its id.
package com.onestore.iap.api;

public class ProductDetail {

    private final String productId;
    private final String type;

    ProductDetail(String productId, String type) {
        this.productId = productId;
        this.type = type;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return productId;
    }

    @Override
    public String toString() {
        return "{productId:" + productId + ", type:" + type + "}";
    }
}
