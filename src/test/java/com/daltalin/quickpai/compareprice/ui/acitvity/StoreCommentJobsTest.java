package com.daltalin.quickpai.compareprice.ui.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.daltalin.quickpai.Jobs;
import com.mapbar.android.maps.ItemizedOverlay;
import com.mapbar.android.maps.MapView;

@RunWith(RobolectricTestRunner.class)
public class StoreCommentJobsTest {

	@BeforeClass
	public static void server() {
		Jobs.startServer();
	}

	/** The product screen as a scan from the home tab opens it, once the row whose id is given can be tapped. */
	private static ProductInfoActivity product(String code, final int row) {
		final ProductInfoActivity p = Jobs.launch(Jobs.scan(Jobs.tab(Jobs.mainTabs(), 0), BarcodeFormat.EAN_13, code));
		Jobs.waitFor(() -> p.findViewById(row).hasOnClickListeners());
		return p;
	}

	private static <T extends Activity> T open(Activity from, int viewId) {
		from.findViewById(viewId).performClick();
		return Jobs.launch(Jobs.nextStarted(from));
	}

	private static <T extends Activity> T openRow(Activity from, int listId, int position) {
		ListView list = (ListView) from.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return Jobs.launch(Jobs.nextStarted(from));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String rowText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** The stars that a comment row shows, + full and - empty: each star's picture, or its background where it has none. */
	private static String stars(Activity a, int listId, int position) {
		ListView list = (ListView) a.findViewById(listId);
		View row = list.getAdapter().getView(position, null, list);
		String shown = "";
		for (int id : new int[] {R.id.comment_star1, R.id.comment_star2, R.id.comment_star3, R.id.comment_star4, R.id.comment_star5}) {
			ImageView star = (ImageView) row.findViewById(id);
			Drawable top = star.getDrawable() != null ? star.getDrawable() : star.getBackground();
			shown += shadowOf(top).getCreatedFromResId() == R.drawable.reviews_star_small ? "+" : "-";
		}
		return shown;
	}

	@Test
	public void storesShowTabsMapAndOfferToDial() {
		SuperMarketActivity stores = open(product("6901234567892", R.id.linear_underline_store), R.id.linear_underline_store);
		TabHost tabs = (TabHost) stores.findViewById(R.id.super_tabhost);
		assertEquals(3, tabs.getTabWidget().getTabCount());
		assertEquals(1, tabs.getCurrentTab());
		ListView brands = (ListView) stores.findViewById(R.id.list_supermarket);
		ListView nearby = (ListView) stores.findViewById(R.id.supermarket_list);
		assertEquals(4, brands.getCount());
		assertTrue(nearby.getCount() > 0);
		// one marker per nearby shop after the own position; the tip layer on top
		final MapView map = (MapView) stores.findViewById(R.id.supermare_map);
		assertEquals(2, map.getOverlays().size());
		ItemizedOverlay<?> marks = (ItemizedOverlay<?>) map.getOverlays().get(0);
		assertEquals(nearby.getCount() + 1, marks.size());
		// the map tab shows the first shop's marker; a tap on it opens its tip
		String name = rowText(nearby, 0, R.id.shop_name);
		tabs.setCurrentTab(2);
		Jobs.waitFor(() -> map.getHeight() > 0);
		Point shop = map.getProjection().toPixels(marks.getItem(1).getPoint(), null);
		assertTrue(new Rect(0, 0, map.getWidth(), map.getHeight()).contains(shop.x, shop.y));
		Jobs.touch(map, shop.x, shop.y);
		assertEquals(name, ((ItemizedOverlay<?>) map.getOverlays().get(1)).getItem(0).getTitle());

		nearby.performItemClick(null, 0, 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(name, ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		dialog.findViewById(R.id.call_phone).performClick();
		Intent dial = Jobs.nextStarted(stores);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertTrue(dial.getData().toString().startsWith("tel:010-"));
	}

	@Test
	public void brandOpensItsShops() {
		SuperMarketActivity stores = open(product("6901234567892", R.id.linear_underline_store), R.id.linear_underline_store);
		ListView brands = (ListView) stores.findViewById(R.id.list_supermarket);
		String brand = rowText(brands, 0, R.id.supermarket_name);
		SupermarketOneActivity one = openRow(stores, R.id.list_supermarket, 0);
		assertEquals(brand, text(one, R.id.supermarket_title));
		ListView shops = (ListView) one.findViewById(R.id.supermarket_list);
		assertTrue(rowText(shops, 0, R.id.supermarket_name).startsWith(brand));
		shops.performItemClick(null, 0, 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(0);
		assertEquals(Intent.ACTION_DIAL, Jobs.nextStarted(one).getAction());
	}

	@Test
	public void aroundStoreListsTheProductsNearbyShops() {
		AroundStoreActivity around = Jobs.launch(new Intent().setClassName(AroundStoreActivity.class.getPackage().getName(),
				AroundStoreActivity.class.getName()).putExtra("productContent",
				"{\"id\":101,\"easylist\":[{\"id\":205,\"name\":\"超市发（双榆树店）\",\"price\":11.8},"
						+ "{\"id\":201,\"name\":\"物美超市（大钟寺店）\",\"price\":12.0}]}"));
		ListView list = (ListView) around.findViewById(R.id.supermarket_list);
		assertEquals(2, list.getCount());
		assertEquals("物美超市（大钟寺店）", rowText(list, 1, R.id.supermarket_name));
	}

	@Test
	public void sharedPricesListAndAddingOneShowsIt() {
		SunpriceActivity shares = open(product("6901234567892", R.id.linear_sun_prive), R.id.linear_sun_prive);
		ListView list = (ListView) shares.findViewById(R.id.supermarket_list);
		assertEquals(2, list.getCount());
		assertEquals(2, ((TabHost) shares.findViewById(R.id.super_tabhost)).getTabWidget().getTabCount());

		final SunPriceEditActivity edit = open(shares, R.id.add);
		assertTrue(shares.isFinishing());
		((EditText) edit.findViewById(R.id.supermarket_edit)).setText("华联超市（西单店）");
		((EditText) edit.findViewById(R.id.price_edit)).setText("11.5");
		edit.findViewById(R.id.save).performClick();
		Jobs.waitFor(() -> edit.isFinishing());
		SunpriceActivity after = Jobs.launch(Jobs.nextStarted(edit));
		ListView newList = (ListView) after.findViewById(R.id.supermarket_list);
		assertEquals(3, newList.getCount());
		assertEquals("华联超市（西单店）", rowText(newList, 0, R.id.supermarket_name));
		assertEquals("￥11.5", rowText(newList, 0, R.id.price));
		// sent: a new scan of the product reads three shared prices back
		ProductInfoActivity again = product("6901234567892", R.id.linear_sun_prive);
		assertEquals("3个价钱", text(again, R.id.sun_price_number));
	}

	@Test
	public void commentsListInTabsAndReturnTheCount() {
		ProductInfoActivity p = product("6901234567892", R.id.linear_comment);
		CommentActivity comments = open(p, R.id.linear_comment);
		assertEquals(3, ((TabHost) comments.findViewById(R.id.comment_tabhost)).getTabWidget().getTabCount());
		assertEquals(2, ((ListView) comments.findViewById(R.id.list_all_comment)).getCount());
		assertEquals(2, ((ListView) comments.findViewById(R.id.list_like_comment)).getCount());
		assertEquals(0, ((ListView) comments.findViewById(R.id.list_not_like_comment)).getCount());

		comments.finish();
		Intent request = shadowOf(p).getNextStartedActivityForResult().intent;
		shadowOf(p).receiveResult(request, shadowOf(comments).getResultCode(), shadowOf(comments).getResultIntent());
		assertEquals(7, shadowOf(comments).getResultCode());
		assertEquals("2个评论", text(p, R.id.comment_number));
	}

	@Test
	public void commentDetailStepsThroughTheList() {
		CommentActivity comments = open(product("6901234567892", R.id.linear_comment), R.id.linear_comment);
		ListView all = (ListView) comments.findViewById(R.id.list_all_comment);
		String first = rowText(all, 0, R.id.comment_content);
		String second = rowText(all, 1, R.id.comment_content);
		// opened on the second, previous and next step from it (tapped: a disabled button takes no tap) and stop at the ends
		ReviewDetailTab detail = openRow(comments, R.id.list_all_comment, 1);
		assertEquals(second, text(detail, R.id.review_detail_text));
		Jobs.tap(detail.findViewById(R.id.review_screen_previous));
		assertEquals(first, text(detail, R.id.review_detail_text));
		Jobs.tap(detail.findViewById(R.id.review_screen_previous));
		assertEquals(first, text(detail, R.id.review_detail_text));
		Jobs.tap(detail.findViewById(R.id.review_screen_next));
		assertEquals(second, text(detail, R.id.review_detail_text));
		Jobs.tap(detail.findViewById(R.id.review_screen_next));
		assertEquals(second, text(detail, R.id.review_detail_text));
		Jobs.tap(detail.findViewById(R.id.review_screen_previous));
		assertEquals(first, text(detail, R.id.review_detail_text));
		// a sole comment has neither a previous nor a next one
		ReviewDetailTab sole = openRow(open(product("9787111307686", R.id.linear_comment), R.id.linear_comment), R.id.list_all_comment, 0);
		sole.findViewById(R.id.review_screen_next).performClick();
		sole.findViewById(R.id.review_screen_previous).performClick();
		assertFalse(sole.findViewById(R.id.review_screen_next).isEnabled() || sole.findViewById(R.id.review_screen_previous).isEnabled());
	}

	@Test
	public void addingACommentSendsItListsItAndCountsIt() {
		ProductInfoActivity p = product("6920468000456", R.id.linear_comment);
		p.findViewById(R.id.linear_comment).performClick();
		ShadowActivity.IntentForResult request = shadowOf(p).getNextStartedActivityForResult();
		CommentActivity comments = Jobs.launch(request.intent);
		final CommentAdd add = open(comments, R.id.add_comment);
		add.findViewById(R.id.comment_star2).performClick();
		assertEquals(add.getString(R.string.star2), text(add, R.id.comment_star_id));
		((EditText) add.findViewById(R.id.nickname_text)).setText("小王");
		((EditText) add.findViewById(R.id.comment_text)).setText("洗得挺干净");
		add.findViewById(R.id.publish).performClick();
		Jobs.waitFor(() -> add.isFinishing());
		CommentActivity after = Jobs.launch(Jobs.nextStarted(add));
		ListView all = (ListView) after.findViewById(R.id.list_all_comment);
		assertEquals(2, all.getCount());
		assertEquals("洗得挺干净", rowText(all, 1, R.id.comment_content));
		// each tab shows a comment's own rating: the given 3 stars, the new 2
		assertEquals("+++--", stars(after, R.id.list_all_comment, 0));
		assertEquals("++---", stars(after, R.id.list_all_comment, 1));
		assertEquals("+++--", stars(after, R.id.list_like_comment, 0));
		assertEquals("++---", stars(after, R.id.list_not_like_comment, 0));
		// back on the product screen the count follows; sent: a new scan reads it from the server
		Jobs.backTo(p, request, comments, add, after);
		assertEquals("2个评论", text(p, R.id.comment_number));
		ProductInfoActivity again = product("6920468000456", R.id.linear_comment);
		assertEquals("2个评论", text(again, R.id.comment_number));
	}

	@Test
	public void aFirstCommentFromTheProductScreenCountsIt() {
		ProductInfoActivity p = product("6901028075862", R.id.add_comment_button);
		p.findViewById(R.id.add_comment_button).performClick();
		ShadowActivity.IntentForResult request = shadowOf(p).getNextStartedActivityForResult();
		final CommentAdd add = Jobs.launch(request.intent);
		((EditText) add.findViewById(R.id.nickname_text)).setText("小李");
		((EditText) add.findViewById(R.id.comment_text)).setText("冰镇了好喝");
		add.findViewById(R.id.publish).performClick();
		Jobs.waitFor(() -> add.isFinishing());
		Jobs.backTo(p, request, add, Jobs.launch(Jobs.nextStarted(add)));
		assertEquals("1个评论", text(p, R.id.comment_number));
		// the comment row opens the comments at once
		p.findViewById(R.id.linear_comment).performClick();
		assertEquals(CommentActivity.class.getName(), Jobs.nextStarted(p).getComponent().getClassName());
	}
}
