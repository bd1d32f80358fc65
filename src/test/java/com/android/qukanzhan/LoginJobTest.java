package com.android.qukanzhan;

import static com.android.qukanzhan.AppRunner.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.content.SharedPreferences;

import com.android.qukanzhan.activity.LoginActivity;
import com.android.qukanzhan.activity.MainActivity;
import com.android.qukanzhan.entity.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void memberLogsInWithPrintedCode() throws Exception {
        LoginActivity login = loginMember("13711112222");
        assertTrue(login.isFinishing());
        SharedPreferences sp = login.getSharedPreferences("userinfo", 0);
        assertTrue(sp.getBoolean("loginState", false));
        assertEquals("0", sp.getString("userType", null));
        assertNotNull(User.getUser(login).getUserid());
        Intent next = nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("index", 0));
    }
}
