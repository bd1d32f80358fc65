/*
 * Robolectric tests of OrderActivity's three order pages, run against the inherited backend
 * replacement, server. Each test reaches the screen through ordersIntent, which logs a member in
 * and pages MainActivity until it starts OrderActivity. Pages are then read through page and
 * shows, which poll a page's visible text until the backend's lists appear. Tests edit server.data
 * before or during a run and drive the lifecycle through controller, so order must be taken from
 * controller again after recreate.
 */
package com.android.qukanzhan;

import static com.android.qukanzhan.AppRunner.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.showedToast;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.qukanzhan.activity.AddressManagerActivity;
import com.android.qukanzhan.activity.MainActivity;
import com.android.qukanzhan.activity.OrderActivity;
import com.android.qukanzhan.wxapi.WXPayEntryActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

public class OrderJobTest extends AppTest {
    ActivityController<OrderActivity> controller;
    OrderActivity order;

    void openOrders(String mobile) throws Exception {
        controller = start(OrderActivity.class, ordersIntent(mobile));
        order = controller.get();
    }

    /** Logs the member in and asks for the orders the way the "mine" tab's orders page does. */
    Intent ordersIntent(String mobile) throws Exception {
        MainActivity main = launch(MainActivity.class, nextStarted(loginMember(mobile)));
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_viewpager_content);
        // Each page is selected in turn, 1, 2 and then 3, and each switch is followed by a waitFor
        // whose condition holds at once.
        for (int i = 1; i <= 3; i++) { // swiped page by page
            pager.setCurrentItem(i);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return true;
                }
            });
        }
        // Reaching page 3 must already have started OrderActivity; that intent is the one
        // returned, and the toOrderPage click must start OrderActivity again, which is only
        // checked.
        Intent intent = nextStarted(main);
        assertEquals(OrderActivity.class.getName(), intent.getComponent().getClassName());
        main.findViewById(R.id.toOrderPage).performClick();
        assertEquals(OrderActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        return intent;
    }

    /**
     * Uses the tag FragmentPagerAdapter gives its fragments, android:switcher:, then the pager's
     * view id and the item id (here the position); a page the pager has not made yet gives null
     * from findFragmentByTag.
     */
    View page(int i) {
        return order.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_viewpager_content + ":" + i).getView();
    }

    /**
     * page(i) is looked up again on every poll, so a fragment rebuilt by recreate is still found;
     * the failure message is built before waitFor runs, so it shows the page's text from before
     * the wait.
     */
    void shows(final int i, final String text) throws Exception {
        assertTrue(text + " in " + shownText(page(i)), waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shownText(page(i)).contains(text);
            }
        }));
    }

    @Test
    public void tabsListPaidAndFinishedOrders() throws Exception {
        openOrders("13800000000");
        // The indicator's children alternate tab and divider (tab, divider, tab, divider, tab), so
        // child 4 clicked below is the third tab, page 2, and child 2 is page 1.
        assertEquals("购物车 | 已支付 | 已完成 |", shownText(order.findViewById(R.id.indicator)));
        shows(1, "2017030500004 | 蓝牙耳机 | ￥149    x 3 | 圆通快递YT3000000001 | "
                + "2017030500003 | 立式加工中心样品 | ￥2680    x 1 | 顺丰速运SF1000000001 |");
        ((ViewGroup) order.findViewById(R.id.indicator)).getChildAt(4).performClick();
        shows(2, "2017030500006 | 纯棉面料样品 | ￥35    X 1 | 申通快递ST4000000001 | "
                + "2017030500005 | 精密铣刀套装 | ￥268    X 2 | 中通快递ZT2000000001 |");
    }

    @Test
    public void unpaidTabPicksAddress() throws Exception {
        openOrders("13800000000");
        shows(0, "收货人：张三 | 收货地址：上海市浦东新区世纪大道100号 | 2017030500002 | ");
        controller.recreate(); // turned: the pages come back from the saved state
        // recreate() makes a new activity, so the old reference would point at the destroyed one.
        order = controller.get();
        shows(0, "收货人：张三 | 收货地址：上海市浦东新区世纪大道100号 | 2017030500002 | ");
        page(0).findViewById(R.id.prepay_address_layout).performClick();
        // The controller does not move the screen on its own when it starts another activity, so
        // pause and stop are driven here.
        controller.pause().stop();
        ShadowActivity.IntentForResult pick = shadowOf(order).getNextStartedActivityForResult();
        assertEquals(0, pick.requestCode);
        assertEquals("finish", pick.intent.getStringExtra("act"));
        final AddressManagerActivity manager = launch(AddressManagerActivity.class, pick.intent);
        final ListView list = (ListView) manager.findViewById(R.id.listview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 2;
            }
        });
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(manager.isFinishing());
        controller.restart().start();
        // The result comes after start and before resume, the order in which Android delivers
        // onActivityResult.
        shadowOf(order).receiveResult(pick.intent, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        controller.resume();
        shows(0, "收货人：张三 | 收货地址：北京市朝阳区建国路88号 | ");
        order.onBackPressed();
        assertTrue(order.isFinishing());
    }

    @Test
    public void payAnsweredUnpaidShowsFailureAndReloads() throws Exception {
        openOrders("13800000000");
        shows(0, "2017030500001");
        page(0).findViewById(R.id.prepay_pay).performClick();
        // The WeChat stub answers every payment with errCode -1 by starting WXPayEntryActivity;
        // launched with that intent it must finish at once and store "-1" as payresult.
        WXPayEntryActivity wx = launch(WXPayEntryActivity.class, nextStarted(order));
        assertTrue(wx.isFinishing());
        assertEquals("-1", order.getSharedPreferences("setting", 0).getString("payresult", null));
        // A copy of the first order with id 11 and a later number; seeing it after the popup shows
        // that the list was fetched again rather than kept.
        JsonObject newer = server.data("orders").getAsJsonArray().get(0).getAsJsonObject().deepCopy();
        newer.addProperty("orderid", 11);
        newer.addProperty("orderno", "2017030700011");
        newer.addProperty("createdate", "2017-03-07 09:00");
        server.data("orders").getAsJsonArray().add(newer);

        // On resume the stored -1 must become the failure popup, and payresult must be reset to
        // the empty string.
        controller.pause().resume();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("支付失败 | 确定 |", shownText(popup.getContentView()));
        assertEquals("", order.getSharedPreferences("setting", 0).getString("payresult", null));
        popup.getContentView().findViewById(R.id.exit_cancel).performClick();
        assertFalse(popup.isShowing());
        shows(0, "2017030700011");
        // The failed payment must leave orders 1 and 2 at status 0 on the backend.
        for (JsonElement o : server.data("orders").getAsJsonArray()) {
            if (o.getAsJsonObject().get("orderid").getAsInt() <= 2) {
                assertEquals(0, o.getAsJsonObject().get("status").getAsInt());
            }
        }
    }

    @Test
    public void newMemberHasNoOrders() throws Exception {
        openOrders("13711112222");
        shows(0, "请选择收货地址 | 暂无未支付的订单 |");
        page(0).findViewById(R.id.prepay_pay).performClick();
        assertTrue(showedToast("没有需要支付的订单"));
        assertNull(shadowOf(order).getNextStartedActivity());
        assertTrue(waitFor(new Callable<Boolean>() { // the paid tab's empty answer
            public Boolean call() {
                return showedToast("没有更多信息了");
            }
        }));
        shows(1, "暂无订单");
        ((ViewGroup) order.findViewById(R.id.indicator)).getChildAt(4).performClick();
        shows(2, "暂无订单");
    }

    @Test
    public void leavingBeforeTheListsArriveCrashesNothing() throws Exception {
        // Built before the lock is taken, since logging in and paging MainActivity need the
        // backend's answers.
        Intent intent = ordersIntent("13711112222");
        synchronized (server) { // the backend holds its answers until the screen has gone
            start(OrderActivity.class, intent).pause().stop().destroy();
        }
        assertTrue(waitFor(() -> !ShadowLog.getLogsForTag("orderlist").isEmpty())); // the paid tab's empty answer
        // The paid tab's answer did arrive, yet the destroyed screen must show nothing for it.
        assertFalse(showedToast("没有更多信息了"));
    }

    /** Finished orders on two pages: coming back to the tab shows the first page again; a pull with no network ends. */
    @Test
    public void finishedTabReturnAndPullWithoutNetwork() throws Exception {
        // Six copies of order index 5 with ids 11 to 16; for i = 16 the orderno is "20170307000" +
        // 16 = 2017030700016, the number shown first.
        JsonArray orders = server.data("orders").getAsJsonArray();
        for (int i = 11; i <= 16; i++) {
            JsonObject o = orders.get(5).getAsJsonObject().deepCopy();
            o.addProperty("orderid", i);
            o.addProperty("orderno", "20170307000" + i);
            orders.add(o);
        }
        openOrders("13800000000");
        ViewGroup tabs = (ViewGroup) order.findViewById(R.id.indicator);
        tabs.getChildAt(4).performClick();
        shows(2, "2017030700016 | ");
        tabs.getChildAt(2).performClick();
        tabs.getChildAt(4).performClick();
        // Waits for the latest dialog to close, so the reload after coming back has finished
        // before the first page, starting with 016, is checked.
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        shows(2, "2017030700016 | ");

        // With the backend stopped the pull fails; the refresh must still end, toast the network
        // error and keep the rows already shown.
        server.stop();
        BGARefreshLayout pull = (BGARefreshLayout) page(2).findViewById(R.id.mRrefresh);
        pull.beginRefreshing();
        assertTrue(refreshEnds(pull));
        assertEquals("数据异常，请检查网络", lastToast());
        shows(2, "2017030700016 | ");
    }
}
