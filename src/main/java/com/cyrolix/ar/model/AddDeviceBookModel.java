/*
 * Carries a book id and a device id as two mutable strings set together by the constructor.
 * Neither value is checked for null, emptiness or format.
 */
package com.cyrolix.ar.model;

public class  AddDeviceBookModel {
    private String BookId;
    private String DeviceId;

    public AddDeviceBookModel(String BookId, String DeviceId) {
        this.BookId = BookId;
        this.DeviceId = DeviceId;

    }

    public String getBookId() {
        return BookId;
    }

    public void setBookId(String BookId) {
        this.BookId = BookId;
    }


    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String DeviceId) {
        this.DeviceId = DeviceId;
    }
}
