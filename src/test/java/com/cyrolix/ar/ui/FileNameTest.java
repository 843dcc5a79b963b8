package com.cyrolix.ar.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.cyrolix.ar.AppTest;
import com.cyrolix.ar.R;
import com.cyrolix.ar.TestServer;
import com.cyrolix.ar.common.BaseApplication;
import com.cyrolix.ar.common.DownloadBinder;
import com.cyrolix.ar.db.FileCacheModel;
import com.cyrolix.ar.model.BookModel;
import com.cyrolix.greendao.FileCacheModelDao;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The file-name rules (the getLastPathName forms) by the names downloads land under: the
 * scanning tab's resumed video, the binder's covers, the player's download.
 */
public class FileNameTest extends AppTest {
    private static BookModel cover(String id, String url) {
        BookModel model = new BookModel();
        model.setId(id);
        model.setCoverImg(url);
        return model;
    }

    @Test
    public void downloadsLandUnderIdAndExtensionWithoutTheQuery() throws Exception {
        String files = TestServer.url() + "files/";
        File root = new File(Environment.getExternalStorageDirectory(), "在成长/AR");
        FileCacheModelDao rows = BaseApplication.getDaoSession().getFileCacheModelDao();
        // ARScanningFragment's: the video id and the extension of the last path segment
        rows.insert(new FileCacheModel("b1v1", "b1", files + "b1v1.mp4?t=.1", null, null, null, 2, 0));
        startApp(true);
        waitFor(() -> new File(root, "书籍/b1/Video/b1v1.mp4").exists());

        // DownloadBinder's: the id and the extension up to the query, ".jpg" without one
        new File(root, "Distinguish").mkdirs();
        assertTrue(new File(root, "Distinguish/d.jpg").createNewFile());
        ArrayList<BookModel> covers = new ArrayList<>();
        covers.add(cover("c", files + "b1.png?v=1"));
        covers.add(cover("d", "http://localhost:1/files/d"));
        ((DownloadBinder) service.onBind(null)).downloadIcon(covers);
        waitFor(() -> new File(root, "Distinguish/c.png").exists());
        assertNull(rows.load("d"));

        // ARVideoPlayerActivity's: the last path segment
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity player = Robolectric.buildActivity(ARVideoPlayerActivity.class, new Intent()
                .putExtra(ARVideoPlayerActivity.TYPE_VIDEO_PATH, files + "b1v2.mp4?t=.1")).setup().get();
        waitFor(() -> true);
        player.findViewById(R.id.img_video_download).performClick();
        waitFor(() -> new File(Environment.getExternalStorageDirectory(), "ar_video/b1v2.mp4").exists());
    }
}
