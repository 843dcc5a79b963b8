/*
 * Gives every subclass activity a white status bar with light-mode status bar styling on API 23
 * and up. This runs before the base activity's onCreate. The mode number passed to
 * StatusBarUtil.StatusBarLightMode is picked from the system name string that
 * DetectionClientModelUtils.getSystem returns.
 */
package com.cyrolix.ar.theme;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.cyrolix.ar.R;

/**
 * 所有主题为白色的父类
 */

public class BaseWhiteThemeActivity extends BaseActivity{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called ahead of super.onCreate, so the status bar colour is already set when
        // BaseActivity's own creation runs.
        statusDrakWhite();
        super.onCreate(savedInstanceState);
    }

    /*设置状态栏为深色*/
    private void statusDrakWhite() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.white));
            String sysName = DetectionClientModelUtils.getSystem();
            if(sysName != null) {
                // Example: "sys_miui" passes 1 and "sys_flyme" passes 2. Any other name passes 3,
                // and so does null in the else branch.
                switch(sysName) {
                    case "sys_miui":
                        StatusBarUtil.StatusBarLightMode(this, 1);
                        break;
                    case "sys_flyme":
                        StatusBarUtil.StatusBarLightMode(this, 2);
                        break;
                    default:
                        StatusBarUtil.StatusBarLightMode(this, 3);
                }
            }else{
                StatusBarUtil.StatusBarLightMode(this, 3);
            }
        }
    }
}
