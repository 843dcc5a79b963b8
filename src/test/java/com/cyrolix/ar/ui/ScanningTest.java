/*
 * Exercises MainActivity from the app's start: tab switching and the bar colour, the double back
 * press, camera refusal and retry, and, once the camera is granted, the bound download service
 * fetching covers and HelloAR reporting found and lost targets. HelloAR and its tracker's target
 * map are reached by reflection on private fields, and the map is live. Recognition tests
 * therefore first wait in coversLoaded until both covers are targets. Static helpers idle the main
 * looper, find fragments by type and perform a single tap, returning the intent it started.
 */
package com.cyrolix.ar.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.cyrolix.ar.AppTest;
import com.cyrolix.ar.LauncherActivity;
import com.cyrolix.ar.MainActivity;
import com.cyrolix.ar.R;
import com.cyrolix.ar.TestServer;
import com.cyrolix.ar.common.AddBookShelfNotice;
import com.cyrolix.ar.common.BaseApplication;
import com.cyrolix.ar.common.DownloadTaskService;
import com.cyrolix.ar.common.GoToARFragmentEvent;
import com.cyrolix.ar.db.FileCacheModel;
import com.cyrolix.ar.model.VideoModel;
import com.cyrolix.ar.scanning.GLView;
import com.cyrolix.ar.scanning.HelloAR;
import com.cyrolix.greendao.DaoSession;
import com.cyrolix.greendao.VideoModelDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import de.greenrobot.event.EventBus;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen and the scanning tab, from the app's start. Recognition enters
 * through HelloAR, since the AR engine stand-in tracks nothing.
 */
public class ScanningTest extends AppTest {
    private static final String CAMERA = Manifest.permission.CAMERA;

    /** Tabs, the bar's colour, GoToARFragmentEvent, back twice within 2 s. */
    @Test
    public void tabsSwitchAndBackTwiceCloses() {
        MainActivity main = startApp(false);
        main.findViewById(R.id.radio_book_shelf).performClick();
        waitFor(() -> fragment(main, BookShelfFragment.class) != null);
        // Read from the radio group's ColorDrawable background: white while the shelf tab shows,
        // black once the scanning tab is back.
        assertEquals(Color.WHITE, barColour(main));
        assertTrue(fragment(main, BookShelfFragment.class).isVisible());
        assertTrue(fragment(main, ARScanningFragment.class).isHidden());

        EventBus.getDefault().post(new GoToARFragmentEvent());
        // Lets anything the event queued on the main looper run before the checks.
        idle();
        assertEquals(Color.BLACK, barColour(main));
        assertTrue(((RadioButton) main.findViewById(R.id.radio_scanning)).isChecked());
        assertTrue(fragment(main, ARScanningFragment.class).isVisible());
        assertTrue(fragment(main, BookShelfFragment.class).isHidden());

        main.onBackPressed();
        // The first press only shows the toast. Idling 2000 ms makes the next press count as a
        // first press again, so the window is shorter than 2 s. The third press, at the same clock
        // time as the second, finishes.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        main.onBackPressed();
        assertFalse("a press 2 s later starts over", main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // Finishing stops DownloadTaskService, seen as the next stopped service on the application
        // shadow.
        assertEquals(DownloadTaskService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /** Camera permission asked; refused, a dialog asks again; granted, the AR view and the bound service. */
    @Test
    public void cameraAskedRefusedThenGranted() {
        MainActivity main = startApp(false);
        // MainActivity asks for the camera on its own when it starts.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{CAMERA}, asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("GrowingAR需要访问您的相机权限是否允许？", shadowOf(dialog).getMessage());
        // No GLView is added to the preview while the camera is refused.
        assertEquals(0, preview(main).getChildCount());

        // The positive button has to make a fresh request; assertNotSame shows a second request
        // object was recorded.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest again = shadowOf(main).getLastRequestedPermission();
        assertNotSame(asked, again);
        main.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, new int[]{PERMISSION_GRANTED});
        // With the grant, the GLView becomes the preview's first child and exactly one service
        // connection is bound.
        assertTrue(preview(main).getChildAt(0) instanceof GLView);
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        coversLoaded(main);
    }

    /** Camera permission refused, the service is never bound, so leaving unbinds nothing. */
    @Test
    public void refusedCameraLeavesWithoutUnbinding() {
        // The launcher's started intent is used to build MainActivity directly, so this controller
        // can drive pause, stop and destroy.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                waitForStarted(Robolectric.buildActivity(LauncherActivity.class).setup().get())).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(main.get()).getLastRequestedPermission();
        main.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PERMISSION_DENIED});
        // As Android does for a connection that was never bound
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);
        main.pause().stop().destroy();
    }

    /** Covers fetched and downloaded, their JSON and rows written, targets reloaded. */
    @Test
    public void boundServiceDownloadsCoversAndReloadsTargets() throws Exception {
        MainActivity main = startApp(true);
        Map<?, ?> targets = coversLoaded(main);
        for (String id : new String[]{"b1", "b2"}) {
            // Each cover's bytes are expected to be the text "cover " plus its id.
            File cover = file("在成长/AR/Distinguish/" + id + ".png");
            assertEquals("cover " + id, new String(Files.readAllBytes(cover.toPath())));
            // Cover rows carry file type 0 and point at a JSON file naming the book.
            FileCacheModel row = fileRow(id);
            assertEquals(0, row.getFileType());
            String json = new String(Files.readAllBytes(new File(row.getLocalJsonPath()).toPath()));
            assertTrue(json, json.contains("\"name\" : \"" + id + "\""));
            // The tracker's targets map each id to the absolute path of its cover image.
            assertEquals(cover.getAbsolutePath(), targets.get(id));
        }
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.cyrolix.ar.common.DownloadBroadcast".equals(i.getAction())));
    }

    /**
     * Public, since EventBus delivers to the public onEvent method of a registered subscriber by
     * its parameter type; count records each AddBookShelfNotice.
     */
    public static class Notices {
        public int count;

        public void onEvent(AddBookShelfNotice notice) {
            count++;
        }
    }

    /**
     * An empty id, or a book the server refuses, ends the add; no network, a toast; else
     * the book is stored, once for two sightings, and its pages fetched; then "already".
     */
    @Test
    public void recognisedCoverAddsItsBook() throws Exception {
        MainActivity main = startApp(true);
        Map<?, ?> targets = coversLoaded(main);
        HelloAR ar = helloAR(main);
        Notices notices = new Notices();
        EventBus.getDefault().register(notices);
        fragment(main, ARScanningFragment.class).openBookShelf("");
        fragment(main, ARScanningFragment.class).openBookShelf("zz");
        // The refused id ends with a toast and the wait spinner closed, so both are awaited
        // together.
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
        ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network is the no-network case; the saved NetworkInfo is restored
        // afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        ar.onTargetFound("b1");
        waitFor(() -> "网络异常,请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(BaseApplication.getDaoSession().getBookDetailModelDao().load("b1"));

        shadowOf(cm).setActiveNetworkInfo(network);
        // The dialog count before the two sightings, so the duplicate is measured as exactly one
        // spinner more.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Both sightings come from another thread, as a tracker's would; join makes sure both
        // calls returned before waiting.
        Thread tracker = new Thread(() -> {
            ar.onTargetFound("b1");
            ar.onTargetFound("b1");
        });
        tracker.start();
        tracker.join();
        waitFor(() -> "书籍加入成功，开始AR识别".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("one wait spinner", dialogs + 1, ShadowDialog.getShownDialogs().size());
        // One notice for two sightings shows the second did not start a second add.
        assertEquals(1, notices.count);
        assertFalse("the wait spinner closes", ShadowDialog.getLatestDialog().isShowing());
        DaoSession db = BaseApplication.getDaoSession();
        assertEquals("book b1", db.getBookDetailModelDao().load("b1").getBookName());
        assertEquals("editor b1", db.getChiefEditorModelDao().load("eb1").getEditorName());
        assertEquals("press b1", db.getPublisherModelDao().load("pb1").getPublisherName());
        // Both pages of b1 are stored as video rows.
        assertEquals(2, db.getVideoModelDao().queryBuilder().where(VideoModelDao.Properties.BookId.eq("b1")).count());
        for (String v : new String[]{"b1v1", "b1v2"}) {
            File page = file("在成长/AR/书籍/b1/" + v + ".png");
            assertEquals("page " + v, new String(Files.readAllBytes(page.toPath())));
        }
        // The pages become targets, so they can be recognised.
        waitFor(() -> targets.containsKey("b1v1") && targets.containsKey("b1v2"));

        // The book is stored now, so a third sighting gets the "already" toast.
        ar.onTargetFound("b1");
        waitFor(() -> "书籍已加入".equals(ShadowToast.getTextOfLatestToast()));
        int shown = ShadowToast.shownToastCount();
        ar.onTargetFound("b1");
        // idle() does not move the clock, so this sighting falls inside the toast's quiet window.
        idle();
        assertEquals("no second toast within 3.5 s", shown, ShadowToast.shownToastCount());
    }

    /** A page shows the widget, a tap plays its video (the file once cached), lost hides. */
    @Test
    public void recognisedPageShowsWidgetAndTapPlaysItsVideo() {
        MainActivity main = startApp(true);
        coversLoaded(main);
        HelloAR ar = helloAR(main);
        String url = TestServer.url() + "files/b1v1.mp4";
        // A page row of file type 1 and cache type 0, holding the URL in both path fields.
        FileCacheModel page = new FileCacheModel("b1v1", "b1", url, url, null, null, 1, 0);
        BaseApplication.getDaoSession().getFileCacheModelDao().insert(page);
        View widget = main.findViewById(R.id.re_tracker);

        ar.onTargetFound("b1v1");
        // Robolectric's clock moves only when the looper is idled for a duration. The positive
        // schedule therefore comes from the time tap idles, and it cannot exceed the time since
        // this point.
        long found = SystemClock.elapsedRealtime();
        idle();
        assertEquals(View.VISIBLE, widget.getVisibility());
        Intent play = tap(main);
        assertEquals(ARVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(url, play.getStringExtra("TYPE_VIDEO_PATH"));
        long schedule = Long.parseLong(play.getStringExtra("TYPE_VIDEO_SCHEDULE"));
        assertTrue(schedule > 0 && schedule <= SystemClock.elapsedRealtime() - found);

        ar.onTargetLost("b1v1");
        idle();
        assertEquals(View.GONE, widget.getVisibility());
        // With the widget gone a tap starts nothing, so tap returns null.
        assertNull("no page, no video", tap(main));

        // File type 2, cache type 3 and a local path make the tap play the local file instead of
        // the URL.
        page.setFileType(2);
        page.setCacheType(3);
        page.setLocalFilePath("/cached/b1v1.mp4");
        BaseApplication.getDaoSession().getFileCacheModelDao().update(page);
        ar.onTargetFound("b1v1");
        assertEquals("/cached/b1v1.mp4", tap(main).getStringExtra("TYPE_VIDEO_PATH"));
    }

    /** Binding resumes an unfinished video; a stored book missing a page image is damaged. */
    @Test
    public void bindingResumesVideosAndFindsDamagedBook() {
        // Both rows go in before startApp, so binding finds them. The video row has cache type 4
        // and no local path; the page has an image URL but no image file.
        DaoSession db = BaseApplication.getDaoSession();
        db.getFileCacheModelDao().insert(new FileCacheModel("b2v1", "b2", TestServer.url() + "files/b2v1.mp4",
                null, null, null, 2, 4));
        VideoModel page = new VideoModel();
        page.setId("b1v1");
        page.setBookId("b1");
        page.setPageImage(TestServer.url() + "files/b1v1.png");
        db.getVideoModelDao().insert(page);
        startApp(true);
        // The resumed row reaches cache type 3, and the file written matches the server's full
        // size.
        waitFor(() -> fileRow("b2v1").getCacheType() == 3);
        File video = file("在成长/AR/书籍/b2/Video/b2v1.mp4");
        assertEquals(TestServer.VIDEO_SIZE, video.length());
        assertEquals(video.getAbsolutePath(), fileRow("b2v1").getLocalFilePath());
        // The damaged-book dialog is shown after binding, so its appearance is awaited.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("当前书籍识别库已损坏，请删除书籍后重新扫描？",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private static void idle() {
        // Runs what is queued on the main looper without moving the clock.
        shadowOf(getMainLooper()).idle();
    }

    /** A single tap on the screen, through MainActivity's gesture detector; the intent it starts. */
    private Intent tap(MainActivity main) {
        // Down and up at the same point 50 ms apart. Idling past the double-tap timeout lets the
        // detector confirm a single tap instead of waiting for a second one.
        long t = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
        // Null when the tap started no activity.
        return shadowOf(main).getNextStartedActivity();
    }

    private static int barColour(MainActivity main) {
        // Casts the background, so the radio group must keep a ColorDrawable background.
        return ((ColorDrawable) main.findViewById(R.id.radio_group).getBackground()).getColor();
    }

    private static <T> T fragment(MainActivity main, Class<T> type) {
        // The first fragment of the type, or null, so callers can wait for it to be added.
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    private static ViewGroup preview(MainActivity main) {
        return main.findViewById(R.id.preview);
    }

    private static HelloAR helloAR(MainActivity main) {
        // Valid only once the camera is granted and the GLView is the preview's first child.
        return ((GLView) preview(main).getChildAt(0)).getHelloAR();
    }

    /** The AR view's loaded targets, image path by name, once both covers are in. */
    private static Map<?, ?> coversLoaded(MainActivity main) {
        try {
            // The map is the tracker's own field, so waitFor sees entries the tracker adds later.
            Map<?, ?> targets = (Map<?, ?>) field(field(helloAR(main), "mTracker"), "targets");
            waitFor(() -> targets.containsKey("b1") && targets.containsKey("b2"));
            return targets;
        } catch (ReflectiveOperationException e) {
            // Turns a renamed or missing field into a test failure.
            throw new AssertionError(e);
        }
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the runtime class itself, not at its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static File file(String path) {
        // Relative to the external storage root, where the app keeps its folders.
        return new File(Environment.getExternalStorageDirectory(), path);
    }
}
