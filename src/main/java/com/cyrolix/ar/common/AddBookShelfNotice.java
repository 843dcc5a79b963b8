package com.cyrolix.ar.common;

/**
 * 书架有变化（加入、删除书籍或清除缓存），书架列表重新读取本地数据
 */
public class AddBookShelfNotice {

    /**
     * Posting an instance is the whole signal; every poster passes "" and no receiver reads it.
     */
    public AddBookShelfNotice(String message) {
    }
}
