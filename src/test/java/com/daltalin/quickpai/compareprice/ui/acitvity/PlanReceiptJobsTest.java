package com.daltalin.quickpai.compareprice.ui.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.daltalin.quickpai.Jobs;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.compareprice.databasehelper.Ticket360ItemTableService;
import com.daltalin.quickpai.compareprice.scan.activity.CaptureActivity;
import com.daltalin.quickpai.compareprice.share.dataobject.Ticket360ItemBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Shopping plans and their items, receipts (小票360) and their items. */
@RunWith(RobolectricTestRunner.class)
public class PlanReceiptJobsTest {

	@BeforeClass
	public static void server() {
		Jobs.startServer();
	}

	/** The my tab's row, touched as a finger would; returns what it started. */
	private static Intent fromMyTab(int rowId) {
		MyTabActivity my = Jobs.tab(Jobs.mainTabs(), 2);
		Jobs.touch(my.findViewById(rowId));
		if (rowId == R.id.my_ticket) {
			// the first visit explains receipts once
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		Jobs.waitFor(() -> true);
		return Jobs.nextStarted(my);
	}

	private static String post(String path, String json) {
		try {
			return HttpUtils.httpSendDataBody("http://" + System.getProperty("quickpai.plan.server") + path, json);
		} catch (Exception e) {
			return "";
		}
	}

	/** The plan of that name as plan/get.do gives it back for user 1, or null. */
	private static JsonObject serverPlan(String name) {
		String reply = post("/plan/get.do", "{\"id\":1}");
		if (!reply.contains("beanstring")) {
			return null;
		}
		String list = JsonParser.parseString(reply).getAsJsonObject().get("beanstring").getAsString();
		for (JsonElement e : JsonParser.parseString(list).getAsJsonArray()) {
			if (name.equals(e.getAsJsonObject().get("name").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The texts that the list's rows show in that view, one a line. */
	private static String texts(ListView list, int textId) {
		Jobs.waitFor(() -> true);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(textId);
			sb.append(t == null ? "" : t.getText()).append('\n');
		}
		return sb.toString();
	}

	private static View row(ListView list, int textId, String text) {
		Jobs.waitFor(() -> texts(list, textId).contains(text + "\n"));
		for (int i = 0;; i++) {
			View v = list.getChildAt(i);
			if (((TextView) v.findViewById(textId)).getText().toString().equals(text)) {
				return v;
			}
		}
	}

	/** Long-presses the row and picks action i of its quick-action popup. */
	private static void quickAction(ListView list, View row, int i) {
		int pos = list.getPositionForView(row);
		list.getOnItemLongClickListener().onItemLongClick(list, row, pos, pos);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ViewGroup) popup.findViewById(R.id.tracks)).getChildAt(i).performClick();
		Jobs.waitFor(() -> true);
	}

	private static Dialog fill(int fieldId, String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(fieldId)).setText(text);
		return d;
	}

	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		Jobs.waitFor(() -> true);
	}

	@Test
	public void plansAreFetchedAddedSentEditedDeletedAndOpened() {
		post("/plan/create.do", "{\"id\":7,\"uid\":1,\"name\":\"旧计划\",\"createtime\":1300000000000,\"items\":[{\"name\":\"苹果\"}]}"); // filed under 7, apart from the ids the server hands out
		BuyGoodsActivity plans = Jobs.launch(fromMyTab(R.id.my_shopping_plan));
		ListView list = (ListView) plans.findViewById(R.id.wishlist_list);
		View name = row(list, R.id.text, "旧计划").findViewById(R.id.text), parent = (View) name.getParent();
		// the row shows icon, name and count side by side
		assertTrue(parent.findViewById(R.id.goods_pic).getRight() <= name.getLeft() && name.getLeft() < name.getRight()
				&& name.getRight() <= parent.findViewById(R.id.list_item_count).getLeft());

		plans.findViewById(R.id.add_to_list).performClick();
		Dialog add = fill(R.id.add_wishlist_name, "周末采购");
		((Spinner) add.findViewById(R.id.Spinner01)).setSelection(2);
		Jobs.waitFor(() -> true);
		add.findViewById(R.id.ok).performClick();
		View added = row(list, R.id.text, "周末采购");
		Jobs.waitFor(() -> serverPlan("周末采购") != null);
		assertEquals(R.drawable.b2, serverPlan("周末采购").get("iconid").getAsInt());

		list.performItemClick(added, list.getPositionForView(added), 0);
		Intent open = Jobs.nextStarted(plans);
		assertEquals(BuyGoodsContentActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(added.getId(), open.getIntExtra("buyGoods", 0));

		// the fetched plan renamed keeps its items and creation time on the server
		quickAction(list, row(list, R.id.text, "旧计划"), 1);
		fill(R.id.add_wishlist_name, "老计划").findViewById(R.id.ok).performClick();
		Jobs.waitFor(() -> serverPlan("老计划") != null);
		assertNull(serverPlan("旧计划"));
		assertEquals(1300000000000L, serverPlan("老计划").get("createtime").getAsLong());
		assertEquals(1, serverPlan("老计划").getAsJsonArray("items").size());
		assertEquals(0, serverPlan("老计划").get("iconid").getAsInt()); // renamed only: its icon stays

		quickAction(list, row(list, R.id.text, "周末采购"), 0);
		confirm();
		assertFalse(texts(list, R.id.text).contains("周末采购"));
		Jobs.waitFor(() -> serverPlan("周末采购") == null);

		// a check left behind by leaving manage mode selects nothing on the next visit
		shadowOf(plans).clickMenuItem(1);
		row(list, R.id.text, "老计划").findViewById(R.id.check_box).performClick();
		plans.findViewById(R.id.key_back).performClick();
		shadowOf(plans).clickMenuItem(1);
		plans.findViewById(R.id.delete).performClick();
		assertEquals("未有选中的删除项,请选择", ShadowToast.getTextOfLatestToast());
		View old = row(list, R.id.text, "老计划");
		old.findViewById(R.id.check_box).performClick();
		plans.findViewById(R.id.delete).performClick();
		confirm();
		assertFalse(texts(list, R.id.text).contains("老计划"));
		Jobs.waitFor(() -> serverPlan("老计划") == null);
		plans.findViewById(R.id.key_back).performClick();
		assertEquals(View.GONE, plans.findViewById(R.id.back_notice_layout).getVisibility());
		assertFalse(plans.isFinishing());
		plans.findViewById(R.id.key_back).performClick();
		assertTrue(plans.isFinishing());
	}

	@Test
	public void planItemsAddBuyEditDeleteCleanAndBack() {
		post("/plan/create.do", "{\"uid\":1,\"name\":\"水果清单\",\"items\":[{\"name\":\"苹果\",\"size\":3}]}");
		row((ListView) Jobs.launch(fromMyTab(R.id.my_shopping_plan)).findViewById(R.id.wishlist_list), R.id.text, "水果清单");
		BuyGoodsActivity plans = Jobs.launch(fromMyTab(R.id.my_shopping_plan)); // reopened: from the table
		ListView planList = (ListView) plans.findViewById(R.id.wishlist_list);
		View plan = row(planList, R.id.text, "水果清单");
		planList.performItemClick(plan, planList.getPositionForView(plan), 0);
		BuyGoodsContentActivity items = Jobs.launch(Jobs.nextStarted(plans));
		ListView list = (ListView) items.findViewById(R.id.wishlist_list);
		row(list, R.id.item_name, "苹果");

		items.findViewById(R.id.add_to_list).performClick();
		fill(R.id.add_plan_name, "香蕉");
		fill(R.id.add_plan_count, "2").findViewById(R.id.ok).performClick();
		row(list, R.id.item_name, "香蕉").findViewById(R.id.buy_or).performClick();
		Jobs.waitFor(() -> true);
		assertEquals("2 1 1 50%", footer(items));

		quickAction(list, row(list, R.id.item_name, "香蕉"), 1);
		assertEquals("2", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.add_plan_count)).getText().toString());
		fill(R.id.add_plan_name, "大香蕉").findViewById(R.id.ok).performClick();
		row(list, R.id.item_name, "大香蕉");

		// in manage mode a recycled row shows its new item's tick
		shadowOf(items).clickMenuItem(2);
		View big = row(list, R.id.item_name, "大香蕉");
		big.findViewById(R.id.check_box).performClick();
		int bigAt = list.getPositionForView(big), appleAt = list.getPositionForView(row(list, R.id.item_name, "苹果"));
		assertFalse(((CheckBox) list.getAdapter().getView(appleAt, big, list).findViewById(R.id.check_box)).isChecked());
		assertTrue(((CheckBox) list.getAdapter().getView(bigAt, big, list).findViewById(R.id.check_box)).isChecked());
		items.findViewById(R.id.key_back).performClick();

		// the fetched item keeps the server's id; delete_items.do must carry it
		quickAction(list, row(list, R.id.item_name, "苹果"), 0);
		confirm();
		assertFalse(texts(list, R.id.item_name).contains("苹果"));
		Jobs.waitFor(() -> serverPlan("水果清单").getAsJsonArray("items").size() == 0);

		shadowOf(items).clickMenuItem(1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.waitFor(() -> true);
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, items.findViewById(R.id.no_list_content).getVisibility());
		items.findViewById(R.id.key_back).performClick();
		assertTrue(items.isFinishing());
	}

	private static String footer(Activity a) {
		String s = "";
		for (int id : new int[] { R.id.all_count, R.id.buy_count, R.id.not_buy_count, R.id.progress_text }) {
			s += " " + ((TextView) a.findViewById(id)).getText();
		}
		return s.trim();
	}

	/** A receipt of that name, added through the receipts screen opened from the my tab. */
	private static Ticket360 receipts(String name) {
		Ticket360 receipts = Jobs.launch(fromMyTab(R.id.my_ticket));
		receipts.findViewById(R.id.key_add).performClick();
		fill(R.id.add_wishlist_name, name).findViewById(R.id.ok).performClick();
		return receipts;
	}

	@Test
	public void receiptsAddEditOpenDelete() {
		Ticket360 receipts = receipts("");
		assertEquals("小票的名字不能为空！", ShadowToast.getTextOfLatestToast());
		fill(R.id.add_wishlist_name, "超市小票").findViewById(R.id.ok).performClick();
		ListView list = (ListView) receipts.findViewById(R.id.ticketlist);
		quickAction(list, row(list, R.id.name, "超市小票"), 1);
		fill(R.id.add_wishlist_name, "便利店小票").findViewById(R.id.ok).performClick();
		View r = row(list, R.id.name, "便利店小票");

		list.performItemClick(r, 0, 0);
		Intent open = Jobs.nextStarted(receipts);
		assertEquals(Ticket360ItemActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getIntExtra("categoryid", 0) > 0);

		quickAction(list, r, 0);
		confirm();
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void receiptItemsScanAddEditDeleteShare() {
		Ticket360 receipts = receipts("超市小票");
		ListView receiptList = (ListView) receipts.findViewById(R.id.ticketlist);
		receiptList.performItemClick(row(receiptList, R.id.name, "超市小票"), 0, 0);
		Intent open = Jobs.nextStarted(receipts);
		Ticket360ItemActivity items = Jobs.launch(open);
		scan(items, "6901234567892", "2", "3.5");
		scan(items, "6920000000017", "1", "4");
		assertEquals("共计11.00元", total(items));

		// reopened: the items come from the table; edit shows the long-pressed item's own values
		items = Jobs.launch(open);
		ListView list = (ListView) items.findViewById(R.id.ticketlist);
		quickAction(list, row(list, R.id.build_time, "6901234567892"), 2);
		Dialog edit = ShadowDialog.getLatestDialog();
		assertEquals("2", ((EditText) edit.findViewById(R.id.count1)).getText().toString());
		fill(R.id.count1, "").findViewById(R.id.ok).performClick(); // no count: the dialog stays, nothing is saved
		assertTrue(edit.isShowing());
		fill(R.id.count1, "3").findViewById(R.id.ok).performClick();
		assertEquals("共计:14.50元", total(items));
		Ticket360ItemBean stored = (Ticket360ItemBean) new Ticket360ItemTableService(items)
				.queryAllItemByCategoryID(open.getIntExtra("categoryid", 0)).get(0);
		assertEquals(3, stored.getCount());
		assertTrue(stored.getCreate_time() > Integer.MAX_VALUE);

		quickAction(list, row(list, R.id.build_time, "6920000000017"), 0);
		confirm();
		assertEquals("共计:10.50元", total(items));
		quickAction(list, row(list, R.id.build_time, "6901234567892"), 1);
		assertEquals(Intent.ACTION_CHOOSER, Jobs.nextStarted(items).getAction());
	}

	/** key_add opens the scanner in receipt mode; its result (code, receipt id) asks count and price. */
	private static void scan(Ticket360ItemActivity items, String code, String count, String price) {
		items.findViewById(R.id.key_add).performClick();
		Intent capture = shadowOf(items).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
		assertEquals("ticket360", capture.getStringExtra("type"));
		shadowOf(items).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("code", code)
				.putExtra("pid", capture.getIntExtra("categoryid", 0)));
		fill(R.id.count1, count);
		fill(R.id.count2, price).findViewById(R.id.ok).performClick();
		Jobs.waitFor(() -> true);
	}

	/** The footer's line: the one list_item_count that reads "共计...". */
	private static String total(Activity a) {
		String all = texts((ListView) a.findViewById(R.id.ticketlist), R.id.list_item_count);
		return all.substring(all.indexOf("共计")).trim();
	}
}
