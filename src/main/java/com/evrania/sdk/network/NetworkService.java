/*
 * Sends form-encoded POST requests over HttpURLConnection and returns the response body as a UTF-8
 * string, with an empty string standing for a failure or non-200 status. sendRequest retries
 * sendPostRequest until a non-empty body arrives. When the game is flagged as new in metadata,
 * sendPostRequest first has NewNetworkService rewrite the URL and body. sendNewPostRequest posts a
 * given URL and body directly. Both senders share buildConnection and receiveResponse.
 */
package com.evrania.sdk.network;

import android.text.TextUtils;

import com.evrania.sdk.common.utils.IOUtil;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.common.utils.R2Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class NetworkService {

    /**
     * Used for both the connect and read timeouts, in milliseconds, so one attempt can wait up to
     * 30 s in each phase.
     */
    private static int TIME_OUT = 30000;


    public static String sendRequest(NetworkRequestData rd) {
        // Methods other than POST skip the loop and return "".
        String result = "";
        String method = rd.getMethod();
        if("POST".equals(method)) {
            int times = rd.getRequestTimes();
            // Stops at the first non-empty body; e.g. with times 3, an empty response followed by
            // a JSON body ends after two calls. If every attempt comes back empty, the result is
            // "".
            for (int i = 0; i < times; i++) {
                result = sendPostRequest(rd);
                if (!TextUtils.isEmpty(result)) {
                    break;
                }
            }
        }
        return result;
    }

    public static String sendPostRequest(NetworkRequestData rd) {
    	String dataRet = "";
    	String url = rd.getUrl();
    	String data = rd.getParams();
        R2Logger.d("(NetworkService)request url => "+url);
        R2Logger.d("(NetworkService)request data => "+data);
        //NewNetworkService integration
        if(MetadataHelper.isNewGame(rd.getCtx())){
        	boolean converted = false;
        	HashMap<String, String> result = NewNetworkService.process(rd.getCtx(), url, data);
        	if(result != null && result.containsKey("url") && result.containsKey("data")){
        		String _url = result.get("url");
        		String _data = result.get("data");
        		if(!TextUtils.isEmpty(_url) && !TextUtils.isEmpty(_data)){
        			url = _url;
        			data = _data;
        			converted = true;
                    R2Logger.d("converted request url => "+url);
                    R2Logger.d("converted request data => "+data);
        		}
        	}
        	if(!converted) {
        		// A local JSON error is returned without contacting any server, so callers see
        		// code -500 instead of an empty string, and sendRequest's retry loop stops.
        		return "{\"code\":-500,\"message\":\"API is not supported in the new sdk server\"}";
        	}
        }
        HttpURLConnection connection = buildConnection(url);
        if (connection != null) {
            OutputStream outputStream = null;
            DataOutputStream outStream = null;
            try {
                // Getting the output stream opens the connection; the status is read in
                // receiveResponse only after the body has been flushed.
                outputStream = connection.getOutputStream();
                outStream = new DataOutputStream(outputStream);
                outStream.write(data.getBytes("utf-8"));
                outStream.flush();
                dataRet = receiveResponse(connection);
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            finally {
                // Both streams are closed and the connection disconnected whether or not the write
                // or read failed.
                IOUtil.closeStream(outputStream);
                IOUtil.closeStream(outStream);
                connection.disconnect();
            }
        }
        if(!TextUtils.isEmpty(dataRet)){
            R2Logger.d("sdk raw response => " + dataRet);
        }
        else {
            R2Logger.e("sdk raw response => null(empty)");
        }
        return dataRet;
    }
    
    /**
     * Makes one attempt with no metadata check, conversion or retry, and failures yield an empty
     * string.
     */
    public static String sendNewPostRequest(String url,String data) {
        String dataRet = "";
        R2Logger.d("new request url => "+url);
        R2Logger.d("new request data => "+data);
        HttpURLConnection connection = buildConnection(url);
        if (connection != null) {
            OutputStream outputStream = null;
            DataOutputStream outStream = null;
            try {
                outputStream = connection.getOutputStream();
                outStream = new DataOutputStream(outputStream);
                outStream.write(data.getBytes("utf-8"));
                outStream.flush();
                dataRet = receiveResponse(connection);
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            finally {
                IOUtil.closeStream(outputStream);
                IOUtil.closeStream(outStream);
                connection.disconnect();
            }
        }
        if(!TextUtils.isEmpty(dataRet)){
            R2Logger.d("sdk raw response => " + dataRet);
        }
        else {
            R2Logger.e("sdk raw response => null(empty)");
        }
        return dataRet;
    }

    private static HttpURLConnection buildConnection(String url) {
        // A malformed URL or a failed open is logged and gives null, which both senders treat as
        // no response.
        URL uri = null;
        HttpURLConnection connection = null;
        try {
            uri = new URL(url);
            connection = (HttpURLConnection) uri.openConnection();
            connection.setDoInput(true);
            // setDoOutput is needed before a request body can be written.
            connection.setDoOutput(true);
            connection.setConnectTimeout(TIME_OUT);
            connection.setReadTimeout(TIME_OUT);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        } catch (Exception e) {
            e.printStackTrace();
            connection = null;
        }
        return connection;
    }

    private static String receiveResponse(HttpURLConnection connection) {
        String result = "";
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            // getResponseCode waits for the status line; any status other than 200, including
            // other 2xx codes, leaves the result empty.
            int responseCode = connection.getResponseCode();
            R2Logger.d("HttpURLConnection responseCode => "+responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                outputStream = new ByteArrayOutputStream();
                int len = 0;
                byte[] buffer = new byte[1024];
                // read returns -1 at end of stream, which ends the loop. Bytes are collected
                // before decoding so that multibyte UTF-8 characters split across 1024-byte chunks
                // decode correctly.
                while ((len = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, len);
                }
                result = new String(outputStream.toByteArray(), "utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any read or decode failure gives an empty string, never partial text.
            result = "";
        } finally {
            IOUtil.closeStream(inputStream);
            IOUtil.closeStream(outputStream);
        }
        return result;
    }

}
