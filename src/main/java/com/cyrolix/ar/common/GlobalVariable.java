/*
 * A lazily created singleton that reads and writes four configuration strings: the registration
 * API URL, the space URL, the file URL and the app id. They live in ApiHttpSPUtils storage under
 * one store name, and each has its own key; both the store name and the keys are looked up from
 * string resources. Getters pass an empty default, and setters reject null or empty input. Every
 * call goes through BaseApplication.getContext(), so the application context must exist before any
 * accessor is used.
 */
package com.cyrolix.ar.common;

import android.content.Context;
import android.text.TextUtils;

import com.cyrolix.ar.R;
import com.cyrolix.ar.common.net.ApiHttpSPUtils;

public class GlobalVariable {

    private static GlobalVariable instance;

    private GlobalVariable() {
    }

    /**
     * The lock is taken on every call, so only one instance is ever created, even when threads
     * race.
     */
    public static GlobalVariable getInstance() {
        synchronized (GlobalVariable.class) {
            if (instance == null) {
                instance = new GlobalVariable();
            }
            return instance;
        }
    }

    /**
     * Any failure to load the resource is logged and yields the empty string instead of an
     * exception.
     */
    private String getResourcesString(Context context, int id) {
        String str = "";
        try {
            str = context.getResources().getString(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
    /**
     * 获取注册apiUrl
     */
    public String getApiUrl() {
        // The stored value is cast to String, so whatever was saved under this key must be a
        // String.
        return (String) ApiHttpSPUtils.get(BaseApplication.getContext(),
                getResourcesString(BaseApplication.getContext(), R.string.key_path_soft_info),
                getResourcesString(BaseApplication.getContext(), R.string.key_value_api_url),
                "");
    }
    /**
     * 设置注册apiUrl
     */
    public void setApiUrl(String apiUrl) {
        // TextUtils.isEmpty is true for both null and "", so either input throws
        // NullPointerException and leaves the stored value untouched.
        if (TextUtils.isEmpty(apiUrl)) {
            throw new NullPointerException("apiUrl参数为空");
        }
        // Uses the same store name and key as getApiUrl, so the getter returns exactly what is
        // written here.
        ApiHttpSPUtils.put(
                BaseApplication.getContext(),
                getResourcesString(BaseApplication.getContext(), R.string.key_path_soft_info),
                getResourcesString(BaseApplication.getContext(), R.string.key_value_api_url),
                apiUrl);
    }

    /**
     * 获取空间url
     */
    public String getSoftApiUrl() {
        // Uses the space-URL key within the shared store.
        return (String) ApiHttpSPUtils.get(BaseApplication.getContext(),
                getResourcesString(BaseApplication.getContext(), R.string.key_path_soft_info),
                getResourcesString(BaseApplication.getContext(), R.string.key_value_pref_item_api_url),
                "");
    }

    /**
     * 设置空间url
     */
    public void setSoftApiUrl(String apiUrl) {
        if (TextUtils.isEmpty(apiUrl)) {
            throw new NullPointerException("apiUrl参数为空");
        }
        ApiHttpSPUtils.put(
                BaseApplication.getContext(),
                getResourcesString(BaseApplication.getContext(), R.string.key_path_soft_info),
                getResourcesString(BaseApplication.getContext(), R.string.key_value_pref_item_api_url),
                apiUrl);
    }

    /**
     * 获取文件url
     */
    public String getFileApiUrl() {
        // Uses the file-URL key within the shared store.
        return (String) ApiHttpSPUtils.get(BaseApplication.getContext(),
                getResourcesString(BaseApplication.getContext(), R.string.key_path_soft_info),
                getResourcesString(BaseApplication.getContext(), R.string.key_value_file_url),
                "");
    }

    /**
     * 设置文件url
     */
    public void setFileApiUrl(String apiUrl) {
        if (TextUtils.isEmpty(apiUrl)) {
            throw new NullPointerException("apiUrl参数为空");
        }
        ApiHttpSPUtils.put(
                BaseApplication.getContext(),
                getResourcesString(BaseApplication.getContext(), R.string.key_path_soft_info),
                getResourcesString(BaseApplication.getContext(), R.string.key_value_file_url),
                apiUrl);
    }

    /**
     * 获取注册appId
     */
    public String getAppId() {
        // Uses the app-id key within the shared store.
        return (String) ApiHttpSPUtils.get(BaseApplication.getContext(),
                getResourcesString(BaseApplication.getContext(), R.string.key_path_soft_info),
                getResourcesString(BaseApplication.getContext(), R.string.key_value_pref_item_app_id),
                "");
    }
    /**
     * 设置注册appId
     */
    public void setAppId(String appId) {
        if (TextUtils.isEmpty(appId)) {
            throw new NullPointerException("apiUrl参数为空");
        }
        ApiHttpSPUtils.put(
                BaseApplication.getContext(),
                getResourcesString(BaseApplication.getContext(), R.string.key_path_soft_info),
                getResourcesString(BaseApplication.getContext(), R.string.key_value_pref_item_app_id),
                appId);
    }

}
