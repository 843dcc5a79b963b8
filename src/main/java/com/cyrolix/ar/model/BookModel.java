/*
 * Pairs a book id with its cover image string. Implementing Serializable lets instances pass
 * through Java object serialization.
 */
package com.cyrolix.ar.model;

import java.io.Serializable;

public class BookModel implements Serializable {
    private String Id;

    private String CoverImg;

    public String getId() {
        return this.Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getCoverImg() {
        return this.CoverImg;
    }

    public void setCoverImg(String CoverImg) {
        this.CoverImg = CoverImg;
    }
}
