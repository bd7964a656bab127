package com.pgyersdk.javabean;

/**
 * Stand-in for the Pgyer update SDK's AppBean (update service, not rebuilt): a published version.
 */
public class AppBean {

    private String versionCode;
    private String releaseNote;
    private String downloadURL;

    public AppBean(String versionCode, String releaseNote, String downloadURL) {
        this.versionCode = versionCode;
        this.releaseNote = releaseNote;
        this.downloadURL = downloadURL;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getDownloadURL() {
        return downloadURL;
    }
}
