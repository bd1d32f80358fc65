/*
 * Tests the member's pager on the "mine" tab: the collections, subscriptions and messages lists,
 * their long-press cancel dialogs, and the pull-down refresh. setUp logs in and starts the main
 * screen on tab 3, keeping its controller so tests can stop and restart it. row waits until a
 * page's RecyclerView shows an exact number of rows, and count tallies user 1's server records to
 * check what the app wrote. The h2000dp screen height lets row expect the laid-out child count to
 * equal the adapter's item count.
 */
package com.android.qukanzhan;

import static com.android.qukanzhan.AppRunner.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.qukanzhan.activity.*;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

/** The member's "mine" pager: collections, subscriptions, messages and the pull-down. */
@Config(qualifiers = "h2000dp")
public class MineListsJobTest extends AppTest {
    ActivityController<MainActivity> ctl;
    MainActivity main;
    ViewPager pager;

    @Before
    public void setUp() throws Exception {
        loginMember("13800000000");
        // The "index" extra 3 opens the main screen on the "mine" tab.
        ctl = start(MainActivity.class, new Intent().putExtra("index", 3));
        main = ctl.get();
        pager = (ViewPager) main.findViewById(R.id.vp_viewpager_content);
        // Drains every intent queued while the main screen started, so later reads see only what a
        // test's own clicks start; the loop body is empty because each check of the condition
        // removes one intent.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
    }

    /**
     * FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>", so
     * the fragment is found by that tag; a page not yet instantiated gives null and this throws.
     */
    RecyclerView list(int page) {
        return (RecyclerView) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + page).getView().findViewById(R.id.data);
    }

    /** Idles until the page's list shows the given number of rows. */
    View row(final int page, final int rows, int index) throws Exception {
        // The waitFor result is ignored; the two assertions after it report which count was wrong
        // if the wait ran out.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list(page).getAdapter().getItemCount() == rows && list(page).getChildCount() == rows;
            }
        });
        assertEquals(rows, list(page).getAdapter().getItemCount());
        assertEquals(rows, list(page).getChildCount());
        // For rows 0 there is nothing to return, so null comes back; otherwise index must be below
        // rows.
        return rows == 0 ? null : list(page).getChildAt(index);
    }

    int count(String table) {
        int n = 0;
        for (JsonElement e : server.data(table).getAsJsonArray()) {
            // Only records with userid 1, the logged-in member, are counted, so other users' rows
            // in the same table do not change the totals.
            n += e.getAsJsonObject().get("userid").getAsInt() == 1 ? 1 : 0;
        }
        return n;
    }

    /** A finger held on the row past the long-press time, then lifted, as on a device. */
    AlertDialog longPress(View row) {
        // Down and up share one down time, with the up stamped 1000 ms later to match the second
        // the looper is advanced.
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advancing the looper clock by a second passes the long-press timeout, so the long click
        // fires while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("a handled long press fires no tap", shadowOf(main).getNextStartedActivity());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    String started(View row) throws Exception {
        row.performClick();
        Intent next = nextStarted(main);
        // Returns the short class name and the extras, for example
        // ".activity.ProductDetailActivity Bundle[{productID=1}]", which the tests match by
        // pattern.
        return next.getComponent().getShortClassName() + " " + next.getExtras();
    }

    @Test
    public void collectionsOpenByTypeAndLongPressCancels() throws Exception {
        assertEquals("数控车床样品 | ￥1280.0 | 2017-03-03 20:45 |", shownText(row(0, 3, 0)));
        // Each collection row opens a screen chosen by its type: a product, a category or a
        // company.
        assertTrue(started(row(0, 3, 0)).matches(".*ProductDetailActivity Bundle\\[\\{productID=1}]"));
        String cat = started(row(0, 3, 1));
        assertTrue(cat, cat.contains("HomePageDetailActivity") && cat.contains("exhibitionId=11")
                && cat.contains("exhibitionName=机械设备"));
        assertTrue(started(row(0, 3, 2)).matches(".*CompanyDetailActivity Bundle\\[\\{exhibitionId=1}]"));

        // A long press on the third row asks to cancel; confirming must leave two rows on screen
        // and two records on the server.
        AlertDialog ask = longPress(row(0, 3, 2));
        assertEquals("确定取消收藏吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        row(0, 2, 0);
        assertEquals(2, count("collects"));
        assertFalse(shownText(list(0)).contains("机床展览会"));

        // a product collected on its page, the main screen stopped underneath, shows when the user comes back
        ctl.pause().stop();
        ProductDetailActivity product = launch(ProductDetailActivity.class, new Intent().putExtra("productID", 2));
        TextView collect = (TextView) product.findViewById(R.id.collect);
        collect.performClick();
        assertTrue(waitFor(() -> "已收藏".equals(collect.getText().toString())));
        assertEquals(3, count("collects"));
        ctl.restart().start().resume();
        assertTrue(shownText(row(0, 3, 0)).startsWith("立式加工中心样品"));
        assertTrue(started(row(0, 3, 0)).matches(".*ProductDetailActivity Bundle\\[\\{productID=2}]"));
        // The product page is still alive, so tapping collect again cancels it and the server is
        // back to two records.
        collect.performClick();
        assertTrue(waitFor(() -> "收藏".equals(collect.getText().toString())));
        assertEquals(2, count("collects"));
    }

    @Test
    public void subscriptionsClearNewMarkAndCancelToEmpty() throws Exception {
        pager.setCurrentItem(1);
        View fresh = row(1, 2, 1);
        assertEquals("工业展会 |", shownText(fresh));
        // Only the second subscription carries the new mark at first.
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.icon_new).getVisibility());
        assertEquals(View.GONE, row(1, 2, 0).findViewById(R.id.icon_new).getVisibility());
        String next = started(fresh);
        assertTrue(next, next.contains("SubscribeDetailActivity") && next.contains("exhibitionId=7")
                && next.contains("exhibitionName=工业展会"));
        // After opening, the new mark is gone both in the list and in server record 0, the one
        // just opened.
        assertEquals(View.GONE, row(1, 2, 1).findViewById(R.id.icon_new).getVisibility());
        assertEquals(0, server.data("subscribes").getAsJsonArray().get(0).getAsJsonObject().get("isnew").getAsInt());

        // Cancels both subscriptions in turn: with left 1 the list goes from two rows to one, with
        // left 0 from one to none.
        for (int left = 1; left >= 0; left--) {
            AlertDialog ask = longPress(row(1, left + 1, 0));
            assertEquals("确定取消订阅吗？", shadowOf(ask).getMessage().toString());
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            row(1, left, 0);
            assertEquals(left, count("subscribes"));
        }
    }

    @Test
    public void messagesPageMarksReadAndOpensDetail() throws Exception {
        final View tabs = main.findViewById(R.id.indicator);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shownText(tabs).equals("收藏 | 订阅 | 消息 | 1 | 订单 |");
            }
        }));
        ((android.view.ViewGroup) ((android.view.ViewGroup) tabs).getChildAt(4)).getChildAt(0).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("收藏 | 订阅 | 消息 | 订单 |", shownText(tabs));
        // Opening the messages page must have marked every message read on the server.
        View first = row(2, 3, 0);
        for (JsonElement e : server.data("infos").getAsJsonArray()) {
            assertEquals(1, e.getAsJsonObject().get("isread").getAsInt());
        }
        assertEquals("您的订单已发货 |", shownText(first));
        first.performClick();
        MsgDetailActivity detail = launch(MsgDetailActivity.class, nextStarted(main));
        assertTrue(shownText(detail.getWindow().getDecorView()).contains("您的订单已发货"));
        // The detail's web view must load this message's page.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/info/m3.html"));
    }

    @Test
    public void pullDownReloadsShownPageAndEnds() throws Exception {
        pager.setCurrentItem(1);
        row(1, 2, 0);
        JsonObject s = new JsonObject();
        s.addProperty("userid", 1);
        s.addProperty("catid", 9);
        s.addProperty("isnew", 1);
        // A third subscription is added directly on the server, so only a reload can show it.
        server.data("subscribes").getAsJsonArray().add(s);
        final BGARefreshLayout pull = (BGARefreshLayout) main.findViewById(R.id.customer_user);
        // The refresh starts synchronously; the new row then appears first, and the layout must
        // return to IDLE once the reply is handled.
        pull.beginRefreshing();
        assertEquals(BGARefreshLayout.RefreshStatus.REFRESHING, pull.getCurrentRefreshStatus());
        assertEquals("农业展会 |", shownText(row(1, 3, 0)));
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pull.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.IDLE;
            }
        }));
    }
}
