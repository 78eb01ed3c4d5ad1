// Stand-in for the AppsFlyer SDK's AFInAppEventParameterName (plain, no network): event value names.
package com.appsflyer;

public class AFInAppEventParameterName {
    public static final String REVENUE = "af_revenue";
    public static final String CURRENCY = "af_currency";
    public static final String QUANTITY = "af_quantity";
    public static final String CONTENT_ID = "af_content_id";
    public static final String CONTENT = "af_content";
    public static final String RECEIPT_ID = "af_receipt_id";
    public static final String LEVEL = "af_level";
    public static final String SCORE = "af_score";
}
