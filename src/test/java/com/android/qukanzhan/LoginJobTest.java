/*
 * Exercises the login screen: the SMS-code form for members, the password form for companies, the
 * input checks before either request, and the agreement link. loginMember and loginCompany return
 * the LoginActivity they drove, which the tests expect to be finishing; the tests then inspect the
 * "userinfo" preferences, User.getUser and the intent the login started. Server replies come from
 * the shared test server, which one test stops to force a failing request.
 */
package com.android.qukanzhan;

import static com.android.qukanzhan.AppRunner.*;
import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.qukanzhan.activity.LoginActivity;
import com.android.qukanzhan.activity.MainActivity;
import com.android.qukanzhan.activity.UserAgreementActivity;
import com.android.qukanzhan.entity.User;
import com.welnovo.library.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class LoginJobTest extends AppTest {

    /** Member, from "mine" with the main screen stopped under login: code sent (toast, countdown), login stores the user, default address and state, broadcasts, and one main screen shows "mine" with the nickname. */
    @Test
    public void memberLogsInWithPrintedCode() throws Exception {
        final List<Intent> sent = new ArrayList<>();
        // Registered before any login so the LOGINSUCCESS broadcast is captured;
        // LocalBroadcastManager only reaches receivers in this process.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) {
                sent.add(i);
            }
        }, new IntentFilter(LoginActivity.LOGINSUCCESS));
        // The main screen exists first and is then stopped, so the login runs with it underneath,
        // as when the user taps "mine".
        ActivityController<MainActivity> old = start(MainActivity.class, null);
        MainActivity.tabhost.getTabWidget().getChildTabViewAt(3).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(old.get()).getComponent().getClassName());
        // Stopped but not destroyed, so the old main screen stays alive until the login has
        // started the next one.
        old.pause().stop();
        LoginActivity login = loginMember("13800000000");
        assertTrue(login.isFinishing());
        // The toast and countdown come from the send-code step inside loginMember; the countdown
        // is matched only as digits plus its suffix, because its value depends on timing.
        assertEquals(login.getString(R.string.chashouyanzhengma), lastToast());
        assertTrue(((TextView) login.findViewById(R.id.send_tv)).getText().toString().matches("\\d+秒后重新获取"));
        SharedPreferences sp = login.getSharedPreferences("userinfo", 0);
        assertTrue(sp.getBoolean("loginState", false));
        assertEquals("0", sp.getString("userType", null));
        assertEquals("1", sp.getString("userid", null));
        assertEquals("上海市浦东新区世纪大道100号", sp.getString("defaultAddress", null));
        assertEquals(1, sp.getInt("defaultID", 0));
        assertEquals("1", User.getUser(login).getUserid());
        // sent.get(0) throws if no broadcast arrived, so this also checks that the broadcast was
        // delivered.
        assertEquals("0", sent.get(0).getStringExtra("userType"));
        Intent next = nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Masking with the flag checks only that CLEAR_TOP is set, whatever other flags the intent
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The old main screen is destroyed before the new one launches, so only one main screen is
        // alive for the tab checks.
        old.destroy();
        final MainActivity main = launch(MainActivity.class, next);
        // The intent from the login carries the tab to open, so the new main screen starts on
        // "mine".
        assertEquals(MainActivity.TAB_MINE, MainActivity.tabhost.getCurrentTabTag());
        final TextView nick = (TextView) main.findViewById(R.id.nickname);
        // The nickname arrives from the server after the fragment loads; the poll waits until it
        // is both shown and correct.
        assertTrue(waitFor(() -> nick.isShown() && "展会达人".equals(nick.getText().toString())));
        assertTrue(((com.facebook.drawee.view.SimpleDraweeView) main.findViewById(R.id.header)).hasController());
    }

    /** The checks before sending and logging in, the SMS code filled in, a refused code and a wrong password. */
    @Test
    public void loginChecksAndRefusals() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        EditText phone = (EditText) login.findViewById(R.id.edit_phone);
        // Each bad input must leave its own toast: first an empty phone, then a ten-digit number.
        login.findViewById(R.id.send_tv).performClick();
        assertEquals(login.getString(R.string.phone_cannot_be_empty), lastToast());
        phone.setText("1380000000");
        login.findViewById(R.id.send_tv).performClick();
        assertEquals(login.getString(R.string.phone_11), lastToast());
        // Login is first refused for the unchecked agreement box, then, once the box is checked,
        // for the missing fields.
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(login.getString(R.string.read_xieyi), lastToast());
        ((CheckBox) login.findViewById(R.id.check)).setChecked(true);
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(login.getString(R.string.check_info), lastToast());

        // an incoming SMS (GSM deliver, UCS2 "验证码123456") fills the code
        byte[] pdu = HexFormat.of().parseHex("00040B913108000000F000087110102100000012"
                + "9A8C8BC17801003100320033003400350036");
        // The pdu goes in the "pdus" extra as an array of byte arrays, the shape an SMS_RECEIVED
        // broadcast carries; idling lets the receiver fill the code field before the check.
        login.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new byte[][]{pdu}));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("123456", ((TextView) login.findViewById(R.id.code_edit)).getText().toString());
        // With a valid phone and the filled-in code, the server refuses the code, so the screen
        // must stay and no login state may be stored.
        phone.setText("13800000000");
        login.findViewById(R.id.login_btn).performClick();
        assertStays(login);

        // switch_text toggles between the code form and the password form; this first press shows
        // the password form.
        login.findViewById(R.id.switch_text).performClick();
        assertTrue(login.findViewById(R.id.passwordLayout).isShown());
        assertFalse(login.findViewById(R.id.codeLayout).isShown());
        phone.setText("company");
        ((EditText) login.findViewById(R.id.password_edit)).setText("12345");
        login.findViewById(R.id.login_btn).performClick();
        assertStays(login);

        // no network: the code request fails and its loading dialog closes
        login.findViewById(R.id.switch_text).performClick();
        phone.setText("13800000000");
        // With the server stopped the request fails; the loading dialog must appear at once and be
        // dismissed when the failure comes back.
        server.stop();
        login.findViewById(R.id.send_tv).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
    }

    /**
     * Gives replies about one second (40 rounds of idle plus a 25 ms sleep) to arrive, idling each
     * round so callbacks posted to the main looper run, then checks the screen stayed open and no
     * login state was set.
     */
    private void assertStays(Activity login) throws Exception {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertFalse(login.isFinishing());
        assertFalse(login.getSharedPreferences("userinfo", 0).getBoolean("loginState", false));
    }

    /** Company: the password form logs in as userType "1" with the company id and opens "mine". */
    @Test
    public void companyLogsInWithPassword() throws Exception {
        LoginActivity login = loginCompany();
        assertTrue(login.isFinishing());
        assertEquals("1", login.getSharedPreferences("userinfo", 0).getString("userType", null));
        assertEquals("1", User.getUser(login).getCompanyid());
        // The "index" extra 3 is the position of the "mine" tab among the main screen's four tabs.
        assertEquals(3, nextStarted(login).getIntExtra("index", 0));
    }

    /** The agreement text opens the agreement page; its title bar closes it. */
    @Test
    public void agreementOpensAndCloses() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        login.findViewById(R.id.legal).performClick();
        Intent next = nextStarted(login);
        assertEquals(UserAgreementActivity.class.getName(), next.getComponent().getClassName());
        Activity legal = launch(UserAgreementActivity.class, next);
        ((EaseTitleBar) legal.findViewById(R.id.title_bar)).getLeftText().performClick();
        assertTrue(legal.isFinishing());
    }
}
