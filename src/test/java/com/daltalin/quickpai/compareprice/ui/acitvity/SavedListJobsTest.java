package com.daltalin.quickpai.compareprice.ui.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.daltalin.quickpai.Jobs;
import com.daltalin.quickpai.business.db.ShopSavvyProductsProvider;
import com.daltalin.quickpai.business.db.ShopSavvyUserProvider;
import com.daltalin.quickpai.compareprice.dataobject.CommentBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ListBean;

/** Saved lists, list contents, product details with save-to-list, reviews. */
@RunWith(RobolectricTestRunner.class)
public class SavedListJobsTest {

	private static final String PKG = "com.daltalin.quickpai.compareprice.ui.acitvity";

	@BeforeClass
	public static void server() {
		Jobs.startServer();
	}

	private static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	private static <T extends Activity> T start(Class<T> screen, Uri data) {
		return Jobs.launch(new Intent().setClassName(PKG, screen.getName()).setData(data));
	}

	private static long newList(String name) {
		ContentValues v = new ContentValues();
		v.put("name", name);
		return ContentUris.parseId(resolver().insert(ShopSavvyUserProvider.LISTS_URI, v));
	}

	private static View row(ListView list, int i) {
		Jobs.waitFor(() -> list.getChildCount() > i);
		return list.getChildAt(i);
	}

	/** Clicks the QuickAction item with this title, then "OK" in its confirmation. */
	private static void quickAction(String title) {
		ViewGroup tracks = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tracks);
		for (int i = 0; i < tracks.getChildCount(); i++) {
			if (title.equals(((TextView) tracks.getChildAt(i).findViewById(R.id.title)).getText().toString())) {
				tracks.getChildAt(i).performClick();
			}
		}
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.waitFor(() -> true);
	}

	@Test
	public void listsAreAddedRenamedAndOpened() {
		CollectActivity lists = start(CollectActivity.class, null);
		lists.findViewById(R.id.add_to_list).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.add_wishlist_name)).setText("周末采购");
		add.findViewById(R.id.ok).performClick();
		ListView list = lists.findViewById(R.id.wishlist_list);
		assertEquals("周末采购", ((TextView) row(list, 0).findViewById(R.id.text)).getText().toString());
		assertEquals("0", ((TextView) row(list, 0).findViewById(R.id.list_item_count)).getText().toString());

		// Long press, "重命名": the list keeps its row and takes the new name.
		list.showContextMenuForChild(row(list, 0));
		quickAction("重命名");
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(rename).getView()).setText("年货");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.waitFor(() -> ((TextView) row(list, 0).findViewById(R.id.text)).getText().toString().equals("年货"));
		assertEquals(1, list.getCount());

		long id = list.getAdapter().getItemId(0);
		list.performItemClick(row(list, 0), 0, id);
		Intent open = Jobs.nextStarted(lists);
		assertEquals(ListContentActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(ContentUris.withAppendedId(ShopSavvyUserProvider.LISTS_URI, id), open.getData());
		assertEquals("年货", ((TextView) Jobs.<ListContentActivity>launch(open).findViewById(R.id.list_name)).getText());

		ListView tickets = start(Ticket360Activity.class, null).findViewById(R.id.wishlist_list);
		assertEquals("年货", ((TextView) row(tickets, 0).findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void listContentShowsProductsOpensDetailsAndDeletes() {
		ContentValues p = new ContentValues();
		p.put("_id", 101);
		p.put("title", "康师傅红烧牛肉面");
		p.put("thumburl", "http://images.shopsavvy.mobi/products/101/image.thumbnail");
		resolver().insert(ShopSavvyProductsProvider.PRODUCT_URI, p);
		Uri listUri = ContentUris.withAppendedId(ShopSavvyUserProvider.LISTS_URI, newList("早餐"));
		ContentValues item = new ContentValues();
		item.put("product_id", 101);
		resolver().insert(listUri, item);

		ListContentActivity content = start(ListContentActivity.class, listUri);
		assertEquals("早餐", ((TextView) content.findViewById(R.id.list_name)).getText());
		ListView list = content.findViewById(R.id.list_content);
		View row = row(list, 0);
		assertEquals("康师傅红烧牛肉面", ((TextView) row.findViewById(R.id.text)).getText());
		assertEquals("条码：101", ((TextView) row.findViewById(R.id.text_barcode)).getText());
		// PictureLoadTask fetches the thumbnail and keeps it in the product row.
		Jobs.waitFor(() -> ((ImageView) row.findViewById(R.id.picture)).getDrawable() != null);
		Cursor c = resolver().query(ShopSavvyProductsProvider.getUriForProduct(101), new String[] { "thumbnail" }, null, null, null);
		assertTrue(c.moveToFirst() && c.getBlob(0).length > 0);
		c.close();

		Uri product = ShopSavvyProductsProvider.getUriForProduct(101);
		list.performItemClick(row, 0, list.getAdapter().getItemId(0));
		assertEquals(product, Jobs.nextStarted(content).getData());
		Ticket360ContentActivity ticket = start(Ticket360ContentActivity.class, listUri);
		ListView tlist = ticket.findViewById(R.id.list_content);
		tlist.performItemClick(row(tlist, 0), 0, tlist.getAdapter().getItemId(0));
		Intent detail = Jobs.nextStarted(ticket);
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(product, detail.getData());

		list.showContextMenuForChild(row);
		quickAction("删除");
		Jobs.waitFor(() -> list.getCount() == 0);
		assertEquals(View.VISIBLE, content.findViewById(R.id.no_list_content).getVisibility());
	}

	@Test
	public void cleanEmptiesTheShownListAndKeepsHistory() {
		ContentValues scan = new ContentValues();
		scan.put("product_id", 101);
		resolver().insert(ShopSavvyUserProvider.HISTORY_URI, scan);
		Uri listUri = ContentUris.withAppendedId(ShopSavvyUserProvider.LISTS_URI, newList("早餐"));
		for (Class<? extends Activity> screen : List.of(ListContentActivity.class, Ticket360ContentActivity.class)) {
			for (int id = 101; id <= 102; id++) {
				ContentValues item = new ContentValues();
				item.put("product_id", id);
				resolver().insert(listUri, item);
			}
			Activity content = start(screen, listUri);
			ListView list = content.findViewById(R.id.list_content);
			Jobs.waitFor(() -> list.getCount() == 2);
			shadowOf(content).clickMenuItem(1); // 清空
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Jobs.waitFor(() -> list.getCount() == 0);
			assertEquals(View.VISIBLE, content.findViewById(R.id.no_list_content).getVisibility());
		}
		Cursor c = resolver().query(ShopSavvyUserProvider.HISTORY_URI, null, null, null, null);
		assertEquals(1, c.getCount());
		c.close();
	}

	@Test
	public void productDetailsFetchOffersAndSaveToANewList() {
		Uri product = ShopSavvyProductsProvider.getUriForProduct(102);
		ProductDetailActivity detail = start(ProductDetailActivity.class, product);
		// Not stored yet: GetOffersTask reads the offers service and shows the product's picture.
		ImageView picture = detail.findViewById(R.id.product_image);
		Jobs.waitFor(() -> picture.getDrawable() != null);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.review_rating).getVisibility());
		assertEquals("伊利纯牛奶 250ml×24盒", ((TextView) detail.findViewById(R.id.product_title)).getText().toString());

		detail.findViewById(R.id.product_screen_toolbar_organize_button).performClick();
		Intent save = Jobs.nextStarted(detail);
		assertEquals(product.toString(), save.getStringExtra("IntentUri"));
		SaveToListActivity saver = Jobs.launch(save);
		assertEquals(View.VISIBLE, saver.findViewById(R.id.no_lists).getVisibility());
		saver.findViewById(R.id.add_wishlist_button).performClick(); // 新建清单
		Dialog add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.add_wishlist_name)).setText("零食");
		add.findViewById(R.id.ok).performClick();
		ListView lists = saver.findViewById(R.id.wishlists);
		assertEquals("零食", ((TextView) row(lists, 0).findViewById(R.id.text)).getText().toString());
		assertEquals(View.GONE, saver.findViewById(R.id.no_lists).getVisibility());
		long listId = lists.getAdapter().getItemId(0);
		lists.performItemClick(row(lists, 0), 0, listId);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(saver.isFinishing());
		Cursor c = resolver().query(ContentUris.withAppendedId(ShopSavvyUserProvider.LISTS_URI, listId), null, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals(102, c.getLong(c.getColumnIndex("product_id")));
		c.close();
	}

	private static void offer(Uri product, String venue, double price) {
		ContentValues v = new ContentValues();
		v.put("venue", venue);
		v.put("price", price);
		v.put("formattedprice", String.format(Locale.ROOT, "¥%.2f", price));
		resolver().insert(ShopSavvyProductsProvider.getOfferUri(product), v);
	}

	@Test
	public void storedProductShowsItsCheapestPricesAndOpensItsReviews() {
		ContentValues p = new ContentValues();
		p.put("_id", 105);
		p.put("title", "Java编程思想（第4版）");
		resolver().insert(ShopSavvyProductsProvider.PRODUCT_URI, p);
		Uri product = ShopSavvyProductsProvider.getUriForProduct(105);
		offer(product, "Internet", 99);
		offer(product, "Internet", 89);
		offer(product, "Brick and Mortar", 95.5);
		ProductDetailActivity detail = start(ProductDetailActivity.class, product);
		assertEquals("Java编程思想（第4版）", ((TextView) detail.findViewById(R.id.product_title)).getText().toString());
		assertEquals("¥89.00", ((TextView) detail.findViewById(R.id.product_online_price)).getText().toString());
		assertEquals("¥95.50", ((TextView) detail.findViewById(R.id.product_local_price)).getText().toString());
		// drawn and resumed: arrows and the edit button, no spinners
		for (int id : new int[] { R.id.product_web_offer_arrow, R.id.product_local_offer_arrow, R.id.product_review_arrow, R.id.product_edit }) {
			assertEquals(View.VISIBLE, detail.findViewById(id).getVisibility());
		}
		assertEquals(View.GONE, detail.findViewById(R.id.product_review_progress).getVisibility());
		detail.findViewById(R.id.product_reviews).performClick();
		Intent reviews = Jobs.nextStarted(detail);
		assertEquals(ReviewsActivity.class.getName(), reviews.getComponent().getClassName());
		assertEquals(ShopSavvyProductsProvider.getReviewUri(product), reviews.getData());
		// a stored product without offers shows no price
		p.put("_id", 106);
		resolver().insert(ShopSavvyProductsProvider.PRODUCT_URI, p);
		ProductDetailActivity bare = start(ProductDetailActivity.class, ShopSavvyProductsProvider.getUriForProduct(106));
		assertEquals("", ((TextView) bare.findViewById(R.id.product_online_price)).getText().toString());
		assertEquals("", ((TextView) bare.findViewById(R.id.product_local_price)).getText().toString());
	}

	private static void review(Uri reviews, String summary, int rating, long time) {
		ContentValues v = new ContentValues();
		v.put("summary", summary);
		v.put("content", summary + "，推荐");
		v.put("rating", rating);
		v.put("timedownloaded", time);
		resolver().bulkInsert(reviews, new ContentValues[] { v });
	}

	@Test
	public void reviewsAreListedFilteredOpenedAndWritten() {
		Uri reviews = ShopSavvyProductsProvider.getReviewUri(ShopSavvyProductsProvider.getUriForProduct(103));
		review(reviews, "很好喝", 5, System.currentTimeMillis());
		review(reviews, "一般般", 3, System.currentTimeMillis());
		ReviewsActivity screen = start(ReviewsActivity.class, reviews);
		ListView list = screen.findViewById(R.id.reviews);
		Jobs.waitFor(() -> list.getCount() == 2);
		screen.findViewById(R.id.reviews_disliked).performClick();
		assertEquals(0, list.getCount());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.no_reviews).getVisibility());
		screen.findViewById(R.id.reviews_liked).performClick();
		Jobs.waitFor(() -> list.getCount() == 1);
		// only the filter shown is disabled: all can be chosen again
		assertFalse(screen.findViewById(R.id.reviews_liked).isEnabled());
		screen.findViewById(R.id.reviews_all).performClick();
		assertEquals(2, list.getCount());
		assertFalse(screen.findViewById(R.id.reviews_all).isEnabled());
		screen.findViewById(R.id.reviews_liked).performClick();
		assertEquals(1, list.getCount());
		assertEquals("很好喝", ((TextView) row(list, 0).findViewById(R.id.review_title)).getText());

		// A tap opens the review among the reviews shown.
		list.performItemClick(row(list, 0), 0, list.getAdapter().getItemId(0));
		Intent detail = Jobs.nextStarted(screen);
		assertEquals(ReviewDetailTab.class.getName(), detail.getComponent().getClassName());
		CommentBean comment = (CommentBean) new CommentBean().initWithJsonStr(detail.getStringExtra("comment"));
		assertEquals("很好喝，推荐", comment.getComment());
		assertEquals(5, comment.getStar());
		ListBean shown = (ListBean) new ListBean().initWithJsonStr(detail.getStringExtra("allCommentList"));
		assertEquals(1, shown.initWithJsonStr(shown.getBeanstring(), new TypeToken<List<CommentBean>>() {
		}.getType()).size());
		// nobody signed in: uid 0 is nobody's own comment, and the review shows
		ReviewDetailTab opened = Jobs.launch(detail);
		assertEquals("拍码客", ((TextView) opened.findViewById(R.id.review_detail_author)).getText().toString());
		assertEquals("很好喝，推荐", ((TextView) opened.findViewById(R.id.review_detail_text)).getText().toString());

		screen.findViewById(R.id.new_review).performClick();
		Intent write = Jobs.nextStarted(screen);
		assertEquals(reviews, write.getData());
		WriteReviewActivity writer = Jobs.launch(write);
		((EditText) writer.findViewById(R.id.review_title)).setText("不错");
		((EditText) writer.findViewById(R.id.review_content)).setText("价格实惠");
		writer.findViewById(R.id.save_review).performClick();
		assertTrue(writer.isFinishing());
		ListView again = start(ReviewsActivity.class, reviews).findViewById(R.id.reviews);
		Jobs.waitFor(() -> again.getCount() == 3);
		assertEquals("不错", ((TextView) row(again, 2).findViewById(R.id.review_title)).getText());
	}

	/** 写评论 on the reviews screen: the write screen opens; back on the reviews screen once it closes. */
	private static void writeReview(ReviewsActivity screen, Consumer<WriteReviewActivity> write) {
		screen.findViewById(R.id.new_review).performClick();
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		WriteReviewActivity writer = Jobs.launch(request.intent);
		write.accept(writer);
		Jobs.backTo(screen, request, writer);
		Jobs.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000);
	}

	@Test
	public void aProductWithoutReviewsTakesItsFirst() {
		// The stand-in has no reviews of product 103: each return to the screen fetches again, and Loading closes.
		ReviewsActivity screen = start(ReviewsActivity.class, ShopSavvyProductsProvider.getReviewUri(ShopSavvyProductsProvider.getUriForProduct(103)));
		Jobs.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.no_reviews).getVisibility());
		writeReview(screen, writer -> writer.findViewById(R.id.cancel_review_button).performClick());
		writeReview(screen, writer -> {
			((EditText) writer.findViewById(R.id.review_title)).setText("第一条");
			ImageView star = (ImageView) ((ViewGroup) writer.findViewById(R.id.review_rating)).getChildAt(3);
			assertNotNull(star.getDrawable()); // the empty stars show before a tap
			Jobs.tap(star); // the fourth star
			writer.findViewById(R.id.save_review).performClick();
		});
		ListView list = screen.findViewById(R.id.reviews);
		Jobs.waitFor(() -> list.getCount() == 1);
		assertEquals(View.GONE, screen.findViewById(R.id.no_reviews).getVisibility());
		// rated 4: listed among the liked
		screen.findViewById(R.id.reviews_liked).performClick();
		assertEquals(1, list.getCount());
	}

	@Test
	public void reviewsMissingOrOlderThanADayAreFetched() {
		Uri stale = ShopSavvyProductsProvider.getReviewUri(ShopSavvyProductsProvider.getUriForProduct(104));
		review(stale, "旧评论", 4, System.currentTimeMillis() - 2 * 86400000L);
		ListView list = start(ReviewsActivity.class, stale).findViewById(R.id.reviews);
		Jobs.waitFor(() -> list.getCount() == 1
				&& "去污还行，味道有点大。".equals(((TextView) row(list, 0).findViewById(R.id.review_text)).getText().toString()));
		// Nothing cached: the stand-in's two reviews of product 101 are fetched and kept.
		Uri none = ShopSavvyProductsProvider.getReviewUri(ShopSavvyProductsProvider.getUriForProduct(101));
		ListView fetched = start(ReviewsActivity.class, none).findViewById(R.id.reviews);
		Jobs.waitFor(() -> fetched.getCount() == 2);
		Cursor c = resolver().query(none, null, null, null, null);
		assertEquals(2, c.getCount());
		c.close();
	}
}
