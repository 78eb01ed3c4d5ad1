package com.evrania.sdk.google.games.util;

/**
 * The same helper as the Facebook part's: getId() is inherited from it.
 */
public class ThreadUtil extends com.evrania.sdk.facebook.util.ThreadUtil {
}
