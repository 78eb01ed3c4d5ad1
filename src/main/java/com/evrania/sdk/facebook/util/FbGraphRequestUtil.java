package com.evrania.sdk.facebook.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FbGraphRequestUtil {
	
	/**
	 * Request the profile with ids_for_business, falling back to the basic profile request on failure.
	 * @param context
	 * @return the GraphResponse
	 */
	private static GraphResponse requestProfileV2(Context context) {
		FbLogger.d("FbGraphRequestUtil.requestProfileV2(...) called");

		String graphPath = "/me";
		Bundle parameters = new Bundle();
		parameters.putString("fields", "id,name,ids_for_business");
		parameters.putString("limit", "100");
		GraphResponse graphResponse = requestSinglePage(graphPath, parameters, HttpMethod.GET);
		// Success needs no error, a JSON body and a non-empty id. Anything else falls back to the
		// basic request.
		boolean isSuccessful = false;
		if(graphResponse!=null){
			FacebookRequestError requestError = graphResponse.getError();
			JSONObject responseGraphObject = graphResponse.getJSONObject();
			if(requestError!=null){
				FbLogger.e("requestProfileV2.requestError => " + requestError);
			}else{
				if(responseGraphObject==null){
					FbLogger.e("requestProfileV2.responseGraphObject = null ");
				}else{
					FbLogger.d("requestProfileV2.GraphResponse => " + graphResponse);
					// A missing id defaults to "", so it is treated the same as an empty one.
					String tmp_fb_user_id = responseGraphObject.optString("id", "");
					if(!TextUtils.isEmpty(tmp_fb_user_id)){
						isSuccessful = true;
					}else{
						FbLogger.e("fb_user_id = null ");		
					}
				}
			}
		}
		
		if(!isSuccessful){
			// The fallback response replaces the first one entirely and is returned even if it
			// fails too. The caller cannot tell which request produced it.
			graphResponse = requestProfile(context);
		}
		
		return graphResponse;
	}

	/**
	 * Request basic Facebook profile information (id,name) of the current user.
	 * @param context
	 * @return the GraphResponse
	 */
	public static GraphResponse requestProfile(Context context) {
		FbLogger.e("FbGraphRequestUtil.requestProfile() called");

		String graphPath = "/me";
		Bundle parameters = new Bundle();
		parameters.putString("fields", "id,name");
		return requestSinglePage(graphPath, parameters, HttpMethod.GET);
	}

	/**
	 * Request all the game requests of the current user.
	 * @return a list of GraphResponse
	 */
	public static List<GraphResponse> requestAllGameRequests() {
		FbLogger.d("FbGraphUtil requestAllGameRequests() called");

		String graphPath = "/me/apprequests";
		Bundle parameters = new Bundle();
		// The page size only changes how many requests are made. For example, 60 requests at 25
		// per page take 3 calls.
		parameters.putString("limit", "25");
		return requestAllPages(graphPath, parameters, HttpMethod.GET);
	}

	/**
	 * Request all friends who are playing the same game of the current user.
	 * @return a list of GraphResponse
	 */
	public static List<GraphResponse> requestAllFriendsInGame() {
		FbLogger.d("FbGraphUtil requestAllFriendsInGame() called");

		String graphPath = "/me/friends";
		Bundle parameters = new Bundle();
		// For example, 120 friends at 50 per page take 3 calls, and all of them land in the
		// returned list.
		parameters.putString("limit", "50");
		return requestAllPages(graphPath, parameters, HttpMethod.GET);
	}

	/**
	 * Delete a specific game request of the current user.
	 * @param uniqueRequestId
	 * @return the GraphResponse
	 */
	public static GraphResponse deleteGameRequest(String uniqueRequestId) {
		FbLogger.d("FbGraphUtil deleteGameRequest() called");

		// The path is the id alone. A null id gives the path "/null".
		String graphPath = "/" + uniqueRequestId;
		Bundle parameters = new Bundle();
		return requestSinglePage(graphPath, parameters, HttpMethod.DELETE);
	}

	/**
	 * Creates and execute a graph request then return its response.
	 * @param graphPath
	 * @param parameters
	 * @param httpMethod
	 * @return the GraphResponse
	 */
	public static GraphResponse requestSinglePage(
			String graphPath, 
			Bundle parameters, 
			HttpMethod httpMethod) {
		// The token is read at call time, so a login or logout between calls changes which user is
		// queried.
		GraphRequest graphRequest = new GraphRequest(
				AccessToken.getCurrentAccessToken(), 
				graphPath,
				parameters, 
				httpMethod);
		
		// executeAndWait blocks until the response arrives, so these methods must run off the UI
		// thread, as FbAsyncTask does.
		return graphRequest.executeAndWait();
	}

	/**
	 * Creates and execute a graph request then return all pages.
	 * @param graphPath
	 * @param parameters
	 * @param httpMethod
	 * @return a list of GraphResponse
	 */
	public static List<GraphResponse> requestAllPages(String graphPath,
			Bundle parameters, HttpMethod httpMethod) {
		GraphRequest graphRequest = new GraphRequest(AccessToken
				.getCurrentAccessToken(), graphPath, parameters, httpMethod);

		List<GraphResponse> graphResponses = new ArrayList<GraphResponse>();
		requestAllPages(graphResponses, graphRequest);

		return graphResponses;
	}

	/**
	 * Executes the graph request and all pageing results and adds them to the given list.
	 * @param graphResponses
	 * @param graphRequest
	 */
	private static void requestAllPages(List<GraphResponse> graphResponses,
			GraphRequest graphRequest) {
		// Recursion stops when there is no next-page request. Each page costs one stack frame and
		// one blocking call.
		if (graphRequest != null) {
			GraphResponse graphResponse = graphRequest.executeAndWait();
			// The response is added before looking for a next page, so a failed page still ends up
			// in the list.
			graphResponses.add(graphResponse);
			requestAllPages(graphResponses, graphResponse
					.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT));
		}
	}

}
