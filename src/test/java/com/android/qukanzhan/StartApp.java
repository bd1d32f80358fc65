/*
 * Runs the app's start path against the backend replacement rather than checking it:
 * SplashActivity is launched twice, and each time the activities it leads to are followed until
 * MainActivity, printing each screen's visible text. Any started screen that is not MainActivity
 * is taken as the guide, launched by class name, paged to its last page and its visible log view
 * tapped. No assertion is made, so a run fails only by throwing.
 */
package com.android.qukanzhan;

import static com.android.qukanzhan.AppRunner.*;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.android.qukanzhan.activity.MainActivity;
import com.android.qukanzhan.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import server.BackendServer;

/** The start command (README): the backend replacement, then the app from its launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        BackendServer server = startServer();
        System.out.println("backend replacement on 127.0.0.1:" + server.port());
        // The second run starts with whatever state the first left behind.
        for (int run = 1; run <= 2; run++) {
            System.out.println("== start " + run);
            Activity screen = launch(SplashActivity.class, null);
            System.out.println("splash: " + shownText(screen.getWindow().getDecorView()));
            Intent next = nextStarted(screen);
            while (!MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                // the first-run guide: page to the last page and tap its text
                screen = launch(guide(next), next);
                ViewPager pager = (ViewPager) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                waitFor(new Callable<Boolean>() {
                    public Boolean call() {
                        return true;
                    }
                });
                System.out.println("guide, last page: " + shownText(pager));
                // The pager also keeps neighbouring pages as children, so only a log view that
                // isShown is tapped; every child must hold an R.id.log view.
                for (int i = 0; i < pager.getChildCount(); i++) {
                    View log = pager.getChildAt(i).findViewById(R.id.log);
                    if (log.isShown()) {
                        log.performClick();
                    }
                }
                next = nextStarted(screen);
            }
            final Activity main = launch(MainActivity.class, next);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return shownText(main.getWindow().getDecorView()).contains("展");
                }
            });
            System.out.println("main: " + shownText(main.getWindow().getDecorView()));
        }
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> guide(Intent intent) throws ClassNotFoundException {
        // Throws ClassNotFoundException if the started component's class is not on the classpath;
        // the cast is unchecked.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
