/*
 * Hosts two tabs, an AR scanning screen and a bookshelf, in one frame and switches between them
 * with hide/show fragment transactions. A tab change comes from the radio group or from a
 * GoToARFragmentEvent posted on the EventBus. The activity registers with the EventBus in onCreate
 * and unregisters in onDestroy, so events reach it only while it exists. Touches that reach the
 * activity go to a GestureDetector, which passes confirmed single taps to whatever
 * GestureDetectorListener was set. Leaving takes two back presses within two seconds, and both
 * that path and onDestroy stop DownloadTaskService.
 */
package com.cyrolix.ar;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.cyrolix.ar.common.DownloadTaskService;
import com.cyrolix.ar.common.GoToARFragmentEvent;
import com.cyrolix.ar.common.utils.Logs;
import com.cyrolix.ar.theme.BaseActivity;
import com.cyrolix.ar.theme.DetectionClientModelUtils;
import com.cyrolix.ar.theme.StatusBarUtil;
import com.cyrolix.ar.ui.ARScanningFragment;
import com.cyrolix.ar.ui.BookShelfFragment;

import de.greenrobot.event.EventBus;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private FrameLayout mFrame;
    private RadioGroup mRadioGroup;
    private RadioButton mRadioScanning;
    private RadioButton mRadioBookShelf;

    private BookShelfFragment mBookShelfFragment;
    private ARScanningFragment mScanningFragment;
    private GestureDetector mGestureDetector;
    private GestureDetectorListener mDetectorListener;
    private static final String TAG = MainActivity.class.getName();

    /**
     * Set to 0 when the scanning tab is selected and to 1 when the bookshelf tab is selected.
     */
    private int type = 0;//用来判断是否是扫描界面,是就为0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        Logs.e("onCreate+++++++++++++++++");
        initView();
        initData();

        // The plain SimpleOnGestureListener handles no gestures itself, so only the double-tap
        // listener set below does any work.
        GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener();
        mGestureDetector = new GestureDetector(this, simpleOnGestureListener);
        mGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mDetectorListener != null)
                    mDetectorListener.gestureDetectorClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }


        });
    }

    private void initData() {
        // Starts on the scanning tab, which matches the radio button checked in initView.
        selChildFragment(0);
    }

    /**
     * Only touches that no child view consumed arrive here, and the detector's result tells the
     * framework whether the event was handled.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        if (mScanningFragment == null && fragment instanceof ARScanningFragment) {
            mScanningFragment = (ARScanningFragment) fragment;
        } else if (mBookShelfFragment == null && fragment instanceof BookShelfFragment) {
            mBookShelfFragment = (BookShelfFragment) fragment;
        }
    }

    /**
     * Hides both tabs first, then adds the requested fragment on first use or shows the existing
     * one, so only the chosen tab stays visible. An index other than 0 or 1 hides both tabs and
     * leaves type unchanged.
     */
    public void selChildFragment(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideFragment(ft);
        switch (index) {
            case 0:
                type = 0;
                if (mScanningFragment == null) {
                    mScanningFragment = ARScanningFragment.getInstance();
                    ft.add(R.id.frame, mScanningFragment);
                } else {
                    ft.show(mScanningFragment);
                }
                break;
            case 1:
                type = 1;
                if (mBookShelfFragment == null) {
                    mBookShelfFragment = new BookShelfFragment();
                    ft.add(R.id.frame, mBookShelfFragment);
                } else {
                    ft.show(mBookShelfFragment);
                }
                break;
        }
        // commitAllowingStateLoss lets this run even after state has been saved, such as when an
        // event arrives in the background. The cost is that such a transaction is not kept in the
        // saved state.
        ft.commitAllowingStateLoss();

    }

    private void statusDrakWhite() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            window.setStatusBarColor(this.getResources().getColor(R.color.white));
            String system = DetectionClientModelUtils.getSystem();
            if (system != null) {
                switch (system) {
                    case "sys_miui":
                        StatusBarUtil.StatusBarLightMode(this, 1);
                        break;
                    case "sys_flyme":
                        StatusBarUtil.StatusBarLightMode(this, 2);
                        break;
                    default:
                        StatusBarUtil.StatusBarLightMode(this, 3);
                        break;
                }
            } else
                StatusBarUtil.StatusBarLightMode(this, 3);
        }

    }

    private void statusDarkBlack() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String system = DetectionClientModelUtils.getSystem();
            Window window = this.getWindow();
            window.setStatusBarColor(Color.BLACK);
            if (system != null) {
                switch (system) {
                    case "sys_miui":
                        StatusBarUtil.StatusBarDarkMode(MainActivity.this, 1);
                        break;
                    case "sys_flyme":
                        StatusBarUtil.StatusBarDarkMode(MainActivity.this, 2);
                        break;
                    default:
                        StatusBarUtil.StatusBarDarkMode(MainActivity.this, 3);
                        break;
                }
            } else
                StatusBarUtil.StatusBarLightMode(MainActivity.this, 3);

        }
    }

    /**
     * The null checks skip tabs that have not been created yet.
     */
    private void hideFragment(FragmentTransaction ft) {
        if (mScanningFragment != null) ft.hide(mScanningFragment);
        if (mBookShelfFragment != null) ft.hide(mBookShelfFragment);
    }

    private void initView() {
        mFrame = (FrameLayout) findViewById(R.id.frame);
        mRadioScanning = (RadioButton) findViewById(R.id.radio_scanning);
        mRadioScanning.setChecked(true);
        mRadioBookShelf = (RadioButton) findViewById(R.id.radio_book_shelf);
        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        mRadioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Counts back presses within the current two-second window.
     */
    int backNum = 0;

    @Override
    public void onBackPressed() {
        backNum++;
        if (backNum == 2) {
            Logs.e(TAG, "onBackPressed+++++++++++++++++++++++++");
            stopService(new Intent(MainActivity.this, DownloadTaskService.class));
            finish();
        } else {
            Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // Each press that does not exit schedules a reset. For example, a press at 0 s sets
            // the count to 1 and schedules a reset at 2 s. A second press at 1 s reaches 2 and
            // exits, while a press at 3 s starts again from 1.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    backNum = 0;
                }
            }, 2000);
        }

    }

    /**
     * The Handler is created along with the activity, so the reset runnable runs on the main
     * thread, the same thread as onBackPressed.
     */
    Handler handler = new Handler();

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The group background follows the tab, white for the bookshelf and black for scanning.
        switch (checkedId) {
            case R.id.radio_book_shelf:
                mRadioGroup.setBackgroundResource(R.color.white);
                mRadioScanning.setChecked(false);
                mRadioBookShelf.setChecked(true);
                selChildFragment(1);
                break;
            case R.id.radio_scanning:
                mRadioGroup.setBackgroundResource(R.color.black);
                mRadioScanning.setChecked(true);
                mRadioBookShelf.setChecked(false);
                selChildFragment(0);
                break;
        }
    }

    /**
     * Callback for confirmed single taps on the activity. Only one listener is held, and each call
     * to setDetectorListener replaces the previous one.
     */
    public interface GestureDetectorListener {
        void gestureDetectorClick();
    }

    public void setDetectorListener(GestureDetectorListener detectorListener) {
        this.mDetectorListener = detectorListener;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        Logs.e(TAG, "onDestroy+++++++++++++++++++++++++");
        // Stops the download service whenever the activity is destroyed, not only after the double
        // back press.
        stopService(new Intent(MainActivity.this, DownloadTaskService.class));
    }

    /**
     * EventBus calls this on the main thread for each posted GoToARFragmentEvent. It switches to
     * the scanning tab the same way the scanning radio button does.
     */
    public void onEventMainThread(GoToARFragmentEvent event) {
        mRadioGroup.setBackgroundResource(R.color.black);
        mRadioScanning.setChecked(true);
        mRadioBookShelf.setChecked(false);
        selChildFragment(0);
    }
}
