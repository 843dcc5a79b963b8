/*
 * Holds a publisher's id, name and Url as mutable strings; the no-argument constructor leaves all
 * three null. BookDetailModel.setPublisher copies getId into its publisherModelId, so that id acts
 * as the link key.
 */
package com.cyrolix.ar.model;

public class PublisherModel {
    private String Id;

    private String PublisherName;

    private String Url;

    public PublisherModel(String Id, String PublisherName, String Url) {
        this.Id = Id;
        this.PublisherName = PublisherName;
        this.Url = Url;
    }

    public PublisherModel() {
    }

    public String getId() {
        return this.Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getPublisherName() {
        return this.PublisherName;
    }

    public void setPublisherName(String PublisherName) {
        this.PublisherName = PublisherName;
    }

    public String getUrl() {
        return this.Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }
}
