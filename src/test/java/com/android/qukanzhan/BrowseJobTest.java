/*
 * Drives the browsing screens end to end against the backend: the home grid and banner, search,
 * exhibition categories, category and group detail lists, and collecting. Static helpers wrap the
 * common steps, and ExhibitionJobTest reuses them. They find a view by id, advance the main looper
 * so posted work runs, then read adapter counts or shown text, or tap a row and return the Intent
 * it started. Every paging check follows the same order. Wait for a page count, load more, and
 * wait for the larger count; a final load-more must leave the count unchanged and show a toast.
 */
package com.android.qukanzhan;

import static com.android.qukanzhan.AppRunner.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.qukanzhan.activity.*;
import com.google.gson.JsonElement;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class BrowseJobTest extends AppTest {

    /**
     * Advances the paused main looper's clock by ms and runs every task that falls due, including
     * delayed ones such as banner auto-scroll or footer hiding.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Idles briefly first so pending adapter updates land; an AbsListView with no adapter yet
     * counts as 0 rather than failing.
     */
    static int count(Activity a, int id) throws Exception {
        View v = a.findViewById(id);
        idle(50);
        return v instanceof RecyclerView ? ((RecyclerView) v).getAdapter().getItemCount()
                : ((AbsListView) v).getAdapter() == null ? 0 : ((AbsListView) v).getAdapter().getCount();
    }

    /**
     * The assert after waitFor makes a timeout fail with the count actually reached.
     */
    static void awaitCount(Activity a, int id, int n) throws Exception {
        waitFor(() -> count(a, id) == n);
        assertEquals(n, count(a, id));
        idle(400); // the layout takes its load-more footer down 300 ms after the answer
    }

    /** Taps row pos of a RecyclerView or list/grid, returns what it started. */
    static Intent tap(Activity a, int id, int pos) throws Exception {
        View v = a.findViewById(id);
        idle(50);
        if (v instanceof RecyclerView) {
            ((RecyclerView) v).scrollToPosition(pos);
            idle(50);
            ((RecyclerView) v).findViewHolderForAdapterPosition(pos).itemView.performClick();
        } else {
            AbsListView l = (AbsListView) v;
            l.performItemClick(l.getChildAt(pos - l.getFirstVisiblePosition()), pos, pos);
        }
        // Whatever the tap started is read from the activity a, not from any screen it opened.
        return nextStarted(a);
    }

    static Intent click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        return nextStarted(a);
    }

    static String text(Activity a, int id) {
        idle(50);
        return shownText(a.findViewById(id));
    }

    /**
     * Index 1 of getCompoundDrawables is the top drawable; its shadow gives back the resource id
     * it was inflated from.
     */
    static int icon(TextView t) {
        return shadowOf(t.getCompoundDrawables()[1]).getCreatedFromResId();
    }

    /**
     * Checks that the intent targets the expected class before launching it with that intent, so a
     * wrong target fails here.
     */
    static <T extends Activity> T open(Intent i, Class<T> type) {
        assertEquals(type.getName(), i.getComponent().getClassName());
        return launch(type, i);
    }

    /**
     * Resetting afterwards keeps a later check for the same text from matching this toast.
     */
    static boolean toast(String s) throws Exception {
        boolean shown = waitFor(() -> ShadowToast.showedToast(s));
        ShadowToast.reset();
        return shown;
    }

    /**
     * Pages hold 6 items and the last one 3. Load-more goes 6 to 12, refresh returns to 6, then
     * load-more goes 12 to 15, and one more load only shows a toast.
     */
    @Test
    public void homeTabBannerGridRefreshAndPagingEnd() throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        awaitCount(main, R.id.recommend_content_gridview, 6);
        assertTrue(text(main, R.id.recommend_content_gridview).startsWith("2017上海国际机床展览会"));
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.bannerView)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        // After 3.1 s of looper time the banner has moved on exactly one page, from item 0 to item
        // 1.
        idle(3100);
        assertEquals(1, banner.getCurrentItem());
        BGARefreshLayout layout = (BGARefreshLayout) main.findViewById(R.id.refreshLayout);
        layout.beginLoadingMore();
        awaitCount(main, R.id.recommend_content_gridview, 12);
        layout.beginRefreshing();
        awaitCount(main, R.id.recommend_content_gridview, 6);
        layout.beginLoadingMore();
        awaitCount(main, R.id.recommend_content_gridview, 12);
        layout.beginLoadingMore();
        awaitCount(main, R.id.recommend_content_gridview, 15);
        assertTrue(text(main, R.id.recommend_content_gridview).endsWith("2017智能家居展览会 |"));
        layout.beginLoadingMore();
        // Past the last page, the grid keeps its 15 items and only the toast appears.
        assertTrue(toast("没有更多数据了"));
        assertEquals(15, count(main, R.id.recommend_content_gridview));
    }

    /** With no network a pull up or down still ends, so the user can pull again. */
    @Test
    public void homePullsEndWithoutNetwork() throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        awaitCount(main, R.id.recommend_content_gridview, 6);
        BGARefreshLayout layout = (BGARefreshLayout) main.findViewById(R.id.refreshLayout);
        server.stop();
        layout.beginLoadingMore();
        // Each poll advances the looper by 300 ms so the layout's delayed end of loading-more can
        // run.
        assertTrue(waitFor(() -> {
            idle(300);
            return !layout.isLoadingMore();
        }));
        layout.beginRefreshing();
        assertTrue(refreshEnds(layout));
        assertEquals(6, count(main, R.id.recommend_content_gridview));
        // back online, load-more goes on with page 2
        String first = text(main, R.id.recommend_content_gridview);
        // The new server replaces the field so stopBackend stops this one.
        server = startServer();
        idle(1000);
        layout.beginLoadingMore();
        awaitCount(main, R.id.recommend_content_gridview, 12);
        // The title at the start of page 1 must not come back in what was appended, so the failed
        // load did not skip or reset the page number.
        assertFalse(text(main, R.id.recommend_content_gridview).substring(first.length()).contains("2017上海国际机床展览会"));
    }

    /**
     * A search with results gives one page of 4 rows, so load-more only toasts. An empty query
     * toasts without starting a screen, and a query with no matches opens an empty list with a
     * toast.
     */
    @Test
    public void searchFromHomeAndSampleTabs() throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        ((EditText) main.findViewById(R.id.search_edit)).setText("机床");
        SearchResultListActivity found = open(click(main, R.id.searchpic_home_fragment), SearchResultListActivity.class);
        awaitCount(found, R.id.rv_recyclerview_data, 4);
        assertEquals("机床", ((TextView) found.findViewById(R.id.title)).getText().toString());
        assertTrue(text(found, R.id.rv_recyclerview_data).contains("2017西部机床博览会"));
        ((BGARefreshLayout) found.findViewById(R.id.rl_recyclerview_refresh)).beginLoadingMore();
        assertTrue(toast("暂无数据"));
        Intent detail = tap(found, R.id.rv_recyclerview_data, 1);
        assertEquals(CompanyDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The second result row carries exhibitionId 2.
        assertEquals(2, detail.getIntExtra("exhibitionId", 0));

        // tabhost is a static field, so switching tabs needs no reference to main.
        MainActivity.tabhost.setCurrentTabByTag(MainActivity.TAB_BUY);
        idle(50);
        View buy = main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_BUY).getView();
        buy.findViewById(R.id.searchpic_home_fragment).performClick();
        assertTrue(toast("搜索内容不能为空"));
        ((EditText) buy.findViewById(R.id.search_edit)).setText("火星");
        buy.findViewById(R.id.searchpic_home_fragment).performClick();
        // The search button lives in a fragment, so the started intent is read from its host
        // activity main.
        SearchResultListActivity none = open(nextStarted(main), SearchResultListActivity.class);
        assertTrue(toast("暂无数据"));
        assertEquals(0, count(none, R.id.rv_recyclerview_data));
    }

    /**
     * The four category tiles send exhibitionId 7 through 10. The second tile's subcategories then
     * lead to a category screen whose banner is hidden.
     */
    @Test
    public void exhibitionTabOpensSubcategoriesThenCategoryWithoutBanner() throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        MainActivity.tabhost.setCurrentTabByTag(MainActivity.TAB_EXHIBITION);
        idle(50);
        View tab = main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_EXHIBITION).getView();
        assertTrue(shownText(tab).contains("工业展会 | 消费展会 | 农业展会 | 科技展会"));
        int[] tiles = {R.id.category_pic1, R.id.category_pic2, R.id.category_pic3, R.id.category_pic4};
        for (int i = 0; i < 4; i++) {
            // Tile i carries 7 + i, so tile 0 gives 7 and tile 3 gives 10.
            assertEquals(7 + i, click(main, tiles[i]).getIntExtra("exhibitionId", 0));
        }
        SubscribeDetailActivity subs = open(click(main, R.id.category_pic2), SubscribeDetailActivity.class);
        awaitCount(subs, R.id.rv_recyclerview_data, 2);
        assertEquals("服装纺织 | 食品饮料 |", text(subs, R.id.rv_recyclerview_data));
        HomePageDetailActivity cat = open(tap(subs, R.id.rv_recyclerview_data, 1), HomePageDetailActivity.class);
        awaitCount(cat, R.id.rv_recyclerview_data, 1);
        assertEquals("食品饮料", ((TextView) cat.findViewById(R.id.title)).getText().toString());
        // Opened from a subcategory, the category screen hides its banner, unlike the launch with
        // exhibitionId 11 in the next test.
        assertEquals(View.GONE, cat.findViewById(R.id.bannarView).getVisibility());
        assertEquals("酒水饮品展区 | 1 |", text(cat, R.id.listview));
    }

    /**
     * Category 11 pages 6 then 8, then toasts. The group at list row 0 carries catid 101 and pages
     * 6 then 7 before its own toast.
     */
    @Test
    public void categoryDetailGroupsGridPagingAndGroupExhibitions() throws Exception {
        Intent i = new Intent().putExtra("exhibitionId", 11).putExtra("exhibitionName", "机械设备");
        HomePageDetailActivity cat = launch(HomePageDetailActivity.class, i);
        awaitCount(cat, R.id.rv_recyclerview_data, 6);
        ViewPager banner = (ViewPager) ((ViewGroup) cat.findViewById(R.id.bannarView)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        assertEquals("机床展区 | 7 | 工程机械展区 | 1 |", text(cat, R.id.listview));
        BGARefreshLayout layout = (BGARefreshLayout) cat.findViewById(R.id.rl_recyclerview_refresh);
        layout.beginLoadingMore();
        awaitCount(cat, R.id.rv_recyclerview_data, 8);
        layout.beginLoadingMore();
        assertTrue(toast("暂无数据"));
        layout.beginRefreshing();
        awaitCount(cat, R.id.rv_recyclerview_data, 6);
        // After the refresh back to 6 rows, grid row 2 carries exhibitionId 3.
        assertEquals(3, tap(cat, R.id.rv_recyclerview_data, 2).getIntExtra("exhibitionId", 0));

        Intent g = tap(cat, R.id.listview, 0);
        assertEquals(101, g.getIntExtra("catid", 0));
        CompanysActivity group = open(g, CompanysActivity.class);
        awaitCount(group, R.id.rv_recyclerview_data, 6);
        assertEquals("机床展区", ((TextView) group.findViewById(R.id.title)).getText().toString());
        layout = (BGARefreshLayout) group.findViewById(R.id.rl_recyclerview_refresh);
        layout.beginLoadingMore();
        awaitCount(group, R.id.rv_recyclerview_data, 7);
        layout.beginLoadingMore();
        assertTrue(toast("暂无数据"));
        layout.beginRefreshing();
        awaitCount(group, R.id.rv_recyclerview_data, 6);
        // Row 5 is the last of the refreshed first page; it carries exhibitionId 6.
        Intent d = tap(group, R.id.rv_recyclerview_data, 5);
        assertEquals(CompanyDetailActivity.class.getName(), d.getComponent().getClassName());
        assertEquals(6, d.getIntExtra("exhibitionId", 0));
    }

    /**
     * Logged out, collect starts LoginActivity with isInHomepage false, and share only toasts
     * failure. Logged in, collect toggles the label, the top icon and a row in the server's
     * collects table.
     */
    @Test
    public void categoryCollectNeedsLoginTogglesAndShareSaysFailed() throws Exception {
        Intent i = new Intent().putExtra("exhibitionId", 12).putExtra("exhibitionName", "五金工具");
        HomePageDetailActivity cat = launch(HomePageDetailActivity.class, i);
        awaitCount(cat, R.id.rv_recyclerview_data, 1);
        Intent login = click(cat, R.id.collect);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(login.getBooleanExtra("isInHomepage", true));
        cat.findViewById(R.id.share).performClick();
        assertTrue(toast("分享失败"));

        loginMember("13900000000");
        // A new screen is launched so it reads the login state from its start.
        HomePageDetailActivity mine = launch(HomePageDetailActivity.class, i);
        TextView collect = (TextView) mine.findViewById(R.id.collect);
        awaitCount(mine, R.id.rv_recyclerview_data, 1);
        assertEquals("收藏", collect.getText().toString());
        collect.performClick();
        // The assert after waitFor makes a timeout fail with the label actually shown.
        waitFor(() -> "已收藏".equals(collect.getText().toString()));
        assertEquals("已收藏", collect.getText().toString());
        assertEquals(R.drawable.shoucang, icon(collect));
        // Type 2 is the kind of collect this category screen writes.
        assertTrue(collected(2, 12));
        collect.performClick();
        waitFor(() -> "收藏".equals(collect.getText().toString()));
        assertEquals(R.drawable.shoucang1, icon(collect));
        assertFalse(collected(2, 12));
    }

    /**
     * Searches the server's live collects table for a row with the given type and id whose userid
     * is 2; the user id is fixed, not a parameter.
     */
    boolean collected(int type, int id) {
        for (JsonElement e : server.data("collects").getAsJsonArray()) {
            if (e.getAsJsonObject().get("userid").getAsInt() == 2 && e.getAsJsonObject().get("type").getAsInt() == type
                    && e.getAsJsonObject().get("id").getAsInt() == id) {
                return true;
            }
        }
        return false;
    }
}
