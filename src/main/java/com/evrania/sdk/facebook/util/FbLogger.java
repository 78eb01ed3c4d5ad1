package com.evrania.sdk.facebook.util;

import com.evrania.sdk.common.utils.R2Logger;

/**
 * The SDK's logger under the Facebook part's name: d() and e() are inherited from it.
 */
public class FbLogger extends R2Logger {
}
