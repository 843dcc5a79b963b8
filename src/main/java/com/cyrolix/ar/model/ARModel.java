package com.cyrolix.ar.model;

/**
 * One entry of "images" in a target JSON that DownloadTaskService writes: the local image path and
 * the name the tracker reports, which is a FileCacheModel id.
 */
public class ARModel {
    private String image;
    private String name;

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }
}
