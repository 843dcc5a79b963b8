/*
 * Switches an activity's status bar icons between dark and light. Both public methods go through
 * setDarkIcons. It first tries the ROM hook chosen by type, either MIUI's extra window flag or
 * Flyme's meizuFlags field, both reached by reflection. It then sets or clears
 * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR on the decor view, which is the only step taken for type 3.
 */
package com.cyrolix.ar.theme;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * 状态栏图标颜色。type：1 MIUI，2 Flyme，3 系统自带（API 23 起）
 */
public class StatusBarUtil {

    /**
     * 浅色状态栏：深色图标
     */
    public static void StatusBarLightMode(Activity activity, int type) {
        setDarkIcons(activity, type, true);
    }

    /**
     * 深色状态栏：浅色图标
     */
    public static void StatusBarDarkMode(Activity activity, int type) {
        setDarkIcons(activity, type, false);
    }

    private static void setDarkIcons(Activity activity, int type, boolean dark) {
        Window window = activity.getWindow();
        try {
            if (type == 1) {
                int flag = Class.forName("android.view.MiuiWindowManager$LayoutParams")
                        .getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(null);
                // setExtraFlags(value, mask) changes only the bits in mask, so passing flag sets
                // dark icons and passing 0 clears them.
                window.getClass().getMethod("setExtraFlags", int.class, int.class)
                        .invoke(window, dark ? flag : 0, flag);
            } else if (type == 2) {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field bit = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field flags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                bit.setAccessible(true);
                flags.setAccessible(true);
                int value = flags.getInt(lp);
                // OR sets the dark-icon bit and AND with its complement clears it, leaving the
                // other meizuFlags bits unchanged. setAttributes then makes the window apply the
                // changed params.
                flags.setInt(lp, dark ? value | bit.getInt(null) : value & ~bit.getInt(null));
                window.setAttributes(lp);
            }
        } catch (Exception e) {
            // Not that ROM after all; the platform flag below still applies.
        }
        // Newer MIUI and Flyme versions also follow the platform flag, so it is set for every type.
        View decor = window.getDecorView();
        int visibility = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? visibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : visibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
