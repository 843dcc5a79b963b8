package com.kongzue.dialog.interfaces;

/**
 * Stand-in for the Kongzue dialog library's menu callback, which no registry serves: gets the
 * picked item's text and index.
 */
public interface OnMenuItemClickListener {
    void onClick(String text, int index);
}
