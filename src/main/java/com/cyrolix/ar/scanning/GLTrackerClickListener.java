package com.cyrolix.ar.scanning;

public interface GLTrackerClickListener {
    /**
     * args[0] is the video path, args[1] the playback position in milliseconds.
     */
    void glTrackerClick(String... args);
}
