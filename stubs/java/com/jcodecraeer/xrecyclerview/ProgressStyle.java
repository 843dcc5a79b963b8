package com.jcodecraeer.xrecyclerview;

/**
 * Stand-in for the XRecyclerView library's progress styles, which no registry serves: only the
 * style the app names.
 */
public class ProgressStyle {
    public static final int BallSpinFadeLoader = 22;
}
