/*
 * Opens BookShelfInfromationActivity by intent for the books TestServer serves and checks what its
 * list and dialogs show. In these tests a from of 0 shows the detail directly, while 1 first tries
 * to put the book on the shelf and shows a dialog for the result. The helpers lay the RecyclerView
 * out at 4000 by 4000 so rows can be found by position; they also read texts, click a dialog's
 * positive button, and check the cache rows and files under the app's folder on external storage.
 */
package com.cyrolix.ar.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyrolix.ar.AppTest;
import com.cyrolix.ar.R;
import com.cyrolix.ar.common.AREnumType;
import com.cyrolix.ar.common.BaseApplication;
import com.cyrolix.ar.common.net.SoftMethod;
import com.cyrolix.ar.db.BatchCacheModel;
import com.cyrolix.ar.db.FileCacheModel;
import com.cyrolix.ar.download.DownloadManager;
import com.cyrolix.ar.download.FilePoint;
import com.cyrolix.ar.widget.WebLoadingActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.cyrolix.ar.ui.BookShelfInfromationActivity.TYPE_BOOK_ID;
import static com.cyrolix.ar.ui.BookShelfInfromationActivity.TYPE_FROM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The book screen, started by intent after the app's start.
 */
public class BookScreenTest extends AppTest {
    @Before
    public void start() {
        // The app is started first so the time offset and API base are stored before the screen
        // calls the server.
        startApp(false);
    }

    @Test
    public void detailFillsHeaderAndRowsAndQueuesPageImages() throws Exception {
        // Opens b1 with from 0, so the detail loads with no shelving dialog.
        Activity screen = open("b1", 0);
        // The spinner shown once the detail arrives closes when the page images are done.
        waitFor(() -> pageImageDone("b1v1") && pageImageDone("b1v2") && ShadowDialog.getLatestDialog() != null
                && !ShadowDialog.getLatestDialog().isShowing());
        // The latest dialog is the init ProgressDialog; the wait above has already seen it close
        // after both page images were cached.
        assertEquals("书籍初始化...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        assertFalse(screen.isFinishing());
        View header = row(screen, 0);
        // The header joins the book, editor and publisher names, the video count with its label,
        // the fixed total size and the summary, all taken from the generated books.json.
        assertEquals("book b1 editor b1 press b1 2个视频 5.9KB summary b1", text(header, R.id.txt_book_name) + " "
                + text(header, R.id.txt_book_author) + " " + text(header, R.id.txt_press) + " "
                + text(header, R.id.txt_video_numm) + " " + text(header, R.id.txt_all_video_size) + " "
                + text(header, R.id.txt_book_intro));
        assertEquals("video b1v1", text(row(screen, 1), R.id.txt_video_name));
        assertEquals("video b1v2", text(row(screen, 2), R.id.txt_video_name));
        // The page image cached for b1v2 holds the server's "page b1v2" bytes.
        assertEquals("page b1v2", new String(Files.readAllBytes(file("Distinguish/b1v2.png").toPath())));
        // The header's button caches every video, and the header label then reports that all of
        // them are cached.
        header.findViewById(R.id.txt_download_type).performClick();
        waitFor(() -> text(row(screen, 0), R.id.txt_download_finished).equals("全部视频已缓存"));
    }

    @Test
    public void bindStatusesAndShelvedBook() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
        // 0, bound now: the success dialog, and the detail only once it is closed
        Activity first = open("b1", 1);
        waitFor(() -> dialogText().equals("加入书架成功！"));
        // The title stays empty while the success dialog is open, which shows the detail waits for
        // that dialog to close.
        assertEquals("", title(first));
        click(ShadowDialog.getLatestDialog());
        waitFor(() -> title(first).equals("book b1") && pageImageDone("b1v1") && pageImageDone("b1v2"));
        // 2, bound before: the detail with no dialog; the book is on the shelf now: that dialog closes
        Activity second = open("b1", 1);
        // The dialog is taken right after setup, before the detail arrives; the assertSame below
        // shows no other dialog opened in the meantime.
        Dialog shelved = ShadowDialog.getLatestDialog();
        assertEquals("书籍已加入", dialogText());
        waitFor(() -> title(second).equals("book b1"));
        assertSame(shelved, ShadowDialog.getLatestDialog());
        click(shelved);
        // Closing the already-added dialog finishes the screen.
        waitFor(second::isFinishing);
        // 1, an unknown book: the failure dialog and no detail
        Activity unknown = open("zz", 1);
        waitFor(() -> dialogText().equals("加入书架失败，请重新扫描书籍封面！"));
        // An unknown book id gives the failure dialog and no title.
        assertEquals("", title(unknown));
    }

    @Test
    public void cachesAllVideosOrOne() {
        Activity b2 = open("b2", 0);
        waitFor(() -> pageImageDone("b2v1"));
        // b2 has a single video, so the header's button caches it and the header says all videos
        // are cached.
        row(b2, 0).findViewById(R.id.txt_download_type).performClick();
        waitFor(() -> text(row(b2, 0), R.id.txt_download_finished).equals("全部视频已缓存"));
        assertEquals("已缓存", text(row(b2, 1), R.id.txt_download_finished));
        // 3 is the cache type of a finished file, the same value the download tests see on a
        // finished row.
        assertEquals(3, fileRow("b2v1").getCacheType());
        // 3000 is TestServer.VIDEO_SIZE, the length of each generated video.
        assertEquals(3000, file("Video/b2v1.mp4").length());

        Activity b1 = open("b1", 0);
        waitFor(() -> pageImageDone("b1v1") && pageImageDone("b1v2"));
        // Row 1's button caches only b1v1: the header counts one video, and row 2 keeps its
        // button.
        row(b1, 1).findViewById(R.id.txt_download_type).performClick();
        waitFor(() -> text(row(b1, 0), R.id.txt_download_finished).equals("1 个视频已缓存"));
        assertEquals("已缓存", text(row(b1, 1), R.id.txt_download_finished));
        assertEquals(VISIBLE, row(b1, 2).findViewById(R.id.txt_download_type).getVisibility());
        assertEquals(3, fileRow("b1v1").getCacheType());
        assertEquals(3000, file("Video/b1v1.mp4").length());
        // b1v2 is never downloaded.
        assertFalse(file("Video/b1v2.mp4").exists());
    }

    @Test
    public void linksOpenBookAndWebPages() {
        Activity screen = open("b1", 0);
        waitFor(() -> title(screen).equals("book b1"));
        String page = SoftMethod.softUrl + "files/b1.html";
        int[] ids = {R.id.img_book_cover, R.id.txt_book_name, R.id.txt_book_author, R.id.txt_press};
        for (int i = 0; i < ids.length; i++) {
            row(screen, 0).findViewById(ids[i]).performClick();
            Intent started = waitForStarted(screen);
            Class<?> expected = i < 2 ? PictureBookWebLoadingActivity.class : WebLoadingActivity.class;
            assertEquals(expected.getName(), started.getComponent().getClassName());
            assertEquals(page, started.getStringExtra(i < 2 ? "link_html_url" : "TYPE_WEB_PATH"));
        }
    }

    /**
     * The labels: the header's from the stored batch counts on open, a row's from its stored
     * cache type (the cache button with none), and a row's percent from progress.
     */
    @Test
    public void statusLabels() {
        // The b1 batch row is stored with two videos and one done before the screen opens, so the
        // header shows "1个视频已缓存".
        BaseApplication.getDaoSession().getBatchCacheModelDao().insert(new BatchCacheModel("b1", 2, 1));
        // b1v1 is stored as finished (3), and b1v2 as 0, so b1v2's row keeps its cache button.
        store("b1v1", 3);
        store("b1v2", 0);
        Activity partial = open("b1", 0);
        waitFor(() -> title(partial).equals("book b1"));
        assertEquals("1个视频已缓存", text(row(partial, 0), R.id.txt_download_finished));
        assertEquals(GONE, row(partial, 0).findViewById(R.id.txt_download_type).getVisibility());
        assertEquals("已缓存", text(row(partial, 1), R.id.txt_download_finished));
        assertEquals(VISIBLE, row(partial, 2).findViewById(R.id.txt_download_type).getVisibility());
        // A progress event of 0.4567 for b1v2 with cache type 2 shows as "45.67%" and hides that
        // row's button.
        DownloadManager.getInstance().onProgress(new FilePoint.Builder().batchId("b1").fileId("b1v2")
                .fileType(AREnumType.VIDEO_CACHE_FILE.ordinal()).cacheType(2).progress(0.4567f).build());
        waitFor(() -> text(row(partial, 2), R.id.txt_download_progress).equals("45.67%"));
        assertEquals(GONE, row(partial, 2).findViewById(R.id.txt_download_type).getVisibility());
        // The cached video's holder, bound again to a video with no cache row yet
        BaseApplication.getDaoSession().getFileCacheModelDao().deleteByKey("b1v2");
        View recycled = row(partial, 1);
        RecyclerView list = partial.findViewById(R.id.x_recyclerview);
        list.getAdapter().bindViewHolder(list.getChildViewHolder(recycled), 2);
        assertEquals(VISIBLE, recycled.findViewById(R.id.txt_download_type).getVisibility());
        assertEquals(GONE, recycled.findViewById(R.id.txt_download_finished).getVisibility());

        // insertOrReplace because the b1 batch row already exists; two of two done gives the
        // all-cached label.
        BaseApplication.getDaoSession().getBatchCacheModelDao().insertOrReplace(new BatchCacheModel("b1", 2, 2));
        Activity all = open("b1", 0);
        waitFor(() -> title(all).equals("book b1"));
        assertEquals("全部视频已缓存", text(row(all, 0), R.id.txt_download_finished));
        // b2 with none of one done shows the header's button and no finished label.
        BaseApplication.getDaoSession().getBatchCacheModelDao().insertOrReplace(new BatchCacheModel("b2", 1, 0));
        Activity none = open("b2", 0);
        waitFor(() -> title(none).equals("book b2"));
        assertEquals(VISIBLE, row(none, 0).findViewById(R.id.txt_download_type).getVisibility());
        assertEquals(GONE, row(none, 0).findViewById(R.id.txt_download_finished).getVisibility());
    }

    /**
     * from is 0 for a plain open and 1 for the shelving path.
     */
    private Activity open(String bookId, int from) {
        Intent intent = new Intent(app, BookShelfInfromationActivity.class)
                .putExtra(TYPE_BOOK_ID, bookId).putExtra(TYPE_FROM, from);
        return Robolectric.buildActivity(BookShelfInfromationActivity.class, intent).setup().get();
    }

    /**
     * The list's view at a position (0 is the header), after a layout pass.
     */
    private static View row(Activity screen, int position) {
        // Measuring and laying out on each call lays rows out from the adapter's latest state
        // before they are looked up by position.
        RecyclerView list = screen.findViewById(R.id.x_recyclerview);
        int spec = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY);
        list.measure(spec, spec);
        list.layout(0, 0, 4000, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String title(Activity screen) {
        return text(screen.getWindow().getDecorView(), R.id.txt_title);
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns "" when there is no dialog or it has no message view, so waitFor conditions can
        // compare texts without null checks.
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    private static void click(Dialog dialog) {
        // button1 is the dialog's positive button.
        dialog.findViewById(android.R.id.button1).performClick();
    }

    private static File file(String path) {
        // The screen's cached files live under this folder on external storage, for example
        // "Video/b1v1.mp4" or "Distinguish/b1v2.png".
        return new File(Environment.getExternalStorageDirectory(), "在成长/AR/" + path);
    }

    private static boolean pageImageDone(String videoId) {
        FileCacheModel row = fileRow(videoId);
        // Done means the cache row exists, has a local page-image path, and that file is on disk.
        return row != null && row.getLocalDistinguishPath() != null && file("Distinguish/" + videoId + ".png").exists();
    }

    private static void store(String videoId, int cacheType) {
        // Only the id, batch b1, the video file type and the cache type are set; the other fields
        // keep their defaults.
        FileCacheModel row = new FileCacheModel();
        row.setId(videoId);
        row.setBatchId("b1");
        row.setFileType(AREnumType.VIDEO_CACHE_FILE.ordinal());
        row.setCacheType(cacheType);
        BaseApplication.getDaoSession().getFileCacheModelDao().insert(row);
    }
}
