/*
 * Checks the exhibition detail screen and the screens it leads to, for a visitor and for logged-in
 * members. Data checked here includes the texts, recommendations, goods, video and ad countdown,
 * plus collecting, messages, info requests, and the company and product lists. Helpers from
 * BrowseJobTest and AppRunner do the waiting, tapping and launching. Server-side effects are
 * checked by reading the last row of the backend's live tables.
 */
package com.android.qukanzhan;

import static com.android.qukanzhan.AppRunner.*;
import static com.android.qukanzhan.BrowseJobTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.qukanzhan.activity.*;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import org.robolectric.RuntimeEnvironment;

public class ExhibitionJobTest extends AppTest {

    /**
     * Waits for the 4 recommendations, so the other fields of the detail have loaded too.
     */
    static CompanyDetailActivity detail(int id) throws Exception {
        CompanyDetailActivity d = launch(CompanyDetailActivity.class, new Intent().putExtra("exhibitionId", id));
        awaitCount(d, R.id.gridview_recommend, 4);
        return d;
    }

    /**
     * Reads a TextView directly with no looper idle, unlike text.
     */
    static String shown(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The newest row of a backend table, which is where an insert made by the app is expected.
     */
    JsonObject last(String table) {
        JsonArray rows = server.data(table).getAsJsonArray();
        return rows.get(rows.size() - 1).getAsJsonObject();
    }

    @Test
    public void visitorSeesDetailGoodsRecommendationsAndVideo() throws Exception {
        CompanyDetailActivity d = detail(1);
        assertEquals("2017上海国际机床展览会", shown(d, R.id.title));
        // The pattern accepts either the 20th or the 21st.
        assertTrue(shown(d, R.id.exhibition_date).matches("2017-03-2[01]"));
        assertEquals("热度：327", shown(d, R.id.rd_tv));
        assertEquals("　　展出最新一代五轴联动数控机床，现场演示高速切削。", shown(d, R.id.companyDesc));
        assertEquals("收藏", shown(d, R.id.collect));
        assertEquals("2017中国数控机床展览会 | 2017华东精密加工展览会 | 2017国际模具技术展览会 | 2017广州工业自动化展览会 |",
                text(d, R.id.gridview_recommend));
        assertEquals(8, count(d, R.id.id_recyclerview_horizontal));

        JCVideoPlayer player = (JCVideoPlayer) d.findViewById(R.id.custom_videoplayer_standard);
        assertTrue(player.url.endsWith("/video/ex1.mp4"));
        assertEquals(View.VISIBLE, player.thumbImageView.getVisibility());
        // With no ad loaded, tapping the ad area hides the thumbnail straight away, which shows
        // the video has taken over.
        d.findViewById(R.id.ads_display).performClick();
        assertEquals(View.GONE, player.thumbImageView.getVisibility());

        d.findViewById(R.id.share).performClick();
        assertTrue(toast("分享失败"));
        // Each of collect, message and info request sends a visitor to login instead of acting.
        for (int button : new int[]{R.id.collect, R.id.qyly, R.id.sqqyxx}) {
            Intent login = click(d, button);
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertFalse(login.getBooleanExtra("isInHomepage", true));
        }

        Intent goods = tap(d, R.id.id_recyclerview_horizontal, 2);
        assertEquals(3, goods.getIntExtra("productID", 0));
        ProductDetailActivity product = open(goods, ProductDetailActivity.class);
        waitFor(() -> shown(product, R.id.product_price).length() > 0);
        assertEquals("268.0", shown(product, R.id.product_price));
        assertEquals("专业生产数控机床和精密加工设备，产品远销三十多个国家和地区。", shown(product, R.id.product_desc));
        Intent login = click(product, R.id.collect);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(login.getBooleanExtra("isInHomepage", true));

        Intent next = tap(d, R.id.gridview_recommend, 1);
        assertEquals(CompanyDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("exhibitionId", 0));
        // Opening a recommended exhibition also finishes the current detail screen.
        assertTrue(d.isFinishing());
    }

    /** A loaded ad counts six seconds down before the video; the countdown waits while the screen is away. */
    @Test
    public void adCountdownWaitsWhileScreenIsAway() throws Exception {
        // A controller is kept so the screen can be paused, stopped and restarted by hand.
        ActivityController<CompanyDetailActivity> c = start(CompanyDetailActivity.class, new Intent().putExtra("exhibitionId", 1));
        CompanyDetailActivity d = c.get();
        awaitCount(d, R.id.gridview_recommend, 4);
        // The private flag is set by reflection so the ad branch runs without the ad service.
        Field loaded = CompanyDetailActivity.class.getDeclaredField("isAdsLoadSuccess");
        loaded.setAccessible(true);
        loaded.setBoolean(d, true); // what the ad service's answer sets
        JCVideoPlayer player = (JCVideoPlayer) d.findViewById(R.id.custom_videoplayer_standard);
        d.findViewById(R.id.ads_display).performClick();
        assertTrue(d.findViewById(R.id.timeCount).isShown());
        // 7 s away from the screen is longer than the 6 s countdown, yet the thumbnail is still
        // there, so the countdown did not run meanwhile.
        c.pause().stop();
        idle(7000);
        assertEquals(View.VISIBLE, player.thumbImageView.getVisibility());
        // After coming back, another 7 s lets the countdown finish, and the countdown view hides.
        c.restart().start().resume();
        idle(7000);
        assertEquals(View.GONE, player.thumbImageView.getVisibility());
        assertFalse(d.findViewById(R.id.timeCount).isShown());
    }

    @Test
    public void memberCollectsLeavesMessageAndRequestsInfo() throws Exception {
        // The start queued by the login is taken first, so later nextStarted calls see only taps.
        nextStarted(loginMember("13800000000"));
        CompanyDetailActivity d = detail(1);
        TextView collect = (TextView) d.findViewById(R.id.collect);
        // This member starts with exhibition 1 collected, so the first tap removes it.
        assertEquals("已收藏", collect.getText().toString());
        collect.performClick();
        waitFor(() -> "收藏".equals(collect.getText().toString()));
        assertEquals(2, server.data("collects").getAsJsonArray().size());
        collect.performClick();
        waitFor(() -> "已收藏".equals(collect.getText().toString()));
        // Collecting again appends the row at the end of the table with id 1.
        assertEquals(1, last("collects").get("id").getAsInt());

        d.findViewById(R.id.qyly).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View box = popup.getContentView();
        box.findViewById(R.id.btn_confirm).performClick();
        // An empty message only toasts and leaves the popup open.
        assertTrue(toast("留言内容不能为空"));
        assertTrue(popup.isShowing());
        ((EditText) box.findViewById(R.id.value_edit)).setText("想要一台样机");
        box.findViewById(R.id.btn_confirm).performClick();
        assertTrue(toast("留言成功"));
        assertFalse(popup.isShowing());
        // The new contact row stores the text with company 1 and user 1.
        JsonObject msg = last("contacts");
        assertEquals("想要一台样机", msg.get("messagedesc").getAsString());
        assertEquals(1, msg.get("companyid").getAsInt());
        assertEquals(1, msg.get("userid").getAsInt());

        d.findViewById(R.id.sqqyxx).performClick();
        assertTrue(toast("已向企业索取资料"));
        assertEquals(3, server.data("inforequests").getAsJsonArray().size());
        assertEquals(1, last("inforequests").get("userid").getAsInt());
        assertEquals(1, last("inforequests").get("companyid").getAsInt());
    }

    @Test
    public void memberWithoutEmailIsSentToPersonalInfo() throws Exception {
        // This member has no email, so the info request opens PersonalInfoActivity and the table
        // stays at 2 rows.
        nextStarted(loginMember("13711112222"));
        CompanyDetailActivity d = detail(9);
        assertEquals(PersonalInfoActivity.class.getName(), click(d, R.id.sqqyxx).getComponent().getClassName());
        assertEquals(2, server.data("inforequests").getAsJsonArray().size());
    }

    @Test
    public void categoryCompaniesToProductsToDetail() throws Exception {
        // This screen reads exhibitionID as a String extra, and companyID is passed on as a String
        // too.
        CompanyListActivity list = launch(CompanyListActivity.class, new Intent().putExtra("exhibitionID", "7"));
        awaitCount(list, R.id.listview_companylist, 2);
        assertEquals("华东机械制造有限公司 | 智联电子科技有限公司 |", text(list, R.id.listview_companylist));
        Intent of = tap(list, R.id.listview_companylist, 1);
        assertEquals("3", of.getStringExtra("companyID"));
        ProductOfCompanyListActivity goods = open(of, ProductOfCompanyListActivity.class);
        awaitCount(goods, R.id.listview_productlist, 4);
        assertEquals("智联电子科技有限公司", shown(goods, R.id.title));
        assertEquals("锂电电钻 | ￥199 | 蓝牙耳机 | ￥149 | 智能手环 | ￥169 | 智能门锁 | ￥1299 |",
                text(goods, R.id.listview_productlist));
        // Product row 3 is the last of the 4 rows, priced 1299.
        ProductDetailActivity product = open(tap(goods, R.id.listview_productlist, 3), ProductDetailActivity.class);
        waitFor(() -> shown(product, R.id.product_price).length() > 0);
        assertEquals("1299.0", shown(product, R.id.product_price));
        assertEquals("专注消费电子、智能家居和五金电动工具的研发。", shown(product, R.id.product_desc));
    }
}
