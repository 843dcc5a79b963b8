/*
 * Adds spacing around RecyclerView items, chosen by a layout type and an optional pixel width that
 * are both fixed at construction.
 */
package com.cyrolix.ar.widget;

import android.graphics.Rect;
import android.support.annotation.IntDef;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MyItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * This IntDef has source retention, so only lint checks that callers pass one of the three
     * constants; the int is not checked at run time.
     */
    @IntDef({LIST_TYPE, GRID_VIEW_TYPE, WATERFALL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface recycleItemDecorationListencer {}
            public static final int LIST_TYPE = 0;
            public static final int GRID_VIEW_TYPE = 1;
            public static final int WATERFALL = 2;


    private int type = LIST_TYPE;
    private int width = 0;

    public MyItemDecoration(@recycleItemDecorationListencer int type) {
        this.type = type;
    }

    public MyItemDecoration(@recycleItemDecorationListencer int type, int width) {
        this.type = type;
        this.width = width;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state){
        // A width of 0, which is what the one-argument constructor leaves, selects fixed gaps
        // instead.
        if (width != 0) {
            switch (type) {
                case LIST_TYPE:
                    outRect.set(0, 0, 0, width);
                    break;
                case GRID_VIEW_TYPE:
                    // Each item gets width on all four sides, so two neighbours sit 2×width apart;
                    // for example, width 5 gives a 10 px gap.
                    outRect.set(width, width, width, width);
                    break;
                // WATERFALL and any unknown value are spaced like the list type.
                default:
                    outRect.set(0, 0, 0, width);
                    break;
            }
        } else {
            switch (type) {
                case LIST_TYPE:
                    outRect.set(0, 0, 0, 1);
                    break;
                case GRID_VIEW_TYPE:
                    // 3 on every side gives 6 px between grid neighbours.
                    outRect.set(3, 3, 3, 3);
                    break;
                default:
                    outRect.set(0, 0, 0, 1);
                    break;
            }
        }
    }
}
