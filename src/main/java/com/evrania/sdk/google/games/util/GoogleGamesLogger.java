package com.evrania.sdk.google.games.util;

import com.evrania.sdk.common.utils.R2Logger;

/**
 * The SDK's logger under the Google Games part's name: d() and e() are inherited from it.
 */
public class GoogleGamesLogger extends R2Logger {
}
