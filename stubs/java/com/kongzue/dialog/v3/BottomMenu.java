package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;

import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;

/**
 * Stand-in for the Kongzue dialog library's bottom menu, which no registry serves: a list at the
 * bottom of the screen; a pick closes it and hands the item's text and index to the listener.
 */
public class BottomMenu extends BaseDialog {

    public static BottomMenu show(AppCompatActivity activity, final String[] menuList,
                                  final OnMenuItemClickListener listener) {
        BottomMenu bottomMenu = new BottomMenu();
        bottomMenu.dialog = new AlertDialog.Builder(activity, theme())
                .setItems(menuList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClick(menuList[which], which);
                    }
                })
                .create();
        bottomMenu.dialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomMenu.dialog.show();
        return bottomMenu;
    }
}
