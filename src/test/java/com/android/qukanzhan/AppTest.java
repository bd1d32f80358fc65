/*
 * JUnit base for the Robolectric tests: every test starts with a freshly started BackendServer,
 * and afterwards the loading dialog is dismissed and started screens are destroyed before that
 * server stops.
 */
package com.android.qukanzhan;

import com.android.qukanzhan.util.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** A fresh backend replacement for each test; the loading dialog and the screens a test leaves open are closed after it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Tests may replace this with a restarted server, and stopBackend stops whichever instance it
     * holds at the end.
     */
    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = AppRunner.startServer();
    }

    @After
    public void stopBackend() {
        CommonUtil.dismissDialog();
        AppRunner.destroyStarted();
        server.stop();
    }
}
