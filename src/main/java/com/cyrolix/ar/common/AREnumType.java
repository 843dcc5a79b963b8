/*
 * Labels the kinds of cached AR files; DownloadBinder passes each constant's ordinal on as the
 * stored type code.
 */
package com.cyrolix.ar.common;

//AR相关标识
public enum AREnumType {
    DISTINGGUISH_COVER_ICON(0),//识别图封面标识
    DISTINGGUISH_ICON(1),//识别图标识
    VIDEO_CACHE_FILE(2);//视频缓存


    private int type;
    AREnumType(int type){
        this.type=type;
    }

}
