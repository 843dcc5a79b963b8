/*
 * Holds one cached download entry: the remote url, the batch it belongs to, local paths for the
 * file, its json config and a recognition image, plus an integer file category and an integer
 * cache state. It is a plain mutable bean with no validation, so any value passes through the
 * constructor and setters unchanged, including null paths and out-of-range ints.
 */
package com.cyrolix.ar.db;

public class FileCacheModel {

    /**
     * id 唯一标识
     */
    private String id;
    /**
     * 这个缓原文件属于哪个批次
     */
    private String batchId;
    /**
     * 原文件地址
     */
    private String url;
    /**
     * 原文件的本机地址
     */
    private String localFilePath;
    /**
     * json 配置文件本机地址
     */
    private String localJsonPath;
    /**
     * 如果是 识别图,这个识别图的本机地址
     */
    private String localDistinguishPath;
    /**
     * 这个文件的分类,是AR识别图,AR 模型,还是 模型识别图
     */
    private int fileType;
    /**
     * 缓存的类型,是等待,开始,结束,进度中,等等
     */
    private int cacheType;

    /**
     * Both trailing parameters are ints, so swapping fileType and cacheType compiles silently;
     * keep the argument order exactly as declared.
     */
    public FileCacheModel(String id, String batchId, String url, String localFilePath,
            String localJsonPath, String localDistinguishPath, int fileType, int cacheType) {
        this.id = id;
        this.batchId = batchId;
        this.url = url;
        this.localFilePath = localFilePath;
        this.localJsonPath = localJsonPath;
        this.localDistinguishPath = localDistinguishPath;
        this.fileType = fileType;
        this.cacheType = cacheType;
    }

    /**
     * Leaves every string null and both ints 0, and a cacheType of 0 equals
     * CacheType.CACHE_TYPE_WAIT, so a bare instance reads as waiting.
     */
    public FileCacheModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public String getLocalJsonPath() {
        return localJsonPath;
    }

    public void setLocalJsonPath(String localJsonPath) {
        this.localJsonPath = localJsonPath;
    }

    public String getLocalDistinguishPath() {
        return localDistinguishPath;
    }

    public void setLocalDistinguishPath(String localDistinguishPath) {
        this.localDistinguishPath = localDistinguishPath;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getCacheType() {
        return cacheType;
    }

    /**
     * Nothing restricts the value to the CacheType range 0 to 5.
     */
    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }
}
