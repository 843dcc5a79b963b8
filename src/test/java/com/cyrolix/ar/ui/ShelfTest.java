/*
 * Robolectric tests of the shelf tab, each run against the book server that TestServer points to.
 * Every test first calls shelf(), which starts the app, switches to the shelf tab and sets the
 * shared fields main, shelf and list. shelf() then runs add() once per book id. add() waits for
 * the book's cover data, hands the id to the GLView's recognition handler and waits for one more
 * row. The tests then click rows, dialogs and labels, read row views and database rows, and check
 * the files under the book's storage folder.
 */
package com.cyrolix.ar.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyrolix.ar.AppTest;
import com.cyrolix.ar.MainActivity;
import com.cyrolix.ar.R;
import com.cyrolix.ar.TestServer;
import com.cyrolix.ar.common.AddBookShelfNotice;
import com.cyrolix.ar.common.BaseApplication;
import com.cyrolix.ar.db.VideoBatchCacheModel;
import com.cyrolix.ar.download.FilePoint;
import com.cyrolix.ar.download.HttpUtil;
import com.cyrolix.ar.scanning.GLView;
import com.cyrolix.greendao.DaoSession;
import com.cyrolix.greendao.FileCacheModelDao;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shelf tab, with books put on it as a recognised cover puts them there.
 */
public class ShelfTest extends AppTest {
    /**
     * Set by shelf() and read by every helper below, so no helper works before shelf() has run.
     */
    private MainActivity main;
    private View shelf;
    private XRecyclerView list;

    /**
     * Starts the app, opens the shelf tab, and adds each book.
     */
    private void shelf(String... books) {
        main = startApp(true);
        ((RadioButton) main.findViewById(R.id.radio_book_shelf)).performClick();
        // The radio click adds the shelf fragment. The wait ends once the manager holds two
        // fragments, and index 1 is taken as the shelf.
        waitFor(() -> main.getSupportFragmentManager().getFragments().size() == 2);
        shelf = main.getSupportFragmentManager().getFragments().get(1).getView();
        list = shelf.findViewById(R.id.x_recyclerview);
        for (String book : books) {
            add(book);
        }
    }

    /**
     * Once the cover library is loaded, the book's cover is recognised.
     */
    private void add(String book) {
        // Counted before recognition, so the wait below ends only when one row more than now is
        // shown: 0 rows before means it waits for 1.
        int rows = list.getChildCount() + 1;
        // Recognition is useful only once the app holds a file row for the book with a local JSON
        // path. Until then the found target could not be matched to loaded data.
        waitFor(() -> fileRow(book) != null && fileRow(book).getLocalJsonPath() != null);
        ViewGroup preview = main.findViewById(R.id.preview);
        ((GLView) preview.getChildAt(0)).getHelloAR().onTargetFound(book);
        waitFor(() -> list.getChildCount() == rows);
    }

    private static DaoSession db() {
        return BaseApplication.getDaoSession();
    }

    private TextView text(int id) {
        // Always the first row, so it suits tests with a single book on the shelf.
        return list.getChildAt(0).findViewById(id);
    }

    private TextView label() {
        // b1's finished-count view, found by book name, so it is still right when another book's
        // row sits first.
        return text("b1", R.id.txt_task_finished_count);
    }

    /**
     * A view in the book's row.
     */
    private TextView text(String book, int id) {
        // Precondition: the book has a row among the list's children, because the scan stops only
        // on a name that reads "book " plus the id.
        int i = 0;
        while (!("book " + book).contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.txt_book_name)).getText())) {
            i++;
        }
        return list.getChildAt(i).findViewById(id);
    }

    private static File book(String id) {
        // Books are stored under a fixed relative path on external storage plus the id. Videos sit
        // in its Video subfolder and images at its top level.
        return new File(Environment.getExternalStorageDirectory(), "在成长/AR/书籍/" + id);
    }

    private static AlertDialog dialog() {
        // Robolectric keeps the latest shown AlertDialog, so callers read it right after the click
        // that opened one.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static void ok(AlertDialog dialog) {
        // Clicking the positive button runs the dialog's confirm handler.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listShowsStoredBooksOrEmptyHint() {
        shelf();
        // With no book added yet, the empty-list hint shows.
        View hint = shelf.findViewById(R.id.re_book_shalf_hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        add("b1");
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals("book b1", text(R.id.txt_book_name).getText().toString());
        assertEquals("editor b1    编著", text(R.id.txt_book_author).getText().toString());
        assertEquals("press b1", text(R.id.txt_book_intro).getText().toString());
        // The book's videos total 6000 bytes: 6000 / 1024 = 5.86, shown as 5.9KB.
        assertEquals("5.9KB", text(R.id.tv_all_size).getText().toString());
        assertEquals(View.VISIBLE, text(R.id.txt_download_type).getVisibility());
        assertEquals(View.GONE, label().getVisibility());
        // Passes once the cover at the server's files URL sits in the image loader's disk cache,
        // that is, once the row's cover was fetched.
        waitFor(() -> ImageLoader.getInstance().getDiskCache().get(TestServer.url() + "files/b1.png") != null);
    }

    @Test
    public void cacheButtonAsksThenDownloadsTheVideos() {
        shelf("b1");
        text(R.id.txt_download_type).performClick();
        // Asks with the video count and the same size text as the row.
        assertEquals("共2个视频，占用5.9KB空间，确定缓存？", message(dialog()));
        ok(dialog());
        // Right after confirming, the label counts 0 of the 2 videos as done.
        assertEquals("0/2", label().getText().toString());
        waitFor(() -> "已缓存".contentEquals(label().getText()));
        for (String video : new String[]{"b1v1", "b1v2"}) {
            // In these tests a finished video has cache type 3; the pause test below reads 2 while
            // a video downloads and 4 once it is paused.
            assertEquals(3, fileRow(video).getCacheType());
            // The whole file is on disk, not just part of it.
            assertEquals(TestServer.VIDEO_SIZE, new File(book("b1"), "Video/" + video + ".mp4").length());
        }
    }

    @Test
    public void progressTapPausesAndPausedTapResumes() throws Exception {
        shelf("b1", "b2");
        // Until opened, b1v2 and b2v1 send their first 1000 bytes and hold the rest.
        CountDownLatch open = new CountDownLatch(1);
        // Reflection swaps HttpUtil's private client for a copy with an interceptor. The finally
        // block puts the first client back, so later tests download normally.
        Field field = HttpUtil.class.getDeclaredField("mOkHttpClient");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(HttpUtil.getInstance());
        field.set(HttpUtil.getInstance(), client.newBuilder().addInterceptor(chain -> {
            Response response = chain.proceed(chain.request());
            String path = chain.request().url().encodedPath();
            // Only 206 partial answers for the two named videos are held, and only while the latch
            // is closed. b1v1 passes freely, so b1 reaches 1/2 while b1v2 stalls.
            if (response.code() != 206 || !(path.endsWith("b1v2.mp4") || path.endsWith("b2v1.mp4"))
                    || open.getCount() == 0) {
                return response;
            }
            ResponseBody body = response.body();
            ForwardingSource held = new ForwardingSource(body.source()) {
                // The first read passes at once. Each later read waits up to 10 seconds for the
                // latch and fails with an IOException if it stays closed.
                boolean first = true;

                @Override
                public long read(Buffer sink, long count) throws IOException {
                    try {
                        if (!first && !open.await(10, TimeUnit.SECONDS)) {
                            throw new IOException("not opened");
                        }
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                    first = false;
                    // Each read gives at most 1000 bytes, so a held video gets no more than its
                    // first 1000 bytes before stalling.
                    return super.read(sink, Math.min(count, 1000));
                }
            };
            // Keeps the content type and length but makes the app read the body through the
            // holding source.
            return response.newBuilder().body(ResponseBody.create(body.contentType(), body.contentLength(),
                    Okio.buffer(held))).build();
        }).build());
        try {
            for (String book : new String[]{"b1", "b2"}) {
                text(book, R.id.txt_download_type).performClick();
                ok(dialog());
            }
            // The state to pause from: b1 has one video done, and both held videos are still
            // downloading (type 2).
            waitFor(() -> "1/2".contentEquals(label().getText()) && fileRow("b1v2").getCacheType() == 2
                    && fileRow("b2v1").getCacheType() == 2);
            // A tap on b1's label while it downloads pauses b1 only.
            label().performClick();
            assertEquals("已暂停", label().getText().toString());
            // Opening the latch lets the stalled reads go on. b1v2 should then end paused (type
            // 4), not finished.
            open.countDown();
            waitFor(() -> fileRow("b1v2").getCacheType() == 4);
            // The other book is not paused: it downloads to the end.
            waitFor(() -> "已缓存".contentEquals(text("b2", R.id.txt_task_finished_count).getText()));
            assertEquals(3, fileRow("b2v1").getCacheType());
            assertEquals(TestServer.VIDEO_SIZE, new File(book("b2"), "Video/b2v1.mp4").length());
            // The label drops a tap within a second of the last one.
            long later = System.currentTimeMillis() + 1000;
            waitFor(() -> System.currentTimeMillis() > later);
            label().performClick();
            // A paused book's label offers to resume, with a confirm dialog.
            assertEquals("是否要继续缓存？", message(dialog()));
            ok(dialog());
            // Only the paused video is fetched again; the cached one keeps its state.
            assertEquals(3, fileRow("b1v1").getCacheType());
            waitFor(() -> "已缓存".contentEquals(label().getText()));
            assertEquals(TestServer.VIDEO_SIZE, new File(book("b1"), "Video/b1v2.mp4").length());
        } finally {
            // Restores the original client even when an assertion above fails.
            field.set(HttpUtil.getInstance(), client);
        }
    }

    @Test
    public void longPressMenuDeletesTheBook() {
        shelf("b1");
        // Checked before deleting, so the check after deletion shows that the folder and its files
        // were really removed.
        assertTrue(new File(book("b1"), "b1v1.png").exists());
        list.getChildAt(0).performLongClick();
        // The long press opens an item dialog, and its first item deletes the book.
        shadowOf(dialog()).clickOnItem(0);
        waitFor(() -> list.getChildCount() == 0);
        assertEquals(View.VISIBLE, shelf.findViewById(R.id.re_book_shalf_hint).getVisibility());
        assertNull(db().getBookDetailModelDao().load("b1"));
        assertNull(db().getChiefEditorModelDao().load("eb1"));
        assertNull(db().getPublisherModelDao().load("pb1"));
        // b1 is the only book shelved, so a count of zero means all of its videos were removed.
        assertEquals(0, db().getVideoModelDao().count());
        assertEquals(0, db().getFileCacheModelDao().queryBuilder()
                .where(FileCacheModelDao.Properties.BatchId.eq("b1")).count());
        // Deleting also drops the book's batch row, along with its detail, editor and publisher
        // rows.
        assertNull(db().getDistinguishBatchCacheModelDao().load("b1"));
        assertFalse(book("b1").exists());
    }

    @Test
    public void pullShowsTipBarAgainAndLinkOpensSettings() {
        shelf();
        View tip = shelf.findViewById(R.id.ll_tip);
        // Runs twice, so closing the tip and bringing it back by a pull work more than once.
        for (int pull = 0; pull < 2; pull++) {
            shelf.findViewById(R.id.rl_close).performClick();
            assertEquals(View.GONE, tip.getVisibility());
            // Runs the refresh listener as a pull at the top of the list would.
            list.refresh();
            assertEquals(View.VISIBLE, tip.getVisibility());
        }
        shelf.findViewById(R.id.ll_about).performClick();
        // The link starts the settings activity; waitForStarted gives the started intent.
        assertEquals(AppSettingActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
    }

    /**
     * The label follows the book's VideoBatchCacheModel, alike on a finished video's event
     * (payload rebind) and on a shelf refresh (full bind): none, the cache button; n of N, "n/N",
     * 0 of N too; all, "已缓存".
     */
    @Test
    public void statusLabelFollowsTheBatchCounts() {
        shelf("b1");
        // Each step holds the done count (-1 means no batch row), whether to post an
        // AddBookShelfNotice (full bind) rather than a finished-video FilePoint (payload rebind),
        // and the expected label (null means the cache button shows). Example: {0, true, "0/2"}
        // stores 2 tasks with 0 done, posts the notice and expects "0/2".
        Object[][] steps = {{1, false, "1/2"}, {0, true, "0/2"}, {2, false, "已缓存"}, {-1, true, null},
                {1, true, "1/2"}, {0, false, "0/2"}, {2, true, "已缓存"}};
        for (Object[] step : steps) {
            int done = (int) step[0];
            // Cleared on every step, so only this step's batch row counts and a step of -1 leaves
            // none.
            db().getVideoBatchCacheModelDao().deleteAll();
            if (done >= 0) {
                VideoBatchCacheModel batch = new VideoBatchCacheModel();
                batch.setId("b1");
                batch.setAllTaskCount(2);
                batch.setCurrentCount(done);
                db().getVideoBatchCacheModelDao().insert(batch);
            }
            EventBus.getDefault().post((boolean) step[1] ? new AddBookShelfNotice("")
                    : new FilePoint.Builder().batchId("b1").fileType(2).cacheType(3).build());
            // Views are read only after the adapter has applied its pending updates.
            waitFor(() -> !list.hasPendingAdapterUpdates());
            String expected = (String) step[2];
            assertEquals(expected == null ? View.GONE : View.VISIBLE, label().getVisibility());
            assertEquals(expected == null ? View.VISIBLE : View.GONE, text(R.id.txt_download_type).getVisibility());
            if (expected != null) {
                assertEquals(expected, label().getText().toString());
            }
        }
    }

    @Test
    public void cacheButtonRefusesWithoutNetworkOrSpace() {
        shelf("b1");
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Counted first, so the check below proves the click opened no dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // No active network info means offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        text(R.id.txt_download_type).performClick();
        waitFor(() -> "网络异常,请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // Offline, the click shows a toast only, with no confirm dialog.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // The network comes back, so the next refusal can only come from the lack of space.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // One 4096-byte block free, less than the book's 6000 bytes of videos.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 1, 1);
        text(R.id.txt_download_type).performClick();
        assertEquals("存储空间不足，请清理存储空间后继续缓存！", message(dialog()));
        // No batch row was created for a refused download.
        assertNull(db().getVideoBatchCacheModelDao().load("b1"));
    }

    /**
     * MyItemDecoration(LIST_TYPE, 1): every row, the first as the others, gets 1 px below it.
     */
    @Test
    public void rowsAreOnePixelApart() {
        shelf("b1", "b2");
        // The first row has no gap above it.
        assertEquals(0, list.getChildAt(0).getTop());
        // Each row starts 1 px below the bottom of the row before it.
        assertEquals(list.getChildAt(0).getBottom() + 1, list.getChildAt(1).getTop());
    }
}
