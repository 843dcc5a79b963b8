/*
 * Data holder for software info: an API address, a file address and a nested model of a newer
 * version with its number, name, download path and upload log. It has only getters and setters.
 */
package com.cyrolix.ar.common.net;

public class SoftInfoModel {

    private String ApiUrl;
    private String FileUrl;
    /**
     * Null until setNewVersion is called.
     */
    private NewVersionModel NewVersion;

    public String getApiUrl() {
        return ApiUrl;
    }

    public void setApiUrl(String ApiUrl) {
        this.ApiUrl = ApiUrl;
    }

    public String getFileUrl() {
        return FileUrl;
    }

    public void setFileUrl(String FileUrl) {
        this.FileUrl = FileUrl;
    }

    public NewVersionModel getNewVersion() {
        return NewVersion;
    }

    public void setNewVersion(NewVersionModel NewVersion) {
        this.NewVersion = NewVersion;
    }

    /**
     * Static nested class, so it can be created without an enclosing SoftInfoModel instance.
     */
    public static class NewVersionModel {

        /**
         * Stored as an int, like the versionNum that SoftMethod.getSoftInfo takes.
         */
        private int VersionNum;
        private String VersionName;
        private String DownloadPath;
        private String UploadLog;

        public int getVersionNum() {
            return VersionNum;
        }

        public void setVersionNum(int VersionNum) {
            this.VersionNum = VersionNum;
        }

        public String getVersionName() {
            return VersionName;
        }

        public void setVersionName(String VersionName) {
            this.VersionName = VersionName;
        }

        public String getDownloadPath() {
            return DownloadPath;
        }

        public void setDownloadPath(String DownloadPath) {
            this.DownloadPath = DownloadPath;
        }

        public String getUploadLog() {
            return UploadLog;
        }

        public void setUploadLog(String UploadLog) {
            this.UploadLog = UploadLog;
        }
    }
}
