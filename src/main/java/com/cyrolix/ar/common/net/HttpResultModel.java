/*
 * Holds a reply's status code, error message and raw Data value, as filled in by HttpResultInfo.
 */
package com.cyrolix.ar.common.net;

public class HttpResultModel {

    public HttpResultModel() {
    }

    private int ResponseStatus;
    private String ErrorMessage;
    private Object Data;

    public void setResponseStatus(int responseStatus) {
        this.ResponseStatus = responseStatus;
    }

    public int getResponseStatus() {
        return ResponseStatus;
    }

    public void setErrorMessage(String errorMessage) {
        this.ErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public String getData() {
        // Data.equals(null) is true for JSONObject.NULL, which org.json uses for a JSON null. That
        // case and a missing value both give an empty string; any other value gives its text, so
        // an array or object comes back as JSON.
        return (Data == null || Data.equals(null)) ? "" : Data.toString();
    }

    public void setData(Object data) {
        this.Data = data;
    }

    @Override
    public String toString() {
        return "HttpResultModel{"
                + "ResponseStatus=" + ResponseStatus
                + ", ErrorMessage='" + ErrorMessage + '\''
                + ", Data=" + Data + '}';
    }
}
