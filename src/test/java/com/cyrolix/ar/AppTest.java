package com.cyrolix.ar;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.cyrolix.ar.common.BaseApplication;
import com.cyrolix.ar.common.DownloadTaskService;
import com.cyrolix.ar.db.FileCacheModel;
import com.cyrolix.ar.download.DownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app from its start under Robolectric, doing Android's part: the bound download
 * service, granted permissions, free storage; the main looper is idled while waiting on the
 * network.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    protected DownloadTaskService service;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        service = Robolectric.buildService(DownloadTaskService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadTaskService.class), service.onBind(null));
        // The server-time offset that signed calls need.
        waitFor(() -> !ApiHttpSignOffset.get(app).isEmpty());
    }

    /**
     * The app's singletons outlive a test in the same sandbox: they start afresh for the next.
     */
    @After
    public void resetSingletons() throws Exception {
        reset(EventBus.class, "defaultInstance");
        reset(DownloadManager.class, "mInstance");
    }

    private static void reset(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Starts the launcher and follows it into MainActivity, with the camera granted or not.
     */
    protected MainActivity startApp(boolean camera) {
        if (camera) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        }
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent main = waitForStarted(launcher);
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /**
     * The FileCacheModel row of a file id, null when none.
     */
    protected static FileCacheModel fileRow(String id) {
        return BaseApplication.getDaoSession().getFileCacheModelDao().load(id);
    }

    protected Intent waitForStarted(Activity activity) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Idles the main looper until the condition holds, for at most thirty seconds.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
