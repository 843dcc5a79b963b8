/*
 * Turns a JSON reply into an HttpResultModel, either from a string or from an OkHttp response body
 * read as UTF-8. Both overloads read Data, ErrorMessage and ResponseStatus in that order.
 */
package com.cyrolix.ar.common.net;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResultInfo {

    public static HttpResultModel strToHttpResultModel(String jsonResult) {
        HttpResultModel httpResultModel = new HttpResultModel();
        JSONObject jsonObject = null;
        // A parse error stops at the failing field and is only printed. The model keeps what was
        // set before it and defaults for the rest: status 0 and null message or data.
        try {
            jsonObject = new JSONObject(jsonResult);
            httpResultModel.setData(jsonObject.get("Data"));
            httpResultModel.setErrorMessage(jsonObject.getString("ErrorMessage"));
            httpResultModel.setResponseStatus(jsonObject.getInt("ResponseStatus"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return httpResultModel;
    }
	
    public static HttpResultModel strToHttpResultModel(Response response) {
        HttpResultModel httpResultModel = new HttpResultModel();
        JSONObject jsonObject = null;
        try {
            // Reading the body consumes it, so this response cannot be read again afterwards.
            byte[] bb = response.body().bytes();
            String res = new String(bb, "UTF-8");
            jsonObject = new JSONObject(res);
            httpResultModel.setData(jsonObject.get("Data"));
            httpResultModel.setErrorMessage(jsonObject.getString("ErrorMessage"));
            httpResultModel.setResponseStatus(jsonObject.getInt("ResponseStatus"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return httpResultModel;
    }

}
