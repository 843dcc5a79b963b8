/*
 * Mutable record of one download: its source URL, where the result is stored, its type and how far
 * it has got. Instances are created only through Builder, whose fluent setters collect values that
 * build() copies into a new object through its setters. Unset fields keep the Java defaults null,
 * 0 or 0f. DownloadTask holds a reference to one instance, reads its URL, cache location and file
 * type, and writes progress and cacheType on that same object before passing it to each listener
 * callback. A listener therefore sees live state rather than a snapshot.
 */
package com.cyrolix.ar.download;

public class FilePoint {

    /**
     * 批次id
     */
    private String batchId;

    /**
     * 总的任务数
     */
    private int allTaskCount;

    /**
     * 当前批次完成的任务数
     */
    private int currentTaskFinishedCount;

    /**
     * 文件
     */
    private String fileId;

    private String valueId;

    private String distinguishUrl;

    /**
     * 文件下载地址
     */
    private String url;
    /**
     * Directory of the finished file; DownloadTask also puts the .tmp file and the per-shard
     * .cache files here, creating the directory if it is missing.
     */
    private String cacheFilePath;
    /**
     * Final file name. The temp file is this name plus .tmp, and each resume record is thread<i>_
     * plus this name plus .cache.
     */
    private String cacheFileName;
    /**
     * Set by DownloadTask to a CacheType value as the download moves through progress, pause and
     * finish.
     */
    private int cacheType;
    /**
     * Chooses which HTTP status DownloadTask accepts for the range request: 200 for 0 and 1, 206
     * for 2.
     */
    private int fileType;
    /**
     * Fraction from 0 to 1 of the content length written so far, updated on each progress message.
     */
    private float progress;

    public String getValueId() {
        return valueId;
    }

    public void setValueId(String valueId) {
        this.valueId = valueId;
    }

    public String getDistinguishUrl() {
        return distinguishUrl;
    }

    public void setDistinguishUrl(String distinguishUrl) {
        this.distinguishUrl = distinguishUrl;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }


    /**
     * The constructor is private, so Builder is the only way to create instances; every field is
     * copied through its setter.
     */
    private FilePoint(Builder builder) {
        setBatchId(builder.batchId);
        setAllTaskCount(builder.allTaskCount);
        setCurrentTaskFinishedCount(builder.currentTaskFinishedCount);
        setFileId(builder.fileId);
        setValueId(builder.valueId);
        setDistinguishUrl(builder.distinguishUrl);
        setUrl(builder.url);
        setCacheFilePath(builder.cacheFilePath);
        setCacheFileName(builder.cacheFileName);
        setCacheType(builder.cacheType);
        setFileType(builder.fileType);
        setProgress(builder.progress);
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public int getAllTaskCount() {
        return allTaskCount;
    }

    public void setAllTaskCount(int allTaskCount) {
        this.allTaskCount = allTaskCount;
    }

    public int getCurrentTaskFinishedCount() {
        return currentTaskFinishedCount;
    }

    public void setCurrentTaskFinishedCount(int currentTaskFinishedCount) {
        this.currentTaskFinishedCount = currentTaskFinishedCount;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCacheFilePath() {
        return cacheFilePath;
    }

    public void setCacheFilePath(String cacheFilePath) {
        this.cacheFilePath = cacheFilePath;
    }

    public String getCacheFileName() {
        return cacheFileName;
    }

    public void setCacheFileName(String cacheFileName) {
        this.cacheFileName = cacheFileName;
    }

    public int getCacheType() {
        return cacheType;
    }

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    /**
     * Each setter returns the same Builder so calls can be chained, and values never set stay at
     * their defaults.
     */
    public static final class Builder {
        private String batchId;
        private int allTaskCount;
        private int currentTaskFinishedCount;
        private String fileId;
        private String valueId;
        private String distinguishUrl;
        private String url;
        private String cacheFilePath;
        private String cacheFileName;
        private int cacheType;
        private int fileType;
        private float progress;

        public Builder() {
        }

        public Builder batchId(String val) {
            batchId = val;
            return this;
        }

        public Builder allTaskCount(int val) {
            allTaskCount = val;
            return this;
        }

        public Builder currentTaskFinishedCount(int val) {
            currentTaskFinishedCount = val;
            return this;
        }

        public Builder fileId(String val) {
            fileId = val;
            return this;
        }

        public Builder valueId(String val) {
            valueId = val;
            return this;
        }

        public Builder distinguishUrl(String val) {
            distinguishUrl = val;
            return this;
        }

        public Builder url(String val) {
            url = val;
            return this;
        }

        public Builder cacheFilePath(String val) {
            cacheFilePath = val;
            return this;
        }

        public Builder cacheFileName(String val) {
            cacheFileName = val;
            return this;
        }

        public Builder cacheType(int val) {
            cacheType = val;
            return this;
        }

        public Builder fileType(int val) {
            fileType = val;
            return this;
        }

        /**
         * Each call returns a new FilePoint, so one Builder can produce several independent
         * instances.
         */
        public FilePoint build() {
            return new FilePoint(this);
        }

        public Builder progress(float val) {
            progress = val;
            return this;
        }
    }
}
