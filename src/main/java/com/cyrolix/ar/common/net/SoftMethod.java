/*
 * Builds request URLs from the base address in softUrl, URL-encoding the app id.
 */
package com.cyrolix.ar.common.net;

import android.net.Uri;

public class SoftMethod {

    /**
     * Public and not final, so any code may change it; each URL uses its value at call time.
     */
    public static String softUrl = "https://softapi.example/";

    /**
     * 根据AppId获取软件信息
     * @param appId
     * @param versionNum
     * @return
     */
    public static String getSoftInfo(String appId,int versionNum){
        // versionNum is filled in through %s, so it appears as its decimal text.
        return String.format(softUrl+"api/Soft/GetSoftInfo?appId=%s&versionNum=%s", Uri.encode(appId),versionNum);
    }

    /**
     * 获取服务器时间
     * @param appId
     * @return
     */
    public static String GetServerTimeUrl(String appId){
        return String.format(softUrl+"api/Time/GetServerTime?appId=%s", Uri.encode(appId));
    }

}
