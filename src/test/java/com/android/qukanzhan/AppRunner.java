/*
 * Drives the app under Robolectric. It starts the backend replacement and points the JVM's HTTP
 * proxy at it. It steps the main looper while waiting on conditions, and launches activities while
 * recording them for cleanup. It also logs users in through the real login screen and reads back
 * toasts and visible text. Every wait polls for at most 10 s and returns whether its condition
 * held instead of failing.
 */
package com.android.qukanzhan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.widget.CheckBox;
import android.widget.EditText;

import com.android.qukanzhan.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import server.BackendServer;

/** Runs the app in Robolectric against the backend replacement, reached through the JVM proxy setting. */
public class AppRunner {
    public static BackendServer startServer() throws Exception {
        // Port 0 lets the server pick a free port, which is then used as the proxy port.
        BackendServer server = BackendServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /** Idles the main looper while the backend answers, until the condition holds (10 s at most). */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // 10_000_000_000 ns is 10 s, and nanoTime is used because it does not jump with the wall
        // clock.
        long end = System.nanoTime() + 10_000_000_000L;
        while (System.nanoTime() < end) {
            // Idling runs whatever is queued on the main looper, such as result callbacks, before
            // each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            // The pause gives work on other threads time to progress.
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Runs the main looper task by task until the layout's pull-down has ended (10 s at most). A
     * spinner that never ends queues its next frame at once, so idling would not return; when the
     * time is up it is ended here, so that the test can close its screens.
     */
    public static boolean refreshEnds(BGARefreshLayout layout) throws Exception {
        long end = System.nanoTime() + 10_000_000_000L;
        while (layout.getCurrentRefreshStatus() != BGARefreshLayout.RefreshStatus.IDLE) {
            if (System.nanoTime() > end) {
                layout.endRefreshing();
                return false;
            }
            // An idle looper means nothing is queued yet, so the loop waits. Otherwise it runs one
            // task and checks the status again.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(20);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        return true;
    }

    /** The screens the running test started; its end destroys them, since their broadcast receivers outlive a test. */
    static final List<ActivityController<?>> started = new ArrayList<>();

    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type)
                : Robolectric.buildActivity(type, intent);
        // The controller is recorded before setup, so a screen that fails while starting is still
        // destroyed at the end.
        started.add(controller);
        return controller.setup();
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return start(type, intent).get();
    }

    static void destroyStarted() {
        for (ActivityController<?> controller : started) {
            // Screens that a test already destroyed are skipped.
            if (!controller.get().isDestroyed()) {
                controller.destroy();
            }
        }
        started.clear();
    }

    /** The next activity that the given one started, waiting for it. */
    public static Intent nextStarted(final Activity activity) throws Exception {
        // A one-element array lets the anonymous Callable hand the intent back.
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        // The result is null when nothing was started within 10 s.
        return next[0];
    }

    /** Logs a member in through LoginActivity, reading the code that the backend prints. */
    public static LoginActivity loginMember(String mobile) throws Exception {
        final LoginActivity login = launch(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.edit_phone)).setText(mobile);
        PrintStream console = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // stdout is captured because the backend prints the code there. Autoflush makes each print
        // visible to the polling check at once.
        System.setOut(new PrintStream(printed, true));
        try {
            login.findViewById(R.id.send_tv).performClick();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return printed.toString().contains("SMS code");
                }
            });
        } finally {
            // Restored in finally, so a failing wait does not leave the console redirected.
            System.setOut(console);
        }
        // For mobile 13800000000, the code is the six digits after "SMS code for 13800000000: ".
        Matcher code = Pattern.compile("SMS code for " + mobile + ": (\\d{6})").matcher(printed.toString());
        code.find();
        ((EditText) login.findViewById(R.id.code_edit)).setText(code.group(1));
        ((CheckBox) login.findViewById(R.id.check)).setChecked(true);
        login.findViewById(R.id.login_btn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A finishing login screen marks a successful login.
                return login.isFinishing();
            }
        });
        return login;
    }

    /** Logs the seeded company in through LoginActivity's password form. */
    public static LoginActivity loginCompany() throws Exception {
        final LoginActivity login = launch(LoginActivity.class, null);
        // Switches the login screen to its password form before filling it in.
        login.findViewById(R.id.switch_text).performClick();
        ((EditText) login.findViewById(R.id.edit_phone)).setText("company");
        ((EditText) login.findViewById(R.id.password_edit)).setText("123456");
        ((CheckBox) login.findViewById(R.id.check)).setChecked(true);
        login.findViewById(R.id.login_btn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        return login;
    }

    public static String lastToast() {
        // Text of the most recent toast that Robolectric recorded.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts a person sees on the view tree, one line. */
    public static String shownText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        // Trimming drops only the last trailing space, so two texts A and B give "A | B |".
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        // isShown is false when the view or any ancestor is hidden, so whole hidden subtrees are
        // skipped.
        if (!view.isShown()) {
            return;
        }
        // Empty texts add nothing, so blank fields leave no separator.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
