/*
 * Covers the "mine" tab for member and company users and the screens reached from it: personal
 * info with its edit popups and avatar upload, settings with cache, update check, about and
 * feedback, and logout. Tests log in, launch the activity the login or a click started, and check
 * results on screen and in server.data, the JSON the test server holds and the app's requests
 * change. Replies arrive on worker threads, so checks that depend on one poll with waitFor, while
 * synchronous click results are read straight from the shadow's started-activity queue.
 */
package com.android.qukanzhan;

import static com.android.qukanzhan.AppRunner.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.qukanzhan.activity.*;
import com.android.qukanzhan.entity.User;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.common.WriterCallbacks;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.haibuzou.piclibrary.imageloager.GalleryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

public class MineJobTest extends AppTest {

    private static String name(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Linear search of the server's members by userid compared as a string; the first match wins,
     * and null comes back when none matches, so callers that chain get would throw.
     */
    private JsonObject member(String userid) {
        for (JsonElement m : server.data("members").getAsJsonArray()) {
            if (m.getAsJsonObject().get("userid").getAsString().equals(userid)) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Presses the positive button and idles the main looper so whatever the button posts runs
     * before the caller asserts.
     */
    private static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Personal "mine": nickname, the four tabs with the unread badge, messages tab, orders and personal info rows. */
    @Test
    public void memberMineTab() throws Exception {
        final MainActivity main = launch(MainActivity.class, nextStarted(loginMember("13800000000")));
        final ViewGroup tabs = (ViewGroup) main.findViewById(R.id.indicator);
        // The "1" after the messages tab is the unread badge, which appears only once the unread
        // count has loaded.
        assertTrue(waitFor(() -> shownText(tabs).equals("收藏 | 订阅 | 消息 | 1 | 订单 |")));
        assertEquals("展会达人", ((TextView) main.findViewById(R.id.nickname)).getText().toString());
        ((ViewGroup) tabs.getChildAt(4)).getChildAt(0).performClick();
        assertEquals("收藏 | 订阅 | 消息 | 订单 |", shownText(tabs));
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vp_viewpager_content)).getCurrentItem());
        tabs.getChildAt(6).performClick();
        assertEquals(OrderActivity.class.getName(), name(shadowOf(main).getNextStartedActivity()));
        main.findViewById(R.id.info_content).performClick();
        assertEquals(PersonalInfoActivity.class.getName(), name(shadowOf(main).getNextStartedActivity()));
    }

    /** Business "mine": company name and counts, a row opens its screen and marks it read, logout asks then logs out. */
    @Test
    public void companyMineTabAndLogout() throws Exception {
        final MainActivity main = launch(MainActivity.class, nextStarted(loginCompany()));
        final View business = main.findViewById(R.id.business_user);
        // Each label in the expected text is followed by its count from the server, with the
        // company name first.
        assertTrue(waitFor(() -> shownText(business).contains("华东机械制造有限公司")));
        assertEquals("华东机械制造有限公司 | 参展视频 | 8 | 企业订单 | 7 | 企业留言 | 2 | 索取信息 | 2 | 系统消息 | 2 | 退出登录 |",
                shownText(business));
        main.findViewById(R.id.company_video_layout).performClick();
        assertEquals(CompanyVideoActivity.class.getName(), name(shadowOf(main).getNextStartedActivity()));
        main.findViewById(R.id.system_msg_layout).performClick();
        assertEquals(CompanyMsgActivity.class.getName(), name(shadowOf(main).getNextStartedActivity()));
        // Opening system messages marks them read on the server; the poll waits until no record in
        // sysinfos serialises with isread 0.
        assertTrue(waitFor(() -> !server.data("sysinfos").toString().contains("\"isread\":0")));

        main.findViewById(R.id.logout).performClick();
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        // The login screen is started only after the logout reply, so the test waits until an
        // intent is queued before reading it.
        assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        assertEquals(LoginActivity.class.getName(), name(shadowOf(main).getNextStartedActivity()));
        // Logout removes the loginState key entirely rather than setting it to false.
        assertFalse(main.getSharedPreferences("userinfo", 0).contains("loginState"));
        assertNull(User.getUser(main).getCompanyid());
        assertEquals(MainActivity.TAB_HOME, MainActivity.tabhost.getCurrentTabTag());
    }

    /** Personal information: loads, edits (empty refused, phone 11 digits, sex dialog) reach the server and show on the next open; the avatar upload. */
    @Test
    public void personalInfoEditsAndAvatar() throws Exception {
        loginMember("13711112222");
        // The id is read once after login so later server lookups use this member's record.
        final String id = User.getUser(RuntimeEnvironment.getApplication()).getUserid();
        final PersonalInfoActivity info = launch(PersonalInfoActivity.class, null);
        final TextView phone = (TextView) info.findViewById(R.id.phoneValue);
        assertTrue(waitFor(() -> "13711112222".equals(phone.getText().toString())));

        info.findViewById(R.id.nickname_layout).performClick();
        // The edit form is a popup window, taken as the latest one from the application shadow.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // An empty value is refused with a toast and the popup stays open.
        pop.getContentView().findViewById(R.id.btn_confirm).performClick();
        assertEquals(info.getString(R.string.content_cannot_be_empty), lastToast());
        ((EditText) pop.getContentView().findViewById(R.id.value_edit)).setText("小明");
        pop.getContentView().findViewById(R.id.btn_confirm).performClick();
        // A valid nickname closes the popup, and after the reply the stored user holds the new
        // name.
        assertFalse(pop.isShowing());
        assertTrue(waitFor(() -> "小明".equals(User.getUser(info).getNickname())));

        info.findViewById(R.id.phone_layout).performClick();
        pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        EditText edit = (EditText) pop.getContentView().findViewById(R.id.value_edit);
        edit.setText("1371111");
        // Seven digits are refused with a toast and the popup stays open for a correction.
        pop.getContentView().findViewById(R.id.btn_confirm).performClick();
        assertEquals(info.getString(R.string.phone_11), lastToast());
        assertTrue(pop.isShowing());
        edit.setText("13722223333");
        pop.getContentView().findViewById(R.id.btn_confirm).performClick();

        info.findViewById(R.id.sex_layout).performClick();
        // Picking btn_girl is expected to store sex 0 on the server and show 女 on the next open.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_girl).performClick();
        // The phone and sex edits are checked together on the server's member record, since each
        // goes through its own request.
        assertTrue(waitFor(() -> "0".equals(member(id).get("sex").getAsString())
                && "13722223333".equals(member(id).get("mobile").getAsString())));
        // A fresh PersonalInfoActivity loads from the server again, so the edits show only if they
        // were saved there.
        Activity again = launch(PersonalInfoActivity.class, null);
        final View shown = again.findViewById(android.R.id.content);
        assertTrue(waitFor(() -> shownText(shown).contains("小明")));
        assertTrue(shownText(shown).contains("女"));
        assertTrue(shownText(shown).contains("13722223333"));

        // avatar: the gallery lists a picture on the storage, the pick is uploaded as "thumb"
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/me.png");
        // mkdirs ensures the DCIM folder exists so the write does not fail.
        picture.getParentFile().mkdirs();
        // The bytes are kept so the uploaded avatar can be compared with them afterwards.
        final byte[] bytes = new URL("http://img.local/some.png").openStream().readAllBytes();
        Files.write(picture.toPath(), bytes);
        info.findViewById(R.id.headerLayout).performClick();
        // The intent the avatar row started is launched directly and later answered through
        // receiveResult.
        Intent pick = shadowOf(info).getNextStartedActivity();
        GalleryActivity gallery = launch(GalleryActivity.class, pick);
        // The list is reached by position: the content frame, its root view, then that view's
        // first child; the casts depend on that layout.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Clicking the first row picks the only picture on storage and must set RESULT_OK.
        list.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // Delivers the gallery's result to the info screen, which starts the upload.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        // The upload counts only when the avatar the server holds for this user has exactly the
        // same bytes.
        assertTrue(waitFor(() -> Arrays.equals(bytes,
                new URL("http://img.local/avatar/" + id + ".png").openStream().readAllBytes())));

        info.findViewById(R.id.recever_layout).performClick();
        assertEquals(AddressManagerActivity.class.getName(), name(shadowOf(info).getNextStartedActivity()));
        info.findViewById(com.welnovo.library.R.id.right_layout).performClick();
        assertEquals(SetUpActivity.class.getName(), name(shadowOf(info).getNextStartedActivity()));
    }

    /** Settings: cache size and clearing it, update check (same version), about page picture, feedback checks and sending. */
    @Test
    public void settingsCacheUpdateAboutFeedback() throws Exception {
        loginMember("13800000000");
        // Fresco fetches through native memory, which this JVM lacks: fill its disk cache directly
        Fresco.getImagePipelineFactory().getMainDiskStorageCache().insert(new SimpleCacheKey("k"), WriterCallbacks.from(new byte[5000]));
        SetUpActivity setup = launch(SetUpActivity.class, null);
        final TextView cache = (TextView) setup.findViewById(R.id.clear_cache);
        String clear = setup.getString(R.string.clearCache);
        // The label is the clearCache string followed by the size and ")"; after the 5000-byte
        // insert it must not read 0.0KB.
        assertNotEquals(clear + "0.0KB)", cache.getText().toString());
        // The label changes to 0.0KB at once, while the disk cache is emptied asynchronously and
        // so is polled.
        cache.performClick();
        assertEquals(clear + "0.0KB)", cache.getText().toString());
        assertTrue(waitFor(() -> Fresco.getImagePipelineFactory().getMainDiskStorageCache().getSize() <= 0));

        setup.findViewById(R.id.update_version).performClick();
        // The server's version matches the app's, so the check ends with the "already latest"
        // toast.
        assertTrue(waitFor(() -> "已经是最新版本！".equals(lastToast())));

        setup.findViewById(R.id.about).performClick();
        final ImageView picture = (ImageView) launch(AboutCompanyActivity.class, shadowOf(setup).getNextStartedActivity())
                .findViewById(R.id.simpleDraweeView);
        // The about picture loads asynchronously; the poll waits until a drawable is set.
        assertTrue(waitFor(() -> picture.getDrawable() != null));

        setup.findViewById(R.id.feedback).performClick();
        final Activity feedback = launch(FeedbackActivity.class, shadowOf(setup).getNextStartedActivity());
        // Empty feedback is refused before anything is sent.
        feedback.findViewById(R.id.confirm_feedback).performClick();
        assertEquals(feedback.getString(R.string.feedback_cannot_be_empty), lastToast());
        ((EditText) feedback.findViewById(R.id.content_feedback)).setText("希望多些展会");
        feedback.findViewById(R.id.confirm_feedback).performClick();
        assertTrue(waitFor(() -> feedback.getString(R.string.commit_success).equals(lastToast())));
        // The first record in feedbacks must be this submission, sent with userid 1, the id the
        // member login gives in these fixtures.
        JsonObject sent = server.data("feedbacks").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("希望多些展会", sent.get("content").getAsString());
        assertEquals(1, sent.get("userid").getAsInt());
    }

    /** Another version on the server: the start of the main screen asks; "去更新" downloads with the progress dialog. */
    @Test
    public void updateDialogDownloads() throws Exception {
        // A version_name different from the app's makes the main screen offer an update as it
        // starts.
        server.data("version").getAsJsonObject().addProperty("version_name", "2.0");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = launch(MainActivity.class, null);
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(ask).getMessage().toString().contains("优化展会浏览"));
        // Confirming replaces the question with a new dialog for the download; assertNotSame
        // proves it is a different dialog.
        confirm(ask);
        final AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(ask, download);
        assertEquals("下载中", shadowOf(download).getTitle().toString());
        ProgressBar bar = (ProgressBar) download.findViewById(com.welnovo.library.R.id.id_progress);
        // The download dialog closes when the download ends, and by then the bar must have reached
        // at least 99.
        assertTrue(waitFor(() -> !download.isShowing()));
        assertTrue(bar.getProgress() >= 99);
        // the installer check refuses a file that is not a signed package of this app
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** "mine" → personal info → settings → logout, the main screen stopped under them after it came back several times: one login screen, prefs and user cleared, personal info closed. */
    @Test
    public void logoutFromSettingsOpensOneLogin() throws Exception {
        nextStarted(loginMember("13800000000"));
        // The main screen goes through three stop and restart cycles after "mine" is opened; the
        // end of the test checks that logout still yields exactly one login intent.
        ActivityController<MainActivity> controller = start(MainActivity.class, null);
        MainActivity main = controller.get();
        MainActivity.tabhost.getTabWidget().getChildTabViewAt(3).performClick();
        for (int i = 0; i < 3; i++) {
            controller.pause().stop();
            controller.restart().start().resume();
        }
        main.findViewById(R.id.info_content).performClick();
        // The main screen is stopped beneath personal info and settings, as it would be on a
        // device.
        controller.pause().stop();
        Activity info = launch(PersonalInfoActivity.class, shadowOf(main).getNextStartedActivity());
        info.findViewById(com.welnovo.library.R.id.right_layout).performClick();
        Activity setup = launch(SetUpActivity.class, shadowOf(info).getNextStartedActivity());
        setup.findViewById(R.id.logout).performClick();
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        // The logout reply closes settings and also personal info.
        assertTrue(waitFor(() -> setup.isFinishing()));
        assertTrue(info.isFinishing());
        assertFalse(main.getSharedPreferences("userinfo", 0).contains("loginState"));
        assertNull(User.getUser(main).getUserid());
        assertEquals(LoginActivity.class.getName(), name(shadowOf(main).getNextStartedActivity()));
        // After the one login intent the queue is empty, so no second login screen was started.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(MainActivity.TAB_HOME, MainActivity.tabhost.getCurrentTabTag());
    }
}
