package com.kongzue.dialog.util;

/**
 * Stand-in for the Kongzue dialog library's global settings, which no registry serves: the style
 * picks the platform theme that the dialogs shown afterwards use.
 */
public class DialogSettings {

    public enum STYLE {
        STYLE_MATERIAL, STYLE_KONGZUE
    }

    public static STYLE style = STYLE.STYLE_MATERIAL;
}
