/*
 * Contract for a view that opens a shelf by book id and reports its book id.
 */
package com.cyrolix.ar.ui;

public interface IDistinguishView {
    public void openBookShelf(String bId);

    public String getBookId();
}
