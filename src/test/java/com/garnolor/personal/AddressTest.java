/*
 * Drives the address screens against the test shop server. addresses() logs in, stores the given
 * number of addresses through the server's add action and reaches the list through the personal
 * data screen. form() and choose() fill the add form; its province, city and district spinners
 * fill one after another, so each choose waits for its entry before selecting it. The first test
 * adds a second address, moves the default to it through the chooser and then edits it. The second
 * test breaks every field, then fixes one at a time, so each toast names the next check in the
 * screen's order.
 */
package com.garnolor.personal;

import static org.junit.Assert.*;

import org.junit.Test;
import org.robolectric.*;

import android.app.*;
import android.view.*;
import android.widget.*;

import com.garnolor.AppTestBase;
import com.garnolor.R;
import com.garnolor.activity.personal.ChangeAddressActivity;
import com.garnolor.activity.personal.PersonalAddressActivity;
import com.garnolor.activity.personal.PersonalDataActivity;

import shopserver.ShopServer;

/** J42: addresses — add, list, choose the default, edit; the form's checks. */
public class AddressTest extends AppTestBase {

	/** Picks the entry once the spinner holds it (the spinner reports the choice from the main looper). */
	@SuppressWarnings("unchecked")
	private static void choose(Activity screen, int spinner, String name) {
		Spinner sp = (Spinner) screen.findViewById(spinner);
		// The entry must sit at a position greater than 0, so an entry at index 0 is never chosen
		// through this helper.
		assertTrue(name, waitFor(() -> sp.getAdapter() != null && ((ArrayAdapter<String>) sp.getAdapter()).getPosition(name) > 0));
		// Selecting without animation, then running waitFor once with an always-true condition,
		// lets the selection reported from the main looper arrive before the caller picks the next
		// spinner.
		sp.setSelection(((ArrayAdapter<String>) sp.getAdapter()).getPosition(name), false);
		waitFor(() -> true);
	}

	/**
	 * Only the text fields are filled here, so the spinner checks can be reached separately in
	 * checksTheForm.
	 */
	private static void form(Activity screen, String name, String phone, String postcode, String address) {
		type(screen, R.id.address_name_et, name);
		type(screen, R.id.address_phone_et, phone);
		type(screen, R.id.address_postalcode_et, postcode);
		type(screen, R.id.address_data_et, address);
	}

	private static String shown(View addressView) {
		return text(addressView, R.id.recipients_address_tv);
	}

	/** Logs in, stores addresses (Guangdong, Shenzhen, Nanshan) through the server's action, opens the address screen. */
	private static PersonalAddressActivity addresses(int stored) {
		login(0);
		for (int i = 0; i < stored; i++) {
			api("mobile_addUserAddress.action", "userAddress.name", "李四", "userAddress.telephone", "13911112222",
					"userAddress.postcode", "510000", "userAddress.province", "440000", "userAddress.city", "440300",
					"userAddress.area", "440305", "userAddress.address", "科技园" + i + "号");
		}
		// The list is reached through the personal data screen's address row rather than started
		// directly.
		PersonalDataActivity data = start(PersonalDataActivity.class);
		return from(data, R.id.personal_data_address);
	}

	private static void defaultShows(String address) {
		// A fresh screen is started so the default is read back from the server, not from the view
		// already on screen.
		PersonalAddressActivity again = start(PersonalAddressActivity.class);
		assertTrue(waitFor(() -> shown(again.findViewById(R.id.personal_address_default)).equals(address)));
	}

	@Test
	public void addsChoosesTheDefaultAndEdits() {
		PersonalAddressActivity list = addresses(1);
		form(list, "张三", "13911112222", "310000", "文三路2号");
		choose(list, R.id.address_province_sp, "浙江省");
		choose(list, R.id.address_city_sp, "杭州市");
		choose(list, R.id.address_district_sp, "西湖区");
		click(list, R.id.personal_address_add);
		ListView rows = (ListView) list.findViewById(R.id.personal_address_list);
		// The stored address stays row 0 and the new one becomes row 1; the shown text joins
		// province, city, district and street with no separators.
		assertTrue(waitFor(() -> rows.getAdapter().getCount() == 2));
		assertEquals("浙江省杭州市西湖区文三路2号", shown(row(rows, 1)));
		assertEquals("广东省深圳市南山区科技园0号", shown(list.findViewById(R.id.personal_address_default)));

		click(list, R.id.personal_address_change_btn);
		Activity chooser;
		synchronized (ShopServer.class) { // the server holds the list back: saving finds nothing chosen
			chooser = open(nextStarted(list));
			assertEquals("请选择一个地址", toastOf(chooser, R.id.choose_recipients_address_save_btn));
		}
		ListView choices = (ListView) chooser.findViewById(R.id.choose_recipients_address_list);
		// Once the list arrives, the current default in row 0 is already checked; checking row 1
		// and saving makes the new address the default.
		assertTrue(((CheckBox) row(choices, 0).findViewById(R.id.choose_recipients_address_item_cb)).isChecked());
		row(choices, 1).findViewById(R.id.choose_recipients_address_item_cb).performClick();
		click(chooser, R.id.choose_recipients_address_save_btn);
		assertTrue(waitFor(chooser::isFinishing));
		defaultShows("浙江省杭州市西湖区文三路2号");

		// Tapping a row's address text opens the edit screen for that address, whose district
		// spinner starts on the stored district at item 0.
		row(rows, 1).findViewById(R.id.personal_address_item_address).performClick();
		ChangeAddressActivity edit = open(nextStarted(list));
		Spinner district = (Spinner) edit.findViewById(R.id.address_district_sp);
		assertTrue(waitFor(() -> district.getAdapter() != null));
		assertEquals("西湖区", district.getAdapter().getItem(0));
		choose(edit, R.id.address_province_sp, "江苏省");
		choose(edit, R.id.address_city_sp, "南京市");
		type(edit, R.id.address_data_et, "中山路3号");
		click(edit, R.id.change_address_save_btn);
		assertTrue(waitFor(edit::isFinishing));
		defaultShows("江苏省南京市中山路3号");
	}

	@Test
	public void checksTheForm() {
		PersonalAddressActivity list = addresses(1);
		// Blank name, seven-digit phone, five-digit postcode and a three-character address each
		// fail, and the toast always reports the first field that fails.
		form(list, "", "1391111", "51000", "一二三");
		assertEquals("请输入收件人姓名", toastOf(list, R.id.personal_address_add));
		type(list, R.id.address_name_et, "张三");
		assertEquals("请输入正确的手机号", toastOf(list, R.id.personal_address_add));
		type(list, R.id.address_phone_et, "13911112222");
		assertEquals("请输入正确的邮政编码", toastOf(list, R.id.personal_address_add));
		type(list, R.id.address_postalcode_et, "510000");
		assertEquals("请输入收件地址", toastOf(list, R.id.personal_address_add));
		// Four characters pass where three failed, so the next failure is the missing province.
		type(list, R.id.address_data_et, "一二三四");
		assertEquals("请选择省", toastOf(list, R.id.personal_address_add));
		choose(list, R.id.address_province_sp, "广东省");
		choose(list, R.id.address_city_sp, "广州市");
		// The screen keeps one request code, so the areas come before the next province is asked for.
		choose(list, R.id.address_district_sp, "天河区");
		// A new province drops the chosen city, so the check now stops at the city.
		choose(list, R.id.address_province_sp, "浙江省");
		assertEquals("请选择市", toastOf(list, R.id.personal_address_add));
		// its cities come before the next province is asked for, as replies may overtake each other
		Spinner city = (Spinner) list.findViewById(R.id.address_city_sp);
		assertTrue(waitFor(() -> "杭州市".equals(city.getAdapter().getItem(1))));
		// a province without cities is added without one
		choose(list, R.id.address_province_sp, "台湾省");
		assertTrue(waitFor(() -> "无".equals(city.getAdapter().getItem(0))));
		click(list, R.id.personal_address_add);
		ListView rows = (ListView) list.findViewById(R.id.personal_address_list);
		assertTrue(waitFor(() -> rows.getAdapter().getCount() == 2));
	}
}
