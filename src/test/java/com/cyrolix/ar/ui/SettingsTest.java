/*
 * Covers AppSettingActivity: the cache size text from a seeded cached video, the call and
 * more-apps rows, and the back row. It also clears the cache while another book's video is still
 * downloading. A local HttpServer holds ranged responses on a latch, so the b2 download is in
 * flight when clearing is confirmed. The test registers itself on EventBus to count
 * AddBookShelfNotice posts. A second test calls the private size formatter by reflection to pin
 * where each unit begins.
 */
package com.cyrolix.ar.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.cyrolix.ar.AppTest;
import com.cyrolix.ar.R;
import com.cyrolix.ar.TestServer;
import com.cyrolix.ar.common.AREnumType;
import com.cyrolix.ar.common.AddBookShelfNotice;
import com.cyrolix.ar.common.BaseApplication;
import com.cyrolix.ar.common.DownloadBinder;
import com.cyrolix.ar.common.net.SoftMethod;
import com.cyrolix.ar.common.utils.StorageUtils;
import com.cyrolix.ar.db.FileCacheModel;
import com.cyrolix.ar.db.VideoBatchCacheModel;
import com.cyrolix.ar.download.DownloadManager;
import com.cyrolix.ar.download.FilePoint;
import com.cyrolix.ar.model.BookDetailModel;
import com.cyrolix.ar.widget.WebLoadingActivity;
import com.cyrolix.greendao.DaoSession;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen; and the rule of its size text.
 */
public class SettingsTest extends AppTest {
    /**
     * Counts AddBookShelfNotice posts once the test registers itself on EventBus.
     */
    private int notices;

    public void onEvent(AddBookShelfNotice notice) {
        notices++;
    }

    @Test
    public void showsCacheSizeCallsOpensMoreAppsClearsCacheAndCloses() throws Exception {
        startApp(false);
        // Drops activities started during startup, so waitForStarted sees only those the settings
        // screen starts.
        shadowOf(app).clearNextStartedActivities();
        // Book b1 with its video b1v1 cached, as the download manager leaves them.
        DaoSession db = BaseApplication.getDaoSession();
        BookDetailModel book = new BookDetailModel();
        book.setId("b1");
        db.getBookDetailModelDao().insert(book);
        File folder = StorageUtils.getInstance().getLocalStorgeFloderFile("在成长/AR/书籍/b1/Video");
        File video = new File(folder, "b1v1.mp4");
        // The only file under the video folders, so the size text reflects these VIDEO_SIZE bytes.
        Files.write(video.toPath(), new byte[TestServer.VIDEO_SIZE]);
        String url = SoftMethod.softUrl + "files/b1v1.mp4";
        // Cache type 3 with the local path set, as a finished video is stored.
        db.getFileCacheModelDao().insert(new FileCacheModel("b1v1", "b1", url, video.getPath(), null, null,
                AREnumType.VIDEO_CACHE_FILE.ordinal(), 3));
        db.getVideoBatchCacheModelDao().insert(new VideoBatchCacheModel("b1", 1, 1));

        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        TextView size = settings.findViewById(R.id.txt_cache_num);
        assertEquals("2.93KB", size.getText().toString());

        // Call: a dialog, then the dialer with the number.
        String phone = ((TextView) settings.findViewById(R.id.txt_phone)).getText().toString();
        settings.findViewById(R.id.re_call_phone).performClick();
        // The call row only asks; the dialer starts after the positive button.
        okLatestDialog();
        Intent dial = waitForStarted(settings);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:" + phone), dial.getData());

        // More apps: the signed call's page opens in WebLoadingActivity.
        settings.findViewById(R.id.re_growing).performClick();
        Intent web = waitForStarted(settings);
        assertEquals(WebLoadingActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(SoftMethod.softUrl + "files/apps.html", web.getStringExtra(WebLoadingActivity.TYPE_WEB_PATH));

        // A video of b2 downloading from a server that holds its body until the cache is cleared.
        CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, read back from getAddress below.
        HttpServer hold = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        hold.createContext("/", exchange -> {
            // Only ranged requests wait on the latch; a plain request gets its body at once with
            // 200, a ranged one 206.
            boolean range = exchange.getRequestHeaders().containsKey("Range");
            // The length is sent before waiting, so the client has its headers while the body is
            // held.
            exchange.sendResponseHeaders(range ? 206 : 200, TestServer.VIDEO_SIZE);
            try {
                if (range) {
                    release.await();
                }
                // Written only after the latch opens; a write to a connection the app already
                // closed throws and is ignored.
                exchange.getResponseBody().write(new byte[TestServer.VIDEO_SIZE]);
            } catch (Exception e) {
                // the app closed it
            }
            exchange.close();
        });
        hold.start();
        // The b2 row starts with no URL and cache type 0.
        db.getFileCacheModelDao().insert(new FileCacheModel("b2v1", "b2", null, null, null, null,
                AREnumType.VIDEO_CACHE_FILE.ordinal(), 0));
        ((DownloadBinder) service.onBind(null)).startDownloadBatchTask("b2", Collections.singletonList(
                new FilePoint.Builder().fileId("b2v1").url("http://127.0.0.1:" + hold.getAddress().getPort() + "/b2v1.mp4")
                        .cacheFilePath(StorageUtils.getInstance().getLocalStorgeFloderPath("在成长/AR/书籍/b2/Video"))
                        .cacheFileName("b2v1.mp4").fileType(AREnumType.VIDEO_CACHE_FILE.ordinal()).build()));
        // Starts b2's batch, so its download is running when the cache is cleared.
        DownloadManager.getInstance().downloadBatchTaskList("b2");

        // Clear cache: asked, then downloads paused, rows reset, video folders deleted, "0K",
        // and the shelf told.
        EventBus.getDefault().register(this);
        settings.findViewById(R.id.re_clear).performClick();
        okLatestDialog();
        // Released after clearing, so the held exchange can finish and the server can stop.
        release.countDown();
        assertEquals("0K", size.getText().toString());
        assertFalse(folder.exists());
        FileCacheModel row = db.getFileCacheModelDao().load("b1v1");
        // Reset rows take the URL as their local path, cache type 0 and the DISTINGGUISH_ICON file
        // type; the batch rows are gone.
        assertEquals(url, row.getLocalFilePath());
        assertEquals(0, row.getCacheType());
        assertEquals(AREnumType.DISTINGGUISH_ICON.ordinal(), row.getFileType());
        assertEquals(0, db.getVideoBatchCacheModelDao().count());
        assertEquals(1, notices);
        // The interrupted b2 download ends with cache type 4, set off the main thread, so it is
        // awaited.
        waitFor(() -> db.getFileCacheModelDao().load("b2v1").getCacheType() == 4);
        hold.stop(0);
        // Nothing left: the text of 0 bytes.
        TextView empty = Robolectric.buildActivity(AppSettingActivity.class).setup().get().findViewById(R.id.txt_cache_num);
        assertEquals("0K", empty.getText().toString());

        settings.findViewById(R.id.ll_retrun).performClick();
        assertTrue(settings.isFinishing());
    }

    private static void okLatestDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * The size text: KB up to a megabyte, MB up to a gigabyte, GB above.
     */
    @Test
    public void sizeTextPicksItsUnit() throws Exception {
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        // Looked up by its exact name and a long parameter, so renaming the method breaks this
        // test.
        Method format = AppSettingActivity.class.getDeclaredMethod("FormatFileLenghtToStr", long.class);
        format.setAccessible(true);
        // mb is a long, so 3 * 1024 * mb is computed in long and does not overflow int.
        long mb = 1024 * 1024;
        // 1536 / 1024 gives 1.50KB. Exactly one megabyte still prints 1024.00KB, so MB starts only
        // above it, and likewise GB starts above 1024 MB.
        assertEquals("1.50KB", format.invoke(settings, 1536L));
        assertEquals("1024.00KB", format.invoke(settings, mb));
        assertEquals("3.00MB", format.invoke(settings, 3 * mb));
        assertEquals("1024.00MB", format.invoke(settings, 1024 * mb));
        assertEquals("3.00GB", format.invoke(settings, 3 * 1024 * mb));
    }
}
