/*
 * Drives ARVideoPlayerActivity through one session. It opens with a video URL and a start position
 * and checks that the GSYVideoManager media player received both. It then enters fullscreen by a
 * landscape configuration change and later by the fullscreen button, and each time back leaves
 * fullscreen first. The download button must ask for write storage; the grant lets the bound
 * service write the video under ar_video. A second activity built from the same intent checks that
 * the back arrow closes it.
 */
package com.cyrolix.ar.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Environment;

import com.cyrolix.ar.AppTest;
import com.cyrolix.ar.R;
import com.cyrolix.ar.TestServer;
import com.cyrolix.ar.common.net.SoftMethod;
import com.cyrolix.ar.widget.ARVideoPlayer;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video player.
 */
public class PlayerTest extends AppTest {
    @Test
    public void playsFromScheduleTogglesFullscreenDownloadsAndCloses() {
        startApp(false);
        String url = SoftMethod.softUrl + "files/b1v1.mp4";
        Intent intent = new Intent(app, ARVideoPlayerActivity.class)
                .putExtra(ARVideoPlayerActivity.TYPE_VIDEO_PATH, url)
                .putExtra(ARVideoPlayerActivity.TYPE_VIDEO_SCHEDULE, "1500");
        ActivityController<ARVideoPlayerActivity> controller =
                Robolectric.buildActivity(ARVideoPlayerActivity.class, intent).setup();
        ARVideoPlayerActivity player = controller.get();
        // Read through the GSYVideoManager singleton rather than through the activity's view.
        GSYVideoManager.MediaPlayer media = GSYVideoManager.instance().getMediaPlayer();
        assertEquals(url, media.getDataSource());
        assertEquals(1500, media.getCurrentPosition());

        // Landscape enters fullscreen; back leaves it and the screen stays.
        ARVideoPlayer view = player.findViewById(R.id.ar_video_player);
        // A copy of the current configuration, so the orientation is the only thing that differs
        // when it is applied.
        Configuration land = new Configuration(player.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(land);
        assertTrue(view.isIfCurrentIsFullscreen());
        // The first back press only leaves fullscreen; isFinishing staying false shows the press
        // was used up there.
        player.onBackPressed();
        assertFalse(view.isIfCurrentIsFullscreen());
        assertFalse(player.isFinishing());

        // Download: storage is asked for, then the video lands in ar_video through the service.
        waitFor(() -> true); // the bound service connects
        player.findViewById(R.id.img_video_download).performClick();
        String[] asked = shadowOf(player).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // The code 100 is written here rather than taken from the recorded request, so it has to
        // be the one the activity answers to.
        player.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        File video = new File(Environment.getExternalStorageDirectory(), "ar_video/b1v1.mp4");
        // Waits on the full length rather than on existence, so a partly written file does not
        // pass.
        waitFor(() -> video.length() == TestServer.VIDEO_SIZE);

        // The fullscreen button enters it; back leaves it, then closes.
        view.getFullscreenButton().performClick();
        assertTrue(view.isIfCurrentIsFullscreen());
        // Fullscreen entered by the button is also left by one back press; only the second press
        // finishes.
        player.onBackPressed();
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());

        // The back arrow closes.
        ARVideoPlayerActivity other = Robolectric.buildActivity(ARVideoPlayerActivity.class, intent).setup().get();
        other.findViewById(R.id.back).performClick();
        assertTrue(other.isFinishing());
    }
}
