/*
 * Shared GoogleGamesError for unavailable Google Play services. It is built once from the
 * GOOGLE_SERIVCES_UNAVAILABLE type's code and description.
 */
package com.evrania.sdk.google.games.constants;

import com.evrania.sdk.google.games.entity.GoogleGamesError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginError;

public class R2GMSConstants {

	public static final GoogleGamesError GOOGLE_PLAY_SERVICE_NOT_AVAILABLE_ERROR = new GoogleGamesError(
			R2GoogleGamesLoginError.TYPE.GOOGLE_SERIVCES_UNAVAILABLE.getCode(),
			R2GoogleGamesLoginError.TYPE.GOOGLE_SERIVCES_UNAVAILABLE.getDesc());
}
