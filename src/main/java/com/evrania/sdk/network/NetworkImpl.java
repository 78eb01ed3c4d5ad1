/*
 * Checks the request data and URL, logs both, and sends them one or more times through
 * NetworkService by way of an AdapterRequest.
 */
package com.evrania.sdk.network;

import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.request.AdapterRequest;
import com.evrania.sdk.entity.request.RequestData;

public class NetworkImpl {

	public static String request_with_times(RequestData rd, String url, int times) {
		// Null is returned without a network call when rd is null or url is null or empty.
		String data = null;
		if(rd != null && url != null && !"".equals(url)) {
		    // A zero or negative count is raised to one, so at least one attempt is made.
		    if(times <= 0){
		        times = 1;
		    }
		    R2Logger.i("NetworkImpl(request url) => "+url);
		    R2Logger.i("NetworkImpl(request data) => "+rd.toString());
		    data = NetworkService.sendRequest(new AdapterRequest(rd,url, times));
		}
		return data;
	}

}
