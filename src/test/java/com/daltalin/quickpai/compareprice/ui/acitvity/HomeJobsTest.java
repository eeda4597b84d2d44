package com.daltalin.quickpai.compareprice.ui.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.Preference;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.daltalin.quickpai.Jobs;
import com.daltalin.quickpai.business.adapter.ScanAdapter;
import com.daltalin.quickpai.business.adapter.SearchListAdapter;
import com.daltalin.quickpai.compareprice.databasehelper.HistoryTableService;
import com.daltalin.quickpai.compareprice.databasehelper.ProductTableService;
import com.daltalin.quickpai.compareprice.databasehelper.ScanDataService;
import com.daltalin.quickpai.compareprice.scan.activity.CaptureActivity;
import com.daltalin.quickpai.compareprice.share.dataobject.HistoryBean;
import com.daltalin.quickpai.compareprice.share.dataobject.KeySearchBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ProductBean;
import com.daltalin.quickpai.stub.StubServer;

/** The home feed, the keyword search, the typed barcode and the deals tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	@BeforeClass
	public static void server() {
		Jobs.startServer();
	}

	private static String started(Activity a, Class<?> expected) {
		Intent i = Jobs.nextStarted(a);
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return String.valueOf(i.getExtras());
	}

	private static ScanAdapter feed(AllScanActivity home) {
		return (ScanAdapter) ((HeaderViewListAdapter) home.listView.getAdapter()).getWrappedAdapter();
	}

	private static void tapRow(ListView lv, int i) {
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	@Test
	public void homeFeedFromIndexRegistersOpensRowsIconsAndMenu() {
		AllScanActivity home = Jobs.tab(Jobs.mainTabs(), 0);
		Jobs.waitFor(() -> feed(home).getCount() == 5);
		assertEquals(5, new ScanDataService(home).queryRecentScanData().size());
		// the device registered: user id and the start picture are kept
		Jobs.waitFor(() -> home.getSharedPreferences("daltalin", 0).getInt("start_image_id", 0) == 1);
		assertTrue(home.getSharedPreferences("daltalin", 0).getInt("userID", 0) > 0);
		// location updates run until a fix arrives
		LocationManager locations = (LocationManager) home.getSystemService(Activity.LOCATION_SERVICE);
		assertTrue(!shadowOf(locations).getLocationUpdateListeners().isEmpty());
		shadowOf(locations).simulateLocation(new Location(LocationManager.NETWORK_PROVIDER));
		Jobs.waitFor(() -> shadowOf(locations).getLocationUpdateListeners().isEmpty());
		// pull to refresh (the header's tap) fetches the list again
		feed(home).clear();
		((HeaderViewListAdapter) home.listView.getAdapter()).getView(0, null, home.listView).performClick();
		Jobs.waitFor(() -> feed(home).getCount() == 5);
		int id = feed(home).getItem(0).getId();
		tapRow(home.listView, 1);
		assertTrue(started(home, ProductInfoActivity.class).contains("productID=" + id));
		click(home, R.id.keyword_compare);
		started(home, KeyCompareActivity.class);
		click(home, R.id.scan_code_button);
		started(home, CaptureActivity.class);
		click(home, R.id.ticket_image);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.waitFor(() -> true);
		started(home, Ticket360.class);
		Class<?>[] menu = { PreferencesActivity.class, CaptureActivity.class, HelpActivity.class, NewAboutActivity.class };
		for (int i = 0; i < menu.length; i++) {
			shadowOf(home).clickMenuItem(Menu.FIRST + i);
			started(home, menu[i]);
		}
		shadowOf(home).clickMenuItem(Menu.FIRST + 4);
		assertTrue(home.getParent().isFinishing());
	}

	@Test
	public void historyModeChosenInTheSettingsListsTheScannedBarcodesOnReturn() {
		ActivityController<mainActivity> tabs = Robolectric.buildActivity(mainActivity.class).setup();
		AllScanActivity home = Jobs.tab(tabs.get(), 0);
		Jobs.waitFor(() -> feed(home).getCount() == 5);
		ProductBean p = new ProductBean();
		p.setId(103);
		p.setCode("6901028075862");
		p.setProductName("可口可乐 500ml");
		new ProductTableService(home).insert(p);
		HistoryBean h = new HistoryBean();
		h.setClientCode("6901028075862");
		new HistoryTableService(home).insertItem(h);
		// the menu's settings cover the tabs (the host pauses and stops them), history mode is chosen, back
		shadowOf(home).clickMenuItem(Menu.FIRST);
		tabs.pause().stop();
		PreferencesActivity prefs = Jobs.launch(Jobs.nextStarted(home));
		ListView list = prefs.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("preferences_history".equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
				list.performItemClick(null, i, i);
			}
		}
		prefs.finish();
		tabs.restart().resume();
		assertEquals(1, feed(home).getCount());
		assertEquals("可口可乐 500ml", feed(home).getItem(0).getName());
	}

	private static KeyCompareActivity keywordScreen() {
		AllScanActivity home = Jobs.tab(Jobs.mainTabs(), 0);
		click(home, R.id.keyword_compare);
		return Jobs.launch(Jobs.nextStarted(home));
	}

	private static KeyCompareActivity search(String key) {
		KeyCompareActivity k = keywordScreen();
		((EditText) k.findViewById(R.id.key_word_edit)).setText(key);
		click(k, R.id.scan_location);
		Jobs.waitFor(() -> k.findViewById(R.id.linear_result).getVisibility() == View.VISIBLE
				|| k.findViewById(R.id.key_search_layout).getVisibility() == View.VISIBLE);
		return k;
	}

	private static int row(ListView lv, String name) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (name.equals(((KeySearchBean) lv.getAdapter().getItem(i)).getName())) {
				return i;
			}
		}
		throw new AssertionError("no row " + name);
	}

	@Test
	public void keywordSearchOpensShopItemsLogsClicksAndPagesAGroup() {
		KeyCompareActivity k = keywordScreen();
		ListView lv = (ListView) k.findViewById(R.id.product_list);
		// a tag asks for 10 a group and shows all four taobao items, so "view more" adds none
		click(k, R.id.key_text1);
		Jobs.waitFor(() -> lv.getAdapter() != null);
		ListAdapter shown = lv.getAdapter();
		int rows = shown.getCount();
		tapRow(lv, row(lv, "淘宝") + 5);
		Jobs.waitFor(() -> lv.getAdapter() != shown);
		assertEquals(rows, lv.getAdapter().getCount());
		// a typed search asks for 3: "view more" of the taobao group appends its fourth item above the entry
		ListAdapter tagged = lv.getAdapter();
		((EditText) k.findViewById(R.id.key_word_edit)).setText("手机");
		click(k, R.id.scan_location);
		Jobs.waitFor(() -> lv.getAdapter() != tagged);
		int more = row(lv, "淘宝") + 4;
		tapRow(lv, more);
		Jobs.waitFor(() -> lv.getAdapter().getCount() == 10);
		assertEquals("HTC G7 手机 港版", ((SearchListAdapter) lv.getAdapter()).getItem(more).getName());
		// a taobao item goes through the redirect and logs its shop, another shop's item to its own page
		int shops = StubServer.logged("clickonlineshop").size();
		tapRow(lv, more);
		assertTrue(started(k, MyBrowserActivity.class).contains("taobao/get.do?num_iid=13600004"));
		Jobs.waitFor(() -> StubServer.logged("clickonlineshop").size() > shops);
		assertEquals("淘宝", StubServer.logged("clickonlineshop").get(shops).get("shop_name").getAsString());
		tapRow(lv, row(lv, "三星 i9000 Galaxy S 手机"));
		Intent jd = Jobs.nextStarted(k);
		assertEquals("http://m.shop.example/jd/product/360002", jd.getStringExtra("url"));
		Jobs.waitFor(() -> StubServer.logged("clickonlinegoods").toString().contains("jd/product/360002"));
		MyBrowserActivity page = Jobs.launch(jd);
		assertEquals("http://m.shop.example/jd/product/360002",
				shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void keywordTagFindsProductsThatOpen() {
		KeyCompareActivity k = keywordScreen();
		click(k, R.id.key_text3);
		ListView lv = (ListView) k.findViewById(R.id.product_list);
		Jobs.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		assertEquals("牛奶", ((TextView) k.findViewById(R.id.key_word_edit)).getText().toString());
		tapRow(lv, 0);
		assertTrue(started(k, ProductInfoActivity.class).contains("productID=102"));
	}

	@Test
	public void keywordWithoutResultOffersWebSearch() {
		KeyCompareActivity k = search("xyzzy");
		assertEquals("xyzzy", ((TextView) k.findViewById(R.id.no_key_word)).getText().toString());
		click(k, R.id.baidu);
		assertTrue(started(k, MyBrowserActivity.class).contains("http://www.baidu.com/s?wd=xyzzy"));
	}

	private static InputCodeActivity inputCode(String code) {
		AllScanActivity home = Jobs.tab(Jobs.mainTabs(), 0);
		click(home, R.id.scan_code_button);
		CaptureActivity scan = Jobs.launch(Jobs.nextStarted(home));
		click(scan, R.id.manulbtn);
		InputCodeActivity in = Jobs.launch(Jobs.nextStarted(scan));
		((EditText) in.findViewById(R.id.key_number_edit)).setText(code);
		click(in, R.id.query_image);
		return in;
	}

	@Test
	public void typedBarcodeShowsTheProductThatOpens() {
		InputCodeActivity in = inputCode("6901234567892");
		View result = in.findViewById(R.id.linear_result);
		Jobs.waitFor(() -> result.getVisibility() == View.VISIBLE && in.findViewById(R.id.product_image).getBackground() != null);
		assertEquals("康师傅红烧牛肉面 五连包", ((TextView) in.findViewById(R.id.product_name_inputcode)).getText().toString());
		result.performClick();
		assertTrue(started(in, ProductInfoActivity.class).contains("productID=101"));
	}

	@Test
	public void unknownTypedBarcodeOpensTheProductScreenByCode() {
		InputCodeActivity in = inputCode("6900000000000");
		View fill = in.findViewById(R.id.fill_product_linear);
		Jobs.waitFor(() -> fill.getVisibility() == View.VISIBLE);
		fill.performClick();
		assertTrue(started(in, ProductInfoActivity.class).contains("scanIntentCode=6900000000000"));
	}

	@Test
	public void typedBarcodeOfWrongLengthIsRefused() {
		InputCodeActivity in = inputCode("690123456789");
		assertEquals("请正确输入产品的13位条形码！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, in.findViewById(R.id.linear_result).getVisibility());
	}

	@Test
	public void dealsTabLoadsTheDealsPageDialsAndFallsBackToTheLocalPage() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(39.97);
		here.setLongitude(116.33);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Activity.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		MyBrowserActivity deals = Jobs.tab(Jobs.mainTabs(), 1);
		WebView web = (WebView) deals.findViewById(R.id.web_view);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://i.shop.example/youhui/stat.do?uid="));
		assertTrue(url, url.contains("&longitude=116.33&latitude=39.97"));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:010-62178866");
		Intent dial = Jobs.nextStarted(deals);
		assertEquals("tel:010-62178866", dial.getDataString());
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", url);
		assertEquals("file:///android_asset/tishi.html", shadowOf(web).getLastLoadedUrl());
		// the local page's 刷新 link, resolved as the WebView does, loads the deals page again
		String page = new String(deals.getAssets().open("tishi.html").readAllBytes(), "UTF-8");
		String link = page.replaceAll("(?s).*href=\"([^\"]*)\">刷新.*", "$1");
		link = java.net.URI.create("file:///android_asset/tishi.html").resolve(link).toString().replace("file:/", "file:///");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
	}
}
