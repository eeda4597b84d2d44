package com.daltalin.quickpai.compareprice.ui.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import com.daltalin.quickpai.Jobs;
import com.daltalin.quickpai.business.adapter.ScanAdapter;
import com.daltalin.quickpai.compareprice.databasehelper.ProductTableService;
import com.daltalin.quickpai.compareprice.share.dataobject.ProductBean;
import com.daltalin.quickpai.stub.StubServer;

/** The product screen, its details, pictures, online shops, the edit form, anti-counterfeit notes. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {

	private static final String NOODLES = "6901234567892";

	@BeforeClass
	public static void server() {
		Jobs.startServer();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int num(Activity a, int id) {
		return Integer.parseInt(text(a, id));
	}

	private static Intent started(Activity a, Class<?> expected) {
		Intent i = Jobs.nextStarted(a);
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	private static void tapRow(AdapterView<?> v, int i) {
		v.performItemClick(v.getAdapter().getView(i, null, v), i, i);
	}

	/** The product screen as a scan from the home tab opens it, once its three look-ups are shown. */
	private static ProductInfoActivity info(String code) {
		ProductInfoActivity a = Jobs.launch(Jobs.scan(Jobs.tab(Jobs.mainTabs(), 0), BarcodeFormat.EAN_13, code));
		Jobs.waitFor(() -> a.isFinishing() || text(a, R.id.product_title).length() > 0
				&& text(a, R.id.supermarket_number).length() > 0 && text(a, R.id.underline_store_number).length() > 0);
		return a;
	}

	private static ProductDetailInfoActivity details(ProductInfoActivity a) {
		a.findViewById(R.id.linear_product_info).performClick();
		return Jobs.launch(started(a, ProductDetailInfoActivity.class));
	}

	@Test
	public void productByCodeIsShownAndStored() {
		ProductInfoActivity a = info(NOODLES);
		assertEquals("康师傅红烧牛肉面 五连包", text(a, R.id.product_title));
		assertEquals("12.5", text(a, R.id.product_price));
		assertEquals("3个价钱", text(a, R.id.supermarket_number));
		assertEquals("11.9", text(a, R.id.supermarket_price));
		assertEquals("5个商店", text(a, R.id.underline_store_number));
		ProductTableService db = new ProductTableService(a);
		int comments = db.queryCommentInfoByProductID(101).size();
		assertTrue(comments >= 2);
		assertEquals(comments + "个评论", text(a, R.id.comment_number));
		assertEquals(db.querySharePriceInfoByProductID(101).size() + "个价钱", text(a, R.id.sun_price_number));
		// back from another product's screen, this one shows its own counts
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
		info("6904288001015");
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
		assertEquals(comments + "个评论", text(a, R.id.comment_number));
		assertEquals(db.querySharePriceInfoByProductID(101).size() + "个价钱", text(a, R.id.sun_price_number));
		Jobs.waitFor(() -> ((AdapterView<?>) a.findViewById(R.id.gallery_product_image)).getAdapter() != null);
		ProductBean row = db.queryProductInfoByID(101);
		assertEquals(3, row.getOnshopcount());
		assertEquals(5, row.getOffshopcount());
	}

	@Test
	public void productByIdFromTheHomeList() {
		AllScanActivity home = Jobs.tab(Jobs.mainTabs(), 0);
		ScanAdapter feed = (ScanAdapter) ((HeaderViewListAdapter) home.listView.getAdapter()).getWrappedAdapter();
		Jobs.waitFor(() -> feed.getCount() > 0);
		tapRow(home.listView, 1);
		ProductInfoActivity a = Jobs.launch(started(home, ProductInfoActivity.class));
		Jobs.waitFor(() -> text(a, R.id.product_title).length() > 0 && text(a, R.id.supermarket_number).length() > 0);
		assertEquals(feed.getItem(0).getName(), text(a, R.id.product_title));
	}

	@Test
	public void unknownCodeOpensTheEditFormWhichRefusesAnEmptyName() {
		EditProductInfoActivity e = editFor("6900000000014");
		e.findViewById(R.id.save).performClick();
		assertEquals("请输入商品名称！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(e.isFinishing());
		assertEquals(0, sent("6900000000014").size());
	}

	private static List<JsonObject> sent(String code) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : StubServer.logged("editproduct")) {
			if (code.equals(o.get("code").getAsString())) {
				l.add(o);
			}
		}
		return l;
	}

	private static EditProductInfoActivity editFor(String code) {
		ProductInfoActivity a = info(code);
		assertTrue(a.isFinishing());
		Intent i = started(a, EditProductInfoActivity.class);
		assertEquals("true", i.getStringExtra("noProduct"));
		assertEquals(code, i.getStringExtra(ProductInfoActivity.SCAN_INTENT_CODE));
		return Jobs.launch(i);
	}

	@Test
	public void editedProductIsSentOnceAndOpens() {
		String code = "6900000000021";
		EditProductInfoActivity e = editFor(code);
		((EditText) e.findViewById(R.id.product_edit)).setText("好吃点饼干");
		((EditText) e.findViewById(R.id.product_standard)).setText("达利食品");
		((EditText) e.findViewById(R.id.field_edit)).setText("100g");
		((EditText) e.findViewById(R.id.KS_gsname_edit)).setText("福建");
		e.findViewById(R.id.save).performClick();
		Jobs.waitFor(() -> e.isFinishing());
		assertEquals(6, shadowOf(e).getResultCode());
		ProductInfoActivity a = Jobs.launch(started(e, ProductInfoActivity.class));
		Jobs.waitFor(() -> text(a, R.id.product_title).length() > 0);
		assertEquals("好吃点饼干", text(a, R.id.product_title));
		List<JsonObject> sent = sent(code);
		assertEquals(1, sent.size());
		assertEquals("达利食品", sent.get(0).get("manufacture").getAsString());
		assertEquals("好吃点饼干", new ProductTableService(a).queryProductInfoByCode(code).getProductName());
	}

	@Test
	public void detailsCountWantBoughtAndFavouriteAndComeBack() {
		ProductInfoActivity a = info(NOODLES);
		ProductDetailInfoActivity d = details(a);
		assertEquals("条码: " + NOODLES, text(d, R.id.product_code));
		assertEquals("规格:  105g×5", text(d, R.id.product_standard));
		assertEquals(new ProductTableService(d).queryCommentInfoByProductID(101).get(0).getComment(), text(d, R.id.comment_content));
		int want = num(d, R.id.buy_number), over = num(d, R.id.bought_number), fav = num(d, R.id.favorite_number);
		d.findViewById(R.id.buy_linear).performClick();
		d.findViewById(R.id.bought_linear).performClick();
		assertEquals(want + 1, num(d, R.id.buy_number));
		assertEquals(over + 1, num(d, R.id.bought_number));
		d.findViewById(R.id.product_edit).performClick();
		assertEquals(1, started(d, EditProductInfoActivity.class).getIntExtra("temp", 0));
		d.findViewById(R.id.back).performClick();
		assertEquals(8, shadowOf(d).getResultCode());
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 8, shadowOf(d).getResultIntent());
		// the favourite screen's result 1 counts one more
		a.findViewById(R.id.favorite_image).performClick();
		Intent f = started(a, AddtoFavouriteActivity.class);
		assertEquals(101, f.getIntExtra("ProductID", 0));
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 1, null);
		ProductDetailInfoActivity again = details(a);
		assertEquals(want + 1, num(again, R.id.buy_number));
		assertEquals(fav + 1, num(again, R.id.favorite_number));
		// the server kept the want and the bought: the next look-up reads them back
		Jobs.waitFor(() -> {
			ProductDetailInfoActivity next = details(info(NOODLES));
			return num(next, R.id.buy_number) == want + 1 && num(next, R.id.bought_number) == over + 1;
		});
	}

	@Test
	public void bookShowsBookLabelsAndNoAntiCounterfeitRow() {
		ProductDetailInfoActivity d = details(info("9787111307686"));
		assertEquals("作者:  Bruce Eckel", text(d, R.id.product_company));
		assertEquals("单位(本,册):  机械工业出版社", text(d, R.id.product_standard));
		assertEquals(View.GONE, d.findViewById(R.id.linear_fake).getVisibility());
	}

	@Test
	public void antiCounterfeitNotesAndOneDetail() {
		ProductDetailInfoActivity d = details(info(NOODLES));
		d.findViewById(R.id.linear_fake).performClick();
		Intent i = started(d, CounterfeitingInfoActivity.class);
		assertEquals(NOODLES, i.getStringExtra("codeValue"));
		CounterfeitingInfoActivity c = Jobs.launch(i);
		ListView list = (ListView) c.findViewById(R.id.sur_list);
		Jobs.waitFor(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("生产批号", ((TextView) row.findViewById(R.id.counterfeting_name)).getText().toString());
		tapRow(list, 1);
		CounterfeitingDetInfoActivity det = Jobs.launch(started(c, CounterfeitingDetInfoActivity.class));
		assertEquals("生产批号", text(det, R.id.fan_title_item));
		assertEquals("批号喷印于封口处，与外箱批号一致。", text(det, R.id.fan_info_item));
	}

	@Test
	public void bigPicturesOpenInTheGalleryAndATapCloses() {
		ProductInfoActivity a = info("6904288001015");
		AdapterView<?> g = (AdapterView<?>) a.findViewById(R.id.gallery_product_image);
		Jobs.waitFor(() -> g.getAdapter() != null);
		tapRow(g, 0);
		ProductImageActivity p = Jobs.launch(started(a, ProductImageActivity.class));
		AdapterView<?> flow = (AdapterView<?>) p.findViewById(R.id.gallery_product_image);
		Jobs.waitFor(() -> flow.getAdapter() != null);
		assertEquals(3, flow.getAdapter().getCount());
		tapRow(flow, 2);
		assertTrue(p.isFinishing());
	}

	@Test
	public void onlineShopsOpenTheirItemsOrTheBrowserAndLogTheClick() {
		ProductInfoActivity a = info(NOODLES);
		a.findViewById(R.id.linear_online_supermarket).performClick();
		OnlineSuperMarketActivity o = Jobs.launch(started(a, OnlineSuperMarketActivity.class));
		ListView shops = (ListView) o.findViewById(R.id.supermarket_list);
		assertEquals(3, shops.getAdapter().getCount());
		View row = shops.getAdapter().getView(0, null, shops);
		assertEquals("淘宝网", ((TextView) row.findViewById(R.id.supermarket_name)).getText().toString());
		assertEquals("￥11.9", ((TextView) row.findViewById(R.id.price)).getText().toString());
		Jobs.waitFor(() -> new ProductTableService(o).queryShopImage("一号店") != null);
		// a shop without a list opens its own page
		tapRow(shops, 1);
		assertEquals("http://m.shop.example/jd/product/" + NOODLES, started(o, MyBrowserActivity.class).getStringExtra("url"));
		Jobs.waitFor(() -> logged("clickonlineshop", "京东商城"));
		// a shop with a list opens its items; an item with a taobao id goes through the redirect
		tapRow(shops, 0);
		B2CListActivity items = Jobs.launch(started(o, B2CListActivity.class));
		ListView list = (ListView) items.findViewById(R.id.supermarket_list);
		assertEquals(2, list.getAdapter().getCount());
		tapRow(list, 1);
		String url = started(items, MyBrowserActivity.class).getStringExtra("url");
		assertTrue(url, url.startsWith("http://i.pricelink.example/taobao/get.do?num_iid=13500002&click_url="));
		Jobs.waitFor(() -> logged("clickonlinegoods", "淘宝网"));
	}

	private static boolean logged(String kind, String shop) {
		for (JsonObject o : StubServer.logged(kind)) {
			if (shop.equals(o.get("shop_name").getAsString()) && NOODLES.equals(o.get("code").getAsString())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void outsideBeijingTheStoresRowOffersNoNearbyShops() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		Location shanghai = new Location(LocationManager.NETWORK_PROVIDER);
		shanghai.setLatitude(31.23);
		shanghai.setLongitude(121.47);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Activity.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, shanghai);
		ProductInfoActivity a = info(NOODLES);
		View stores = a.findViewById(R.id.linear_underline_store);
		Jobs.waitFor(() -> {
			stores.performClick();
			Intent i = started(a, SuperMarketActivity.class);
			assertNotNull(i.getStringExtra("offlineStoreList"));
			return !i.getBooleanExtra("isBeijing", true);
		});
	}

	@Test
	public void shareSendsTheScreenshotAndTheText() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ProductInfoActivity a = info(NOODLES);
		a.findViewById(R.id.share_image).performClick();
		Intent chooser = Jobs.nextStarted(a);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("康师傅红烧牛肉面 五连包"));
		assertEquals("file:///sdcard/QuickPai/product_info.png", String.valueOf(send.getParcelableExtra(Intent.EXTRA_STREAM)));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "QuickPai/product_info.png").length() > 0);
	}
}
