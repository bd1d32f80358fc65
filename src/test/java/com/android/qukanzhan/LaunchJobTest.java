/*
 * Drives the app's start-up path under Robolectric: the splash screen, the three-page guide and
 * the main screen with its tabs. Each test launches an activity, reads the intent that activity
 * started, and then launches that intent's target itself, so screens are chained by hand rather
 * than by the framework. The guide test also depends on state left by the first splash launch
 * within the same test, because the second splash start in that test must skip the guide.
 */
package com.android.qukanzhan;

import static com.android.qukanzhan.AppRunner.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.qukanzhan.activity.CirclesDefaultActivity;
import com.android.qukanzhan.activity.LoginActivity;
import com.android.qukanzhan.activity.MainActivity;
import com.android.qukanzhan.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicInteger;

public class LaunchJobTest extends AppTest {

    /**
     * Gives the target class of an explicit intent; an intent with no component would throw a
     * NullPointerException here.
     */
    private static String name(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Splash -> guide on the first start of the version; its last page's text opens the main screen; the next start skips the guide. */
    @Test
    public void guideOnlyOnFirstStart() throws Exception {
        Activity splash = launch(SplashActivity.class, null);
        Intent next = nextStarted(splash);
        assertEquals(CirclesDefaultActivity.class.getName(), name(next));
        assertTrue(waitFor(() -> splash.isFinishing())); // finish follows on the splash's own thread
        Activity guide = launch(CirclesDefaultActivity.class, next);
        // The pager is taken as the first child of the content frame, so the guide's layout must
        // keep the ViewPager at its root or the cast fails.
        ViewPager pager = (ViewPager) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(shownText(pager).startsWith("海量展会"));
        // Jumps to the last page (index 2 of 3) and idles the main looper so the pager lays that
        // page out before its views are searched.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        View log = shownLog(pager);
        // The " |" is stripped because, as every expected string in these tests shows, shownText
        // ends each shown text with " |".
        assertEquals("立即体验", shownText(log).replace(" |", ""));
        log.performClick();
        assertEquals(MainActivity.class.getName(), name(nextStarted(guide)));
        assertTrue(guide.isFinishing());

        // A second splash launch in the same test must lead straight to the main screen, which
        // proves the guide is not shown again.
        assertEquals(MainActivity.class.getName(), name(nextStarted(launch(SplashActivity.class, null))));
    }

    /** The one shown "立即体验" text of the guide, or null. */
    private static View shownLog(ViewPager pager) {
        View log = null;
        // ViewPager keeps neighbouring pages attached as children, so several pages can hold an
        // R.id.log view; only the visible one counts, and the assertNull fails if two are shown at
        // once.
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The result is used without a null check, so every page view must contain R.id.log or
            // this throws.
            View v = pager.getChildAt(i).findViewById(R.id.log);
            if (v.isShown()) {
                assertNull(log);
                log = v;
            }
        }
        return log;
    }

    /** The guide's process ended on its last page: brought back, that page still leads on to the main screen. */
    @Test
    public void guideLastPageAfterProcessDeath() throws Exception {
        // Holds the counter that View.generateViewId draws from, read by reflection so it can be
        // rewound before the restore.
        AtomicInteger ids = ReflectionHelpers.getStaticField(View.class, "sNextGeneratedId");
        int first = ids.get();
        ActivityController<CirclesDefaultActivity> guide = start(CirclesDefaultActivity.class, null);
        ((ViewPager) ((ViewGroup) guide.get().findViewById(android.R.id.content)).getChildAt(0)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        Bundle saved = new Bundle();
        // Runs the lifecycle in the order the system uses before a process is killed, so saved
        // holds the pager's state before destroy.
        guide.pause().stop().saveInstanceState(saved).destroy();
        ids.set(first); // a new process numbers generated view ids afresh
        ActivityController<CirclesDefaultActivity> back = Robolectric.buildActivity(CirclesDefaultActivity.class);
        started.add(back);
        // setup(saved) creates, starts and resumes with the bundle, so the pager restores its
        // current item before the check that follows.
        ViewPager pager = (ViewPager) ((ViewGroup) back.setup(saved).get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, pager.getCurrentItem());
        View log = shownLog(pager);
        assertNotNull(log);
        log.performClick();
        assertEquals(MainActivity.class.getName(), name(nextStarted(back.get())));
    }

    /** Main screen: four tabs, the home page from the server, "mine" asks for login while logged out, back twice exits. */
    @Test
    public void mainTabsLoginGateAndBackTwice() throws Exception {
        final MainActivity main = launch(MainActivity.class, null);
        assertEquals("首页 | 展类 | 样品购 | 我的 |", shownText(main.findViewById(android.R.id.tabs)));
        // The home page comes from the test server off the main thread, so the text is polled with
        // waitFor instead of checked at once.
        assertTrue(waitFor(() -> shownText(main.findViewById(R.id.fl_content)).contains("2017上海国际机床展览会")));
        MainActivity.tabhost.getTabWidget().getChildTabViewAt(1).performClick();
        assertEquals(MainActivity.TAB_EXHIBITION, MainActivity.tabhost.getCurrentTabTag());
        MainActivity.tabhost.getTabWidget().getChildTabViewAt(3).performClick();
        // Tapping "mine" while logged out starts the login screen and leaves the current tab on
        // the exhibition tab rather than switching.
        assertEquals(LoginActivity.class.getName(), name(shadowOf(main).getNextStartedActivity()));
        assertEquals(MainActivity.TAB_EXHIBITION, MainActivity.tabhost.getCurrentTabTag());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the toast and keeps the activity; the second, sent right
        // after it, finishes the main screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", lastToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
