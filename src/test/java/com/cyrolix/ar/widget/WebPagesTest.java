/*
 * Robolectric tests of the two web page activities. WebLoadingActivity is started with a URL and a
 * title. Each activity must load the URL into its WebLoadingView and finish when its return view
 * is clicked. A PictureBookWebLoadingActivity must also finish on the back key.
 */
package com.cyrolix.ar.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.cyrolix.ar.AppTest;
import com.cyrolix.ar.R;
import com.cyrolix.ar.TestServer;
import com.cyrolix.ar.ui.PictureBookWebLoadingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web pages, WebLoadingActivity and PictureBookWebLoadingActivity.
 */
public class WebPagesTest extends AppTest {
    @Test
    public void webPagesLoadTheirUrlAndClose() {
        String page = TestServer.url() + "files/b1.html";
        // The title extra is shown in the page's header text.
        Intent intent = new Intent(app, WebLoadingActivity.class)
                .putExtra(WebLoadingActivity.TYPE_WEB_PATH, page)
                .putExtra(WebLoadingActivity.TYPE_WEB_NAME, "editor b1");
        Activity web = Robolectric.buildActivity(WebLoadingActivity.class, intent).setup().get();
        assertEquals(page, loaded(web));
        assertEquals("editor b1", ((TextView) web.findViewById(R.id.ll_text)).getText().toString());
        web.findViewById(R.id.ll_retrun).performClick();
        assertTrue(web.isFinishing());

        intent = new Intent(app, PictureBookWebLoadingActivity.class)
                .putExtra(PictureBookWebLoadingActivity.LINK_HTML_URL, page);
        Activity book = Robolectric.buildActivity(PictureBookWebLoadingActivity.class, intent).setup().get();
        assertEquals(page, loaded(book));
        book.findViewById(R.id.dynamic_album_info_return).performClick();
        assertTrue(book.isFinishing());

        // A fresh instance, since the one above is already finishing.
        Activity other = Robolectric.buildActivity(PictureBookWebLoadingActivity.class, intent).setup().get();
        other.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(other.isFinishing());
    }

    private static String loaded(Activity activity) {
        WebLoadingView view = activity.findViewById(R.id.web_loading);
        // Robolectric's WebView shadow records the last URL loaded into the view's WebView.
        return shadowOf(view.mWebView).getLastLoadedUrl();
    }
}
