/*
 * Robolectric tests for the splash screens, with the channel set to PPTV in setUp unless a test
 * sets NORMAL. On PPTV the init result is acted on within setup(): success finishes and starts
 * MAIN, while failure shows a toast and stays open. GameSplash checks that SplashActivity finishes
 * only after both signals, in either order. The last test checks the children's sizes for two
 * splash types and both orientations.
 */
package com.veltevio.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.veltevio.TestState;
import com.veltevio.sdkf.config.ChannelType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The PPTV channel, a relaunch while the game runs, and the splash itself. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * An empty subclass, so signalFirstDone and signalSecondDone can be driven on SplashActivity
     * directly.
     */
    public static class GameSplash extends SplashActivity {
    }

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        TestState.config("channelType", ChannelType.PPTV);
    }

    private static void assertMainStarted(Activity splash) {
        assertTrue(splash.isFinishing());
        assertEquals("com.veltevio.sdk.MAIN", shadowOf(splash).getNextStartedActivity().getAction());
    }

    @Test
    public void pptvFinishesOnSuccess() {
        // There is no await here: on PPTV the finish and the start of MAIN are already done when
        // setup() returns.
        assertMainStarted(Robolectric.buildActivity(GPSplashActivity.class).setup().get());
    }

    @Test
    public void pptvToastsOnFailureAndStays() throws Exception {
        TestState.config("appKey", "");
        GPSplashActivity failed = Robolectric.buildActivity(GPSplashActivity.class).setup().get();
        assertFalse(failed.isFinishing());
        // The failure leaves the splash open, and the latest toast holds the fixed failure
        // message.
        assertEquals("初始化失败，请检查网络并重启游戏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void relaunchWhileTheGameRunsFinishesAtOnce() throws Exception {
        // NORMAL channel: each splash is finished only by the result of its own init.
        TestState.config("channelType", ChannelType.NORMAL);
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<GPSplashActivity> first = Robolectric.buildActivity(GPSplashActivity.class).setup();
        TestState.await(first.get()::isFinishing);
        assertMainStarted(first.get());
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("GP_SDK_INIT_ACTION")).isEmpty());
        // A plain Activity is set up and left running as the game before the first splash is
        // destroyed.
        Robolectric.buildActivity(Activity.class).setup();
        first.pause().stop().destroy();

        GPSplashActivity second = Robolectric.buildActivity(GPSplashActivity.class).create().get();
        // The count is expected to be 2 although the first splash was destroyed, so destroying a
        // splash does not lower it.
        assertEquals(2, SplashActivity.activityCount);
        assertMainStarted(second);
        // Two broadcasts, one for each init, must arrive before the app's started activities are
        // checked.
        TestState.await(() -> shadowOf(app).getBroadcastIntents().size() == 2);
        // The second init's result starts MAIN once more, from the second splash alone.
        assertEquals("com.veltevio.sdk.MAIN", shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void bothSignalsFinishAndBackIsSwallowed() {
        signalsInOrder(true);
    }

    @Test
    public void bothSignalsInTheOtherOrderFinish() {
        signalsInOrder(false);
    }

    /**
     * Between the two signals the back key is consumed (dispatchKeyEvent returns true), yet the
     * splash neither finishes nor starts anything. The looper is idled after each signal so work
     * posted to the main thread has run before the checks.
     */
    private static void signalsInOrder(boolean firstSignalFirst) {
        GameSplash splash = Robolectric.buildActivity(GameSplash.class).setup().get();
        if (firstSignalFirst) {
            splash.signalFirstDone();
        } else {
            splash.signalSecondDone();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        if (firstSignalFirst) {
            splash.signalSecondDone();
        } else {
            splash.signalFirstDone();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertMainStarted(splash);
    }

    private static void assertLayout(View view, int width, int height, int topMargin) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // The three values are compared as one string, so a failure shows width, height and top
        // margin together.
        assertEquals(width + "x" + height + " top " + topMargin, lp.width + "x" + lp.height + " top " + lp.topMargin);
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-mdpi")
    public void layoutFollowsSplashTypeAndOrientationAndIsRedoneOnRotation() throws Exception {
        // An empty appKey keeps the splash open, so it is still there for the configuration change
        // below.
        TestState.config("appKey", "");
        ActivityController<GPSplashActivity> controller = Robolectric.buildActivity(GPSplashActivity.class).setup();
        GPSplashActivity splash = controller.get();
        // At mdpi one dp is one pixel, so the 1920x1080 screen gives the background its full
        // 1920x1080, which is 1280:720 scaled by 1.5.
        ViewGroup root = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        // Type 1 landscape: 1280:720 background, icon as in applyMiddleLayout's comment.
        assertLayout(root.getChildAt(0), 1920, 1080, 0);
        assertLayout(root.getChildAt(1), 593, 608, 162);
        assertLayout(root.getChildAt(2), 510, 135, 0);

        TestState.config("splashType", 3);
        RuntimeEnvironment.setQualifiers("w1080dp-h1920dp");
        controller.configurationChange();
        // assertSame shows that this instance handles the rotation instead of being recreated, and
        // that it redoes the layout with splashType 3.
        assertSame(splash, controller.get());
        // Type 3 portrait: 1080:1125 background; the bottom icon keeps MATCH_PARENT.
        assertLayout(root.getChildAt(0), 1080, 1125, 0);
        assertLayout(root.getChildAt(1), 693, 648, 464);
        assertLayout(root.getChildAt(2), -1, -1, 0);
    }
}
