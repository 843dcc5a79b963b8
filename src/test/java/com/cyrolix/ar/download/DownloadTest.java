/*
 * Drives the download service through its binder against a local HttpServer that serves one
 * 3000-byte random file. A request with a Range starting at 0 gets its first OFFSET bytes and then
 * blocks on the gate semaphore until a test releases it, so a stop, pause or cut always happens
 * with exactly 1000 bytes written. Any other range is served straight from its start. Setup
 * inserts the file row "v", ranges records every Range header, and onEventMainThread records what
 * an EventBus subscriber sees when a file finishes; tests then check cache types, offset files,
 * open descriptors and final bytes.
 */
package com.cyrolix.ar.download;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.cyrolix.ar.AppTest;
import com.cyrolix.ar.TestServer;
import com.cyrolix.ar.common.AREnumType;
import com.cyrolix.ar.common.BaseApplication;
import com.cyrolix.ar.common.DownloadBinder;
import com.cyrolix.ar.common.DownloadBroadcast;
import com.cyrolix.ar.common.PermissionsListener;
import com.cyrolix.ar.db.BatchCacheModel;
import com.cyrolix.ar.db.FileCacheModel;
import com.cyrolix.ar.db.VideoBatchCacheModel;
import com.cyrolix.greendao.DaoSession;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.stream.Stream;

import de.greenrobot.event.EventBus;

import static com.cyrolix.ar.common.DownloadBroadcast.TYPE_DOWNLOAD;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The download service and the DownloadTask rules. A video served here stops after its first OFFSET bytes
 * until the test lets it go on, so a pause or cancel lands mid-file at a known offset.
 */
public class DownloadTest extends AppTest {
    /**
     * SIZE is the served file's length; OFFSET is where a first ranged response pauses.
     */
    private static final int SIZE = 3000, OFFSET = 1000;
    private static final byte[] BYTES = new byte[SIZE];
    /**
     * With zero permits, the first ranged response always blocks until the test calls release().
     */
    private final Semaphore gate = new Semaphore(0);
    /**
     * Copy-on-write because server threads add to the list while the test thread reads it.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private final List<String> finished = new ArrayList<>();
    private final DaoSession db = BaseApplication.getDaoSession();
    private final File dir = new File(Environment.getExternalStorageDirectory(), "bk");
    private HttpServer server;
    /**
     * volatile because it is set on the test thread and read on a server thread once the gate
     * opens.
     */
    private volatile boolean cut;
    private String url;
    private DownloadBinder binder;

    static {
        // The fixed seed gives the same bytes on every run; the bytes matter only for the final
        // comparisons.
        new Random(7).nextBytes(BYTES);
    }

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            String range = x.getRequestHeaders().getFirst("Range");
            // Takes the start of a header such as "bytes=1000-2999": removing "bytes=" and
            // everything from the dash on leaves "1000".
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=|-.*", ""));
            if (range != null) {
                ranges.add(range);
            }
            // The content length is the bytes left from the start, for example 2000 for a range
            // from 1000.
            x.sendResponseHeaders(range == null ? 200 : 206, SIZE - from);
            try (OutputStream out = x.getResponseBody()) {
                // Only a ranged request from byte 0 is held; a resume from 1000, or a request with
                // no Range, is served straight through.
                if (range != null && from == 0) {
                    out.write(BYTES, 0, OFFSET);
                    out.flush();
                    gate.acquire();
                    if (cut) {
                        // This exception is not caught below, so the exchange ends with only 1000
                        // bytes sent.
                        throw new IllegalStateException("connection cut");
                    }
                    from = OFFSET;
                }
                out.write(BYTES, from, SIZE - from);
            } catch (IOException | InterruptedException ignored) {
            }
        });
        // A cached pool lets one held response block its thread while other requests, such as a
        // resume, are served.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v.mp4";
        // Inserts the file row keyed "v" in batch "bk", which the tasks update and cacheType()
        // reads back.
        db.getFileCacheModelDao().insert(new FileCacheModel("v", "bk", url, null, null, null, 2, 0));
        // The binder comes straight from the service that AppTest built.
        binder = (DownloadBinder) service.onBind(null);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * The row and batch counts as a subscriber sees them when a finished file is posted.
     */
    public void onEventMainThread(FilePoint p) {
        // Loads the rows inside the handler so the recorded string shows their state when the
        // event arrives, for example "3 <path> 1 1": cache type, local path, then both batch
        // counts.
        if (p.getCacheType() == CacheType.CACHE_TYPE_FINISHED) {
            FileCacheModel row = db.getFileCacheModelDao().load(p.getFileId());
            finished.add(row.getCacheType() + " " + row.getLocalFilePath() + " "
                    + db.getVideoBatchCacheModelDao().load("bk").getCurrentCount() + " "
                    + db.getBatchCacheModelDao().load("bk").getCurrentCount());
        }
    }

    private int cacheType() {
        return db.getFileCacheModelDao().load("v").getCacheType();
    }

    /**
     * Descriptors this process holds open on files in the folder.
     */
    private static long openIn(File folder) {
        // Lists /proc/self/fd, which exists only on Linux, and counts descriptors whose link
        // target lies inside the folder; a link that vanishes during the listing counts as not
        // matching.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            // The trailing separator keeps a sibling folder such as "bk2" from matching "bk".
            String path = folder.getCanonicalPath() + File.separator;
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).toString().startsWith(path);
                } catch (IOException e) {
                    return false;
                }
            }).count();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void waitForOffset() {
        // Progress is a fraction, so progress*3000 rounding to 1000 means the held first part has
        // fully arrived.
        waitFor(() -> Math.round(binder.getProgress("v") * SIZE) == OFFSET);
    }

    @Test
    public void stoppedServiceDownloadResumesFromOffsetAndReportsAfterRows() throws Exception {
        // Batch rows with one task and none done, so the finished event can show both counts
        // reaching 1.
        db.getVideoBatchCacheModelDao().insert(new VideoBatchCacheModel("bk", 1, 0));
        db.getBatchCacheModelDao().insert(new BatchCacheModel("bk", 1, 0));
        EventBus.getDefault().register(this);
        binder.startDownloadBatchTask("bk", List.of(new FilePoint.Builder().fileId("v").url(url)
                .cacheFilePath(dir.getPath()).cacheFileName("v.mp4").fileType(2).build()));
        binder.resumeDownload("bk");
        waitForOffset();
        // The service is destroyed mid-file and the gate then released; the task must end paused,
        // with the offset file holding "1000" and no files left open.
        service.onDestroy();
        gate.release();
        waitFor(() -> cacheType() == CacheType.CACHE_TYPE_PAUSE);
        assertEquals("" + OFFSET, new String(Files.readAllBytes(new File(dir, "thread0_v.mp4.cache").toPath())));
        assertEquals("files closed on pause", 0, openIn(dir));

        binder.resumeDownload("bk");
        waitFor(() -> !finished.isEmpty());
        File file = new File(dir, "v.mp4");
        assertEquals(List.of("3 " + file + " 1 1"), finished);
        // The second request starts at the saved offset instead of fetching the file again, which
        // shows the stored 1000 was used.
        assertEquals(List.of("bytes=0-2999", "bytes=1000-2999"), ranges);
        assertArrayEquals(BYTES, Files.readAllBytes(file.toPath()));
        assertEquals(1, binder.getProgress("v"), 0);
        assertEquals("files closed when done", 0, openIn(dir));
    }

    @Test
    public void cutConnectionClosesTheRunAndResumeGoesOnFromOffset() throws Exception {
        binder.addDownload("v", url, dir.getPath(), "v.mp4", AREnumType.VIDEO_CACHE_FILE);
        waitForOffset();
        // Set before the release so the held server thread sees it and aborts; the test then waits
        // until every file is closed before resuming.
        cut = true;
        gate.release();
        waitFor(() -> openIn(dir) == 0);
        binder.resumeDownload("v");
        waitFor(() -> cacheType() == CacheType.CACHE_TYPE_FINISHED);
        assertEquals(List.of("bytes=0-2999", "bytes=1000-2999"), ranges);
        assertArrayEquals(BYTES, Files.readAllBytes(new File(dir, "v.mp4").toPath()));
    }

    @Test
    public void restartFetchesFromFirstByteAndCancelDeletesPartAndResets() throws Exception {
        File tmp = new File(dir, "v.mp4.tmp"), offset = new File(dir, "thread0_v.mp4.cache");
        binder.addDownload("v", url, dir.getPath(), "v.mp4", AREnumType.VIDEO_CACHE_FILE);
        waitForOffset();
        // The pause is asked for while the server holds the response; the release lets the
        // transfer end so the task can record the pause.
        binder.pauseDownload("v");
        gate.release();
        waitFor(() -> cacheType() == CacheType.CACHE_TYPE_PAUSE);

        binder.restartDownload("v");
        waitForOffset();
        // A restart requests from byte 0 again instead of 1000, discarding the saved offset.
        assertEquals(List.of("bytes=0-2999", "bytes=0-2999"), ranges);
        binder.cancelDownload("v");
        // Cancel removes the .tmp part at once; the offset file is checked only after the task has
        // reset to the wait type.
        assertFalse(tmp.exists());
        gate.release();
        waitFor(() -> cacheType() == CacheType.CACHE_TYPE_WAIT);
        assertFalse(offset.exists());
        assertEquals(0, binder.getProgress("v"), 0);
    }

    @Test
    public void taskWants200ForImagesAnd206ForVideos() {
        // file type, served file (images come with 200, videos with 206), whether it lands
        String[][] cases = {{"1", "b1.png", "yes"}, {"0", "b1v1.mp4", ""}, {"1", "b1v1.mp4", ""}, {"2", "b1.png", ""}};
        // Each case runs a bare DownloadTask with no binder; only file type 1 with the image
        // answered 200 leaves a file, while the other type and answer pairs leave none.
        for (String[] c : cases) {
            // Each case gets its own folder, for example "1b1.png", so a file from an earlier case
            // cannot satisfy a later one.
            File to = new File(dir, c[0] + c[1]);
            DownloadTask task = new DownloadTask(null, new FilePoint.Builder().batchId("t").fileId("f")
                    .url(TestServer.url() + "files/" + c[1]).cacheFilePath(to.getPath()).cacheFileName("f")
                    .fileType(Integer.parseInt(c[0])).build(), DownloadManager.getInstance());
            task.start();
            // Waits on isDownloading instead of a fixed time, idling the main looper on each
            // round.
            waitFor(() -> !task.isDownloading());
            assertEquals(c[0] + " " + c[1], !c[2].isEmpty(), new File(to, "f").exists());
        }
    }

    @Test
    public void broadcastCallsTheListenerOfItsType() {
        // calls[0] counts download-done calls (1 from the first receiver, 10 from the second);
        // calls[1] counts permission results (1 for success, 100 for failure).
        int[] calls = new int[2];
        String action = "com.cyrolix.ar.common.DownloadBroadcast";
        app.registerReceiver(new DownloadBroadcast(() -> calls[0]++, new PermissionsListener() {
            public void onPermissionSuccess() {
                calls[1]++;
            }

            public void onPermissionFailure() {
                calls[1] += 100;
            }
        }), new IntentFilter(action));
        app.registerReceiver(new DownloadBroadcast(() -> calls[0] += 10), new IntentFilter(action));
        // Every broadcast reaches both receivers; the expected {11, 1} means one done call to each
        // receiver, one permission success, and nothing for "other".
        for (String type : new String[]{DownloadBroadcast.TYPE_DOWNLOAD_CARRY_OUT, DownloadBroadcast.TYPE_PERMISSIONS, "other"}) {
            app.sendBroadcast(new Intent(action).putExtra(TYPE_DOWNLOAD, type));
        }
        // A condition that holds at once still idles the main looper once, which delivers the
        // queued broadcasts.
        waitFor(() -> true);
        assertArrayEquals(new int[]{11, 1}, calls);
    }
}
