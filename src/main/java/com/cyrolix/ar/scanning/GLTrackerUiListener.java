/*
 * Lets HelloAR show or hide the page widget as pages are tracked.
 */
package com.cyrolix.ar.scanning;

public interface GLTrackerUiListener {
    void showWidget();

    void closeWidget();
}
