/*
 * Robolectric tests of the receiving-address flow against the local backend. They cover the
 * address manager reached from personal info, the field checks of the add and edit form, and the
 * unpaid order tab after the default is edited. A member logs in before each test. Screens are
 * checked through the text a person would see, and the backend's stored receivers are read
 * directly.
 */
package com.android.qukanzhan;

import static com.android.qukanzhan.AppRunner.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.qukanzhan.activity.AddReceivingAddressActivity;
import com.android.qukanzhan.activity.AddressManagerActivity;
import com.android.qukanzhan.activity.OrderActivity;
import com.android.qukanzhan.activity.PersonalInfoActivity;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

public class AddressJobTest extends AppTest {
    ListView list;

    @Before
    public void setUp() throws Exception {
        loginMember("13800000000");
    }

    /**
     * Waits until the list shows exactly this text, and the failure message includes what it
     * showed last.
     */
    void shows(final String text) throws Exception {
        assertTrue(text + " in " + shownText(list), waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shownText(list).equals(text);
            }
        }));
    }

    /** Types the form and saves it; true when the screen closed after the backend's answer. */
    static boolean save(final Activity form, String... values) throws Exception {
        type(form, values);
        return closed(form);
    }

    static void type(Activity form, String... values) {
        // Values fill the fields in this order, and fewer values leave the rest unchanged, so one
        // value changes only the name.
        int[] ids = {R.id.name, R.id.mobile, R.id.address, R.id.addressDetail};
        for (int i = 0; i < values.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(values[i]);
        }
        form.findViewById(R.id.saveAddress).performClick();
    }

    static boolean closed(final Activity form) throws Exception {
        return waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return form.isFinishing();
            }
        });
    }

    String receivers() {
        StringBuilder out = new StringBuilder();
        // Each stored receiver becomes its name, address field and default flag run together, then
        // a space. A non-default row ends in "0 ".
        for (JsonElement r : server.data("receivers").getAsJsonArray()) {
            out.append(r.getAsJsonObject().get("receivername").getAsString())
                    .append(r.getAsJsonObject().get("address").getAsString())
                    .append(r.getAsJsonObject().get("isdefault").getAsString()).append(' ');
        }
        return out.toString();
    }

    /**
     * These are row texts as shownText joins them, with each visible text followed by " | ". A row
     * ends with its default label and then ROW.
     */
    static final String SH = "张三 | 13800000000 | 上海市浦东新区世纪大道100号 | ";
    static final String BJ = "张三 | 13800000000 | 北京市朝阳区建国路88号 | ";
    static final String ROW = " | 编辑 | 删除 |";

    @Test
    public void managerSetsDefaultEditsDeletesAdds() throws Exception {
        PersonalInfoActivity info = launch(PersonalInfoActivity.class, null);
        info.findViewById(R.id.recever_layout).performClick();
        ActivityController<AddressManagerActivity> c =
                start(AddressManagerActivity.class, nextStarted(info));
        AddressManagerActivity manager = c.get();
        list = (ListView) manager.findViewById(R.id.listview);
        shows(SH + "默认地址" + ROW + " " + BJ + "设为默认" + ROW);

        // Pressing the second row's default button swaps the labels. It also stores that row's
        // name, its address and the id 2 in the userinfo preferences.
        list.getChildAt(1).findViewById(R.id.default_addresss).performClick();
        shows(SH + "设为默认" + ROW + " " + BJ + "默认地址" + ROW);
        SharedPreferences sp = manager.getSharedPreferences("userinfo", 0);
        assertEquals("张三北京市朝阳区建国路88号2", sp.getString("defaultName", "")
                + sp.getString("defaultAddress", "") + sp.getInt("defaultID", 0));

        list.getChildAt(0).findViewById(R.id.edit_address).performClick();
        Activity form = launch(AddReceivingAddressActivity.class, nextStarted(manager));
        // The form shows region and detail in separate fields, while the list shows them joined.
        assertTrue(shownText(form.findViewById(android.R.id.content)).contains("张三 | 13800000000 | 上海市 | 浦东新区世纪大道100号 |"));
        assertTrue(save(form, "李四", "13700000000", "上海市", "浦东新区世纪大道200号"));
        // Pausing and resuming the manager is what makes the list show the saved change.
        c.pause().resume();
        shows("李四 | 13700000000 | 上海市浦东新区世纪大道200号 | 设为默认" + ROW + " " + BJ + "默认地址" + ROW);

        list.getChildAt(1).findViewById(R.id.delete_address).performClick();
        shows("李四 | 13700000000 | 上海市浦东新区世纪大道200号 | 设为默认" + ROW);
        // Deleting the default row leaves both default strings empty and defaultID at -1, so the
        // three together read "-1".
        assertEquals("-1", sp.getString("defaultName", "") + sp.getString("defaultAddress", "") + sp.getInt("defaultID", 0));

        manager.findViewById(R.id.right_layout).performClick();
        Intent add = nextStarted(manager);
        // The right title-bar button opens the form in create mode.
        assertTrue(add.getBooleanExtra("isCreateNewReceiverAddress", false));
        assertTrue(save(launch(AddReceivingAddressActivity.class, add), "王五", "13600000000", "广州市", "天河路1号"));
        c.pause().resume();
        shows("李四 | 13700000000 | 上海市浦东新区世纪大道200号 | 设为默认" + ROW
                + " 王五 | 13600000000 | 广州市天河路1号 | 设为默认" + ROW);
        // The backend also holds a default row that the list never showed, so this checks the
        // stored order and flags rather than the screen.
        assertEquals("李四浦东新区世纪大道200号0 王五海淀区中关村大街1号1 王五天河路1号0 ", receivers());
    }

    @Test
    public void formChecksEachFieldBeforeSending() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddReceivingAddressActivity.class);
        Activity form = launch(AddReceivingAddressActivity.class, intent.putExtra("isCreateNewReceiverAddress", true));
        String before = receivers();
        // Each step fills one more field than the step before, and the toast names the first
        // missing or wrong field. "1370000" has 7 digits and fails the 11-digit check.
        String[][] steps = {{"", "", "", ""}, {"赵六", "", "", ""}, {"赵六", "1370000", "", ""},
                {"赵六", "13700000000", "", ""}, {"赵六", "13700000000", "深圳市", ""}};
        String[] toasts = {"收货人姓名不能为空", "手机号不能为空", "手机号应为11位数字", "所在地区不能为空", "详细地址不能为空"};
        for (int i = 0; i < steps.length; i++) {
            type(form, steps[i]);
            assertEquals(toasts[i], lastToast());
        }
        // closed waits the full 10 s here, because only a backend answer would close the form.
        assertFalse(closed(form)); // any answer would close it
        // No step reached the backend, so the stored receivers are unchanged.
        assertEquals(before, receivers());
        assertTrue(save(form, "赵六", "13700000000", "深圳市", "南山路8号"));
        // The new receiver is appended last and is not the default.
        assertEquals(before + "赵六南山路8号0 ", receivers());
    }

    @Test
    public void editingTheDefaultUpdatesTheUnpaidTab() throws Exception {
        ActivityController<OrderActivity> c = start(OrderActivity.class, null);
        final View unpaid = c.get().findViewById(R.id.prepay_address_layout);
        assertEquals("收货人：张三 | 收货地址：上海市浦东新区世纪大道100号 |", shownText(unpaid));
        unpaid.performClick();
        AddressManagerActivity manager = launch(AddressManagerActivity.class, nextStarted(c.get()));
        list = (ListView) manager.findViewById(R.id.listview);
        shows(SH + "默认地址" + ROW + " " + BJ + "设为默认" + ROW);
        list.getChildAt(0).findViewById(R.id.edit_address).performClick();
        // Only the name is retyped, and the other fields keep what the form loaded.
        assertTrue(save(launch(AddReceivingAddressActivity.class, nextStarted(manager)), "李四"));
        manager.finish();
        // Resuming the order screen makes the unpaid tab show the edited receiver with the
        // unchanged address.
        c.pause().resume();
        assertEquals("收货人：李四 | 收货地址：上海市浦东新区世纪大道100号 |", shownText(unpaid));
    }
}
