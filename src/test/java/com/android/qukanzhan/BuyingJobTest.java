/*
 * Exercises the buy tab of MainActivity: the category list on the left, the goods list beside it,
 * the top category tabs, paging, search and tapping goods. setUp opens the third tab and waits for
 * the first goods page, and every test starts from that state. rows reads texts through each
 * list's adapter, and shows polls until they begin with an expected prefix. The tests check the
 * names a category load fills in and which category row is drawn highlighted.
 */
package com.android.qukanzhan;

import static com.android.qukanzhan.AppRunner.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.showedToast;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.qukanzhan.activity.MainActivity;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

public class BuyingJobTest extends AppTest {
    MainActivity main;
    View buy;
    ListView left, goods;
    /**
     * Id of the goods name inside a goods row.
     */
    static final int N = R.id.exhibition_name;

    @Before
    public void setUp() throws Exception {
        main = launch(MainActivity.class, null);
        // Child 2 of the tab widget is the tab whose fragment has tag "buy".
        MainActivity.tabhost.getTabWidget().getChildTabViewAt(2).performClick();
        buy = main.getSupportFragmentManager().findFragmentByTag("buy").getView();
        left = (ListView) buy.findViewById(R.id.level2_listview);
        goods = (ListView) buy.findViewById(R.id.level3_listview);
        // Waits for the six goods of the first page, so every test starts with data already
        // loaded.
        shows(goods, N, "数控车床样品|立式加工中心样品|精密铣刀套装|液压夹具|高速主轴轴承|数控系统面板|");
    }

    /** The texts of one view in each row the list's adapter makes. */
    static String rows(ListView list, int id) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText()).append('|');
        }
        return out.toString();
    }

    void shows(final ListView list, final int id, final String text) throws Exception {
        // The message includes the current rows, so a timeout shows what was there instead.
        assertTrue(text + " in " + rows(list, id), waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list, id).startsWith(text);
            }
        }));
    }

    @Test
    public void tabsCategoriesGoodsAndPaging() throws Exception {
        assertEquals("机械设备|五金工具|", rows(left, R.id.level2_name));
        TextView row = (TextView) goods.getChildAt(0).findViewById(R.id.exhibition_date2);
        assertEquals("数控车床样品 | ￥1580.0 | 样品价：￥1280.0 |", shownText(goods.getChildAt(0)));
        // The struck-through paint flag marks this price as the crossed-out one.
        assertTrue((row.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        BGARefreshLayout refresh = (BGARefreshLayout) buy.findViewById(R.id.mRrefresh);
        refresh.beginLoadingMore();
        shows(goods, N, "数控车床样品|立式加工中心样品|精密铣刀套装|液压夹具|高速主轴轴承|数控系统面板|刀具测量仪|");
        assertEquals(7, goods.getAdapter().getCount());
        // Without this idle the second load-more would start before the first has ended.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the layout ends loading-more after 300 ms
        refresh.beginLoadingMore();
        assertTrue(showedToast("暂无更多数据"));
        refresh.beginRefreshing();
        shows(goods, N, "数控车床样品|立式");
        // Refresh goes back to one page, so the seventh item must be gone.
        assertTrue(waitFor(() -> goods.getAdapter().getCount() == 6));

        // Picking the second category replaces the goods and moves the highlight from row 0 to row
        // 1.
        left.performItemClick(left.getChildAt(1), 1, 1);
        shows(goods, N, "多功能扳手套装|锂电电钻|");
        int selected = main.getResources().getColor(R.color.selected_text_color);
        int unselected = main.getResources().getColor(R.color.unselected_text_color);
        assertEquals(selected, color(1));
        assertEquals(unselected, color(0));

        // Each of tabs 2 to 4 is expected to load its own subcategories; the entries give the
        // first two names for each tab.
        String[] firsts = {"服装纺织|食品饮料|", "种子农资|畜牧水产|", "电子信息|智能家居|"};
        int[] tabs = {R.id.tab2, R.id.tab3, R.id.tab4};
        for (int i = 0; i < 3; i++) {
            buy.findViewById(tabs[i]).performClick();
            shows(left, R.id.level2_name, firsts[i]);
            assertEquals(selected, ((TextView) buy.findViewById(tabs[i])).getCurrentTextColor());
            // the first row, whose goods are shown, is the highlighted one
            assertEquals(selected, color(0));
            assertEquals(unselected, color(1));
        }
        assertEquals(unselected, ((TextView) buy.findViewById(R.id.tab1)).getCurrentTextColor());
    }

    /** A top category the server gives no subcategories shows empty lists. */
    @Test
    public void tabWithoutSubcategories() throws Exception {
        // The categories whose parentid is 10 are dropped from the server's live data before tab 4
        // is tapped, so that tab's request comes back with no subcategories.
        Iterator<JsonElement> c = server.data("categories").getAsJsonArray().iterator();
        while (c.hasNext()) {
            if (c.next().getAsJsonObject().get("parentid").getAsInt() == 10) {
                c.remove();
            }
        }
        buy.findViewById(R.id.tab4).performClick();
        assertTrue(waitFor(() -> left.getAdapter().getCount() == 0 && goods.getAdapter().getCount() == 0));
    }

    @Test
    public void searchAndGoodsTap() throws Exception {
        buy.findViewById(R.id.searchpic_home_fragment).performClick();
        assertTrue(showedToast("搜索内容不能为空"));
        // An empty query must start nothing.
        assertNull(shadowNext());
        ((EditText) buy.findViewById(R.id.search_edit)).setText("机床");
        buy.findViewById(R.id.searchpic_home_fragment).performClick();
        Intent search = shadowNext();
        assertEquals("com.android.qukanzhan.activity.SearchResultListActivity", search.getComponent().getClassName());
        assertEquals("机床", search.getStringExtra("searchWord"));

        // Goods row 2 carries productID 3 and companyID 1.
        goods.performItemClick(goods.getChildAt(2), 2, 2);
        Intent detail = shadowNext();
        assertEquals("com.android.qukanzhan.activity.ProductDetailActivity", detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("productID", 0));
        assertEquals(1, detail.getIntExtra("companyID", 0));
    }

    /** The text colour of a category row, as its adapter draws it. */
    int color(int row) {
        // A new view from the adapter shows the colour the adapter currently gives that row.
        return ((TextView) left.getAdapter().getView(row, null, left).findViewById(R.id.level2_name)).getCurrentTextColor();
    }

    Intent shadowNext() {
        return shadowOf(main).getNextStartedActivity();
    }
}
