package com.evrania.sdk.facebook.util;

import com.facebook.FacebookRequestError;
import com.facebook.GraphResponse;
import com.evrania.sdk.facebook.entity.FbError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A GraphResponse's wrapper that parse the GraphResponse, read and store its information.
 * We can also access the error of the GraphResponse.
 */
public class FbGraphResponse {
	
	/**
	 * After construction, either error is set or the data is set, never both. When error is null,
	 * responseJSON is non-null for a single response.
	 */
	private FbError error;
	private JSONObject responseJSON;
	private List<JSONObject> responseJSONs;
	
	/**
	 * Create an Object that wraps the GraphResponse.
	 * Valid the GraphResponse and set the response JSONObject or parse the error.
	 * Access the JSONObject or FbError throw getters.
	 * @param graphResponse
	 */
	FbGraphResponse(GraphResponse graphResponse){
		this.validGraphResponse(graphResponse);
	}
	
	/**
	 * Create an Object that wraps a list of GraphResponse.
	 * Valid the GraphResponse and add the JSONObject to the list, 
	 * otherwise break and reset the list if an error occurs.
	 * Access the List<JSONObject> or FbError throw getters.
	 * @param graphResponses
	 */
	FbGraphResponse(List<GraphResponse> graphResponses){
		this.validGraphResponses(graphResponses);
	}
	
	/**
	 * Retrieve the JSON response object of the GraphResponse and determine 
	 * if the GraphResponse has an error too.
	 * If the GraphResponse is valid, set up data to responseJSON
	 * otherwise set up data to error
	 * @param graphResponse
	 */
	private void validGraphResponse(GraphResponse graphResponse) {
		this.error = this.parseErrorFromGraphResponse(graphResponse);
		if(this.error == null){// No error
			this.responseJSON = graphResponse.getJSONObject();
		}
	}

	/**
	 * Parse a GraphResponse to FbError
	 * @param graphResponse
	 * @return FbError
	 */
	private FbError parseErrorFromGraphResponse(GraphResponse graphResponse){
		FbError fbError = null;
		if(graphResponse==null){
			fbError = new FbError(-7005, "GRAPH RESPONSE IS NULL");
		}else{
			// Only a missing JSON body counts as failure. A response carrying both a body and an
			// error is treated as success.
			if(graphResponse.getJSONObject()==null){
				FacebookRequestError graphError = graphResponse.getError();
				if(graphError==null){
					fbError = new FbError(-7004, "GRAPH RESPONSE ERROR IS NULL");
				}else{
					int errorCode = 0;
					try{
						if(graphError.getErrorCode()<0){
							// The code is prefixed with 77, keeping the sign. For example, 190
							// becomes 77190 and -5 becomes -775. No result can equal the local
							// codes -7004 or -7005.
							errorCode = Integer.parseInt("-77" + (-1)*graphError.getErrorCode());
						}else{
							errorCode = Integer.parseInt("77" + graphError.getErrorCode());
						}
					}catch(Exception e){
						e.printStackTrace();
						// The prefixed string can exceed int range. For example, 12345678 would
						// become 7712345678, so parseInt throws and the raw code is kept.
						errorCode = graphError.getErrorCode();
					}
					fbError = new FbError(errorCode, graphError.toString());
				}
			}
		}
	
		return fbError;
	}

	/**
	 * Valid a list of GraphResponses that is provided by the caller and add the JSONObjects to responseJSONs,
	 * otherwise break and reset the list if an error occurs.
	 * @param graphResponses
	 */
	private void validGraphResponses(List<GraphResponse> graphResponses) {
		// An empty list gives an empty, non-null list and no error. A null list throws here.
		this.responseJSONs = new ArrayList<JSONObject>();
		FbError fbError = null;
		for (GraphResponse graphResponse : graphResponses) {
			fbError = this.parseErrorFromGraphResponse(graphResponse);
			if(fbError!=null){
				this.error = fbError;
				// The first failure discards the data gathered so far, and later responses are
				// never checked.
				this.responseJSONs = null;
				break;
			}else{
				this.responseJSONs.add(graphResponse.getJSONObject());
			}
		}
	}
	
	/**
	 * Returns the FbError of the GraphResponse, 
	 * return null if the GrapResponse contains no error.
	 * @return FbError|null
	 */
	public FbError getError(){
		return this.error;
	}
	
	/**
	 * Return the valid response of the Graph Response if it was valid, return null otherwise.
	 * @return the Json Object|null
	 */
	public JSONObject getResponseJSON(){
		return this.responseJSON;
	}
	
	/**
	 * Return a list of valid responses of a list of valid GraphResponses when it was valid, return null otherwise.
	 * @return a list of Json Object|null
	 */
	public List<JSONObject> getResponseJSONs(){
		return this.responseJSONs;
	}

}
