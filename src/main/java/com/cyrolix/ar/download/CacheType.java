/*
 * Plain int constants name the download states from 0 (wait) to 5 (error), stored in
 * FileCacheModel's cacheType.
 */
package com.cyrolix.ar.download;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 缓存图片的类型
 *
 */
public class CacheType {
    /**
     * 下载等待
     */
    public static final int CACHE_TYPE_WAIT = 0;
    /**
     * 开始下载
     */
    public static final int CACHE_TYPE_START = 1;
    /**
     * 下载进行
     */
    public static final int CACHE_TYPE_PROGRESS = 2;
    /**
     * 下载完毕
     */
    public static final int CACHE_TYPE_FINISHED = 3;
    /**
     * 下载暂停
     */
    public static final int CACHE_TYPE_PAUSE = 4;
    /**
     * 下载失败
     */
    public static final int CACHE_TYPE_ERROR = 5;

    /**
     * SOURCE retention drops this annotation at compile time, and it has no members, so it adds no
     * runtime check on these ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface cacheFile {

    }

}
