/*
 * Builds absolute request URLs for the book endpoints by appending fixed paths to one base URL.
 * The methods that take a book id percent-encode it with Uri.encode before it goes into the query
 * string, so "a b" becomes "bookId=a%20b".
 */
package com.cyrolix.ar.method;

import android.net.Uri;

import com.cyrolix.ar.common.GlobalVariable;

public class ARBookMethod {

    /**
     * Read once when the class initializes, so a later change to the base URL in GlobalVariable is
     * not seen here.
     */
    private static final String apiUrl = GlobalVariable.getInstance().getApiUrl();

    public static String getBookCoverImgList() {

        return apiUrl + "/api/Book/GetBookCoverImgList";

    }


    /**
     * 根据书的ID获取视频
     */
    public static String getVideoList(String bookId) {

        return String.format(apiUrl + "/api/Book/GetVideoList?bookId=%s", Uri.encode(bookId));

    }


    /***
     * 根据书的ID获取书的详情
     */
    public static String getBookDetail(String bookId) {

        return String.format(apiUrl + "/api/Book/GetBookDetail?bookId=%s", Uri.encode(bookId));

    }


    /**
     * 将书籍绑定到设备
     */
    public static String postBindDeviceBook() {

        return apiUrl + "/api/Book/BindDeviceBook";

    }

    public static String getJoyssomUrl() {

        return apiUrl + "/api/Book/GetJoyssomUrl";

    }

}
