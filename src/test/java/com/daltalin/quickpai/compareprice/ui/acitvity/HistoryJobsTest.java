package com.daltalin.quickpai.compareprice.ui.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import com.daltalin.quickpai.Jobs;
import com.daltalin.quickpai.compareprice.databasehelper.HistoryTableService;
import com.daltalin.quickpai.compareprice.ui.acitvity.qrcode.PhoneActivity;
import com.daltalin.quickpai.stub.StubServer;
import com.google.gson.JsonObject;

@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {

	private HistoryActivity history;

	@BeforeClass
	public static void server() {
		Jobs.startServer();
	}

	/** A product barcode and a phone QR code are scanned, then the my tab opens the history. */
	@Before
	public void scanTwiceAndOpenHistory() throws Exception {
		// A fresh process: the history table's one-time upgrade (static oldVerion) runs again, as after an install.
		Field upgrade = HistoryTableService.class.getDeclaredField("oldVerion");
		upgrade.setAccessible(true);
		upgrade.setInt(null, 1);
		mainActivity main = Jobs.mainTabs();
		Activity home = Jobs.tab(main, 0);
		Jobs.scan(home, BarcodeFormat.EAN_13, "6901234567892");
		Jobs.scanner(home).findViewById(R.id.sidlebutton).performClick();
		Jobs.scan(home, BarcodeFormat.QR_CODE, "TEL:10086");
		Activity my = Jobs.tab(main, 2);
		Jobs.touch(my.findViewById(R.id.my_history));
		history = Jobs.launch(Jobs.nextStarted(my));
	}

	/** The texts of the rows that the list shows. */
	private static String rows(ListView list) {
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) list.getChildAt(i);
			for (int id : new int[] { R.id.history_date, R.id.text, R.id.text_barcode }) {
				TextView text = (TextView) row.findViewById(id);
				if (text.isShown()) {
					texts.append(text.getText()).append('|');
				}
			}
		}
		return texts.toString();
	}

	private ListView tab(int i, int listId) {
		((TabHost) history.findViewById(R.id.history_tabhost)).getTabWidget().getChildTabViewAt(i).performClick();
		Jobs.waitFor(() -> ((ListView) history.findViewById(listId)).getChildCount() > 0);
		return (ListView) history.findViewById(listId);
	}

	@Test
	public void tabsGroupTheScansByKindAndReopenThem() {
		assertEquals("今天|10086|电话|未知商品|条码：6901234567892|", rows(tab(0, R.id.all_history_list)));
		ListView bars = tab(1, R.id.history_list);
		assertEquals("今天|未知商品|条码：6901234567892|", rows(bars));
		shadowOf(bars).performItemClick(1);
		Intent product = Jobs.nextStarted(history);
		assertEquals(ProductInfoActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("6901234567892", product.getStringExtra("scanIntentCode"));
		// "share": the chooser offers the text as plain text
		bars.getOnItemLongClickListener().onItemLongClick(bars, bars.getChildAt(1), 1, 1);
		View share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ViewGroup) share.findViewById(R.id.tracks)).getChildAt(0).performClick();
		assertEquals("text/plain", ((Intent) Jobs.nextStarted(history).getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		// "edit" on a product not stored here: the editor sends it with the scanned code and no product id
		bars.getOnItemLongClickListener().onItemLongClick(bars, bars.getChildAt(1), 1, 1);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ViewGroup) popup.findViewById(R.id.tracks)).getChildAt(1).performClick();
		EditProductInfoActivity edit = Jobs.launch(Jobs.nextStarted(history));
		assertEquals("条码：6901234567892", ((TextView) edit.findViewById(R.id.product_code)).getText().toString());
		((EditText) edit.findViewById(R.id.product_edit)).setText("康师傅红烧牛肉面 五连包");
		edit.findViewById(R.id.save).performClick();
		Jobs.waitFor(() -> edit.isFinishing());
		JsonObject sent = StubServer.logged("editproduct").get(0);
		assertEquals("6901234567892", sent.get("code").getAsString());
		assertEquals(0, sent.get("goods_id").getAsInt());
		// "edit" on a product stored here (scanned and shown): after saving, the product screen opens on it
		ProductInfoActivity shown = Jobs.launch(Jobs.scan(Jobs.tab(Jobs.mainTabs(), 0), BarcodeFormat.EAN_13, "9787111307686"));
		Jobs.waitFor(() -> ((TextView) shown.findViewById(R.id.product_title)).length() > 0);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(history);
		ListView books = tab(1, R.id.history_list);
		assertEquals("今天|Java编程思想（第4版）|条码：9787111307686|康师傅红烧牛肉面 五连包|条码：6901234567892|", rows(books));
		books.getOnItemLongClickListener().onItemLongClick(books, books.getChildAt(1), 1, 1);
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ViewGroup) popup.findViewById(R.id.tracks)).getChildAt(1).performClick();
		EditProductInfoActivity book = Jobs.launch(Jobs.nextStarted(history));
		((EditText) book.findViewById(R.id.product_standard)).setText("埃克尔");
		book.findViewById(R.id.save).performClick();
		Jobs.waitFor(() -> book.isFinishing());
		assertEquals(105, StubServer.logged("editproduct").get(1).get("goods_id").getAsInt());
		ProductInfoActivity edited = Jobs.launch(Jobs.nextStarted(book));
		Jobs.waitFor(() -> ((TextView) edited.findViewById(R.id.product_title)).length() > 0);
		assertEquals("Java编程思想（第4版）", ((TextView) edited.findViewById(R.id.product_title)).getText().toString());

		ListView qrs = tab(2, R.id.qr_history_list);
		assertEquals("今天|10086|电话|", rows(qrs));
		shadowOf(qrs).performItemClick(1);
		Activity phone = Jobs.launch(Jobs.nextStarted(history));
		assertTrue(phone instanceof PhoneActivity);
		assertEquals("10086", ((TextView) phone.findViewById(R.id.phone_text)).getText().toString());
		history.findViewById(R.id.key_back).performClick();
		assertTrue(history.isFinishing());
	}

	@Test
	public void checkedRowsAreDeleted() {
		ListView all = tab(0, R.id.all_history_list);
		shadowOf(history).clickMenuItem(2); // DELETE: rows get check boxes
		Jobs.waitFor(() -> history.findViewById(R.id.all_back_notice_layout).getVisibility() == View.VISIBLE);
		Jobs.waitFor(() -> all.getChildCount() == 3 && all.getChildAt(1).findViewById(R.id.check_box1).isShown());
		// a tick that was cancelled is not deleted with the ticks chosen later
		((CheckBox) all.getChildAt(2).findViewById(R.id.check_box1)).performClick();
		history.findViewById(R.id.all_cancel).performClick();
		shadowOf(history).clickMenuItem(2);
		Jobs.waitFor(() -> all.getChildCount() == 3 && all.getChildAt(1).findViewById(R.id.check_box1).isShown());
		((CheckBox) all.getChildAt(1).findViewById(R.id.check_box1)).performClick();
		history.findViewById(R.id.all_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		Jobs.waitFor(() -> all.getChildCount() == 2);
		assertEquals("今天|未知商品|条码：6901234567892|", rows(all));
		assertEquals(1, new HistoryTableService(history).queryAllItem().size());
	}
}
