/*
 * Wraps a single ARModel under the name images, set by the constructor and replaceable through its
 * setter.
 */
package com.cyrolix.ar.model;

public class ARDataModel {
    private ARModel images;

    public ARDataModel(ARModel images){
        this.images = images;
    }


    public ARModel getImages() {
        return images;
    }

    public void setImages(ARModel images) {
        this.images = images;
    }
}
