/*
 * Holds one video's data as strings, including size, page and length, plus a cache flag and a
 * download progress value. No method parses, checks or converts any of them; every field is read
 * and written directly through its getter and setter.
 */
package com.cyrolix.ar.model;

public class VideoModel {
    private String Id;

    private String VideoName;
    /**
     * Size, page and length are kept as strings, so any numeric use must parse them elsewhere.
     */
    private String VideoSize;
    private String VideoPage;
    private String VideoLength;
    private String ThumbnailPath;
    private String VideoPath;
    private String PageImage;
    private String BookId;

    /**
     * Read and written through getIsCaChe and setIsCaChe rather than isIsCaChe; false on a new
     * instance from the no-argument constructor.
     */
    private boolean isCaChe;

    /**
     * No range is enforced; a new instance from the no-argument constructor starts at 0.0.
     */
    private float videoDownloadProgress;

    /**
     * Takes all eleven fields in declaration order and assigns each one unchanged.
     */
    public VideoModel(String Id, String VideoName, String VideoSize,
            String VideoPage, String VideoLength, String ThumbnailPath,
            String VideoPath, String PageImage, String BookId, boolean isCaChe,
            float videoDownloadProgress) {
        this.Id = Id;
        this.VideoName = VideoName;
        this.VideoSize = VideoSize;
        this.VideoPage = VideoPage;
        this.VideoLength = VideoLength;
        this.ThumbnailPath = ThumbnailPath;
        this.VideoPath = VideoPath;
        this.PageImage = PageImage;
        this.BookId = BookId;
        this.isCaChe = isCaChe;
        this.videoDownloadProgress = videoDownloadProgress;
    }

    /**
     * Leaves every string null, isCaChe false and videoDownloadProgress 0.0.
     */
    public VideoModel() {
    }

    public String getId() {
        return this.Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getVideoName() {
        return this.VideoName;
    }

    public void setVideoName(String VideoName) {
        this.VideoName = VideoName;
    }

    public String getVideoSize() {
        return this.VideoSize;
    }

    public void setVideoSize(String VideoSize) {
        this.VideoSize = VideoSize;
    }

    public String getVideoPage() {
        return this.VideoPage;
    }

    public void setVideoPage(String VideoPage) {
        this.VideoPage = VideoPage;
    }

    public String getVideoLength() {
        return this.VideoLength;
    }

    public void setVideoLength(String VideoLength) {
        this.VideoLength = VideoLength;
    }

    public String getThumbnailPath() {
        return this.ThumbnailPath;
    }

    public void setThumbnailPath(String ThumbnailPath) {
        this.ThumbnailPath = ThumbnailPath;
    }

    public String getVideoPath() {
        return this.VideoPath;
    }

    public void setVideoPath(String VideoPath) {
        this.VideoPath = VideoPath;
    }

    public String getPageImage() {
        return this.PageImage;
    }

    public void setPageImage(String PageImage) {
        this.PageImage = PageImage;
    }

    public String getBookId() {
        return this.BookId;
    }

    public void setBookId(String BookId) {
        this.BookId = BookId;
    }

    public boolean getIsCaChe() {
        return this.isCaChe;
    }

    public void setIsCaChe(boolean isCaChe) {
        this.isCaChe = isCaChe;
    }


    public float getVideoDownloadProgress() {
        return videoDownloadProgress;
    }

    /**
     * Accepts any float, including negative values or values above any expected maximum, without
     * clamping.
     */
    public void setVideoDownloadProgress(float videoDownloadProgress) {
        this.videoDownloadProgress = videoDownloadProgress;
    }
}
