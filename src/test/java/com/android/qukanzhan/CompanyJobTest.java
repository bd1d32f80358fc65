/*
 * Covers the company's own screens, opened from the business view of "mine". A member first leaves
 * a message and asks for information so that the company has unread items. Then the company logs
 * in and reads the counts, opens messages, info requests, system messages, videos and orders, and
 * checks paging and how a screen behaves offline. business must run before open, because open taps
 * views of main.
 */
package com.android.qukanzhan;

import static com.android.qukanzhan.AppRunner.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.android.qukanzhan.activity.*;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

/** The company's back office: the business view of "mine" and the screens it opens. */
@Config(qualifiers = "h2000dp")
public class CompanyJobTest extends AppTest {
    ActivityController<MainActivity> ctl;
    MainActivity main;

    /** Logs the company in and shows "mine", waiting for the business view's counts. */
    void business(final String counts) throws Exception {
        loginCompany();
        // Extra index 3 asks MainActivity to open on "mine".
        ctl = start(MainActivity.class, new Intent().putExtra("index", 3));
        main = ctl.get();
        // Drains every start queued during launch so that nextStarted later returns only what a
        // tap starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        shows(main.findViewById(R.id.business_user), counts);
    }

    static void shows(final View view, final String text) throws Exception {
        // On timeout the equality assert fails with the whole shown text instead of a bare false.
        if (!waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shownText(view).contains(text);
            }
        })) {
            assertEquals(text, shownText(view));
        }
    }

    /** Taps an entry of the business view and starts the screen it asks for. */
    Activity open(int entry) throws Exception {
        main.findViewById(entry).performClick();
        Intent next = nextStarted(main);
        // The class to launch is read from the intent the tap started, so a tap that starts a
        // different screen launches that one.
        return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /**
     * The child count is returned even after a timeout, so the caller's assertEquals reports how
     * many rows there were.
     */
    static int rows(final ViewGroup list, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == n;
            }
        });
        return list.getChildCount();
    }

    /** Load-more once the last one has closed (the layout hides its footer 300 ms later). */
    static void more(BGARefreshLayout pull) {
        // One second of looper time covers the 300 ms the layout waits before hiding its footer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pull.beginLoadingMore();
    }

    @Test
    public void memberMessagesReachCompanyAndCountsFall() throws Exception {
        // The member acts first, so the company later has new items to count.
        loginMember("13900000000");
        final CompanyDetailActivity detail = launch(CompanyDetailActivity.class, new Intent().putExtra("exhibitionId", 2));
        shows(detail.getWindow().getDecorView(), "2017中国数控机床展览会");
        detail.findViewById(R.id.qyly).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) pop.getContentView().findViewById(R.id.value_edit)).setText("能否寄一份报价单？");
        pop.getContentView().findViewById(R.id.btn_confirm).performClick();
        detail.findViewById(R.id.sqqyxx).performClick();
        // The message and the info request are sent separately, so both tables must reach 3 rows
        // before the company logs in.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.data("inforequests").getAsJsonArray().size() == 3
                        && server.data("contacts").getAsJsonArray().size() == 3;
            }
        });
        assertEquals(3, server.data("contacts").getAsJsonArray().size());

        // Expected counts are 8 videos, 7 orders, 3 messages, 3 info requests and 2 system
        // messages.
        business("华东机械制造有限公司 | 参展视频 | 8 | 企业订单 | 7 | 企业留言 | 3 | 索取信息 | 3 | 系统消息 | 2 |");
        Activity leave = open(R.id.company_leave_msg_layout);
        ViewGroup list = (ViewGroup) leave.findViewById(R.id.listview);
        assertEquals(3, rows(list, 3));
        assertTrue(shownText(list.getChildAt(0)).startsWith(
                "用户：采购小王 | 邮箱：buyer@example.com | 电话：13900000000 | 能否寄一份报价单？ | 地区：北京市朝阳区 | 时间：20"));
        Activity ask = open(R.id.system_ask_layout);
        list = (ViewGroup) ask.findViewById(R.id.listview_companylist);
        assertEquals(3, rows(list, 3));
        assertTrue(shownText(list.getChildAt(0)).startsWith("用户：采购小王 | 电话：13900000000 | 邮箱：buyer@example.com | 时间："));
        Activity sys = open(R.id.system_msg_layout);
        RecyclerView msgs = (RecyclerView) sys.findViewById(R.id.data);
        assertEquals(2, rows(msgs, 2));
        assertEquals("视频上传成功 | 展位审核通过 |", shownText(msgs));
        msgs.getChildAt(0).performClick();
        MsgDetailActivity msg = launch(MsgDetailActivity.class, nextStarted(sys));
        shows(msg.getWindow().getDecorView(), "视频上传成功");
        // The message body loads a page whose URL ends in /info/s2.html.
        assertTrue(shadowOf((WebView) msg.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/info/s2.html"));

        // On resume the counts reload, and the three unread counts have dropped to zero since the
        // screens were viewed.
        ctl.pause().resume();
        shows(main.findViewById(R.id.business_user), "企业留言 | 0 | 索取信息 | 0 | 系统消息 | 0 |");
    }

    @Test
    public void videosGridPagesToNoData() throws Exception {
        business("参展视频 | 8 |");
        Activity videos = open(R.id.company_video_layout);
        RecyclerView grid = (RecyclerView) videos.findViewById(R.id.rv_recyclerview_data);
        BGARefreshLayout pull = (BGARefreshLayout) videos.findViewById(R.id.rl_recyclerview_refresh);
        assertEquals(6, rows(grid, 6));
        more(pull);
        assertEquals(8, rows(grid, 8));
        assertTrue(shownText(grid).endsWith("2017西部机床博览会 | 2017国际工程机械展览会 |"));
        more(pull);
        assertEquals("暂无数据", lastToast());
        pull.beginRefreshing();
        assertEquals(6, rows(grid, 6));
        grid.getChildAt(1).performClick();
        Intent next = nextStarted(videos);
        assertEquals(CompanyDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("exhibitionId", 0));
    }

    @Test
    public void ordersPageToNoData() throws Exception {
        // Orders page 6 then 7, and the last row on the second page is another customer's new
        // order.
        business("企业订单 | 7 |");
        Activity orders = open(R.id.company_order_layout);
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.data);
        assertEquals(6, rows(list, 6));
        assertEquals("王五 | 13900000000 | 已处理 | 北京市海淀区中关村大街1号 | 刀具测量仪 | 数量：1 |", shownText(list.getChildAt(0)));
        assertTrue(shownText(list.getChildAt(1)).contains("新订单 |"));
        BGARefreshLayout pull = (BGARefreshLayout) orders.findViewById(R.id.mRrefresh);
        more(pull);
        assertEquals(7, rows(list, 7));
        assertTrue(shownText(list.getChildAt(6)).startsWith("张三 | 13800000000 | 新订单 | 上海市浦东新区世纪大道100号 | 数控车床样品 | 数量：1"));
        more(pull);
        assertEquals("暂无数据", lastToast());

        // no network: the first request of the screen fails; load-more then asks for nothing
        server.stop();
        ShadowToast.reset();
        Activity offline = open(R.id.company_order_layout);
        // The loading dialog must close after the failed request before load-more is tried.
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        more((BGARefreshLayout) offline.findViewById(R.id.mRrefresh));
        assertEquals("暂无数据", lastToast());
    }
}
