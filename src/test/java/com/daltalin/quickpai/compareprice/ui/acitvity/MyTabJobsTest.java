package com.daltalin.quickpai.compareprice.ui.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import android.os.Looper;

import java.time.Duration;

import com.google.zxing.BarcodeFormat;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.daltalin.quickpai.Jobs;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.compareprice.databasehelper.ProductTableService;
import com.daltalin.quickpai.compareprice.scan.activity.CaptureActivity;
import com.daltalin.quickpai.compareprice.share.dataobject.FavouriteBean;

/** The my tab, the profile, the favourite folders and items, adding to favourites, coupons. */
@RunWith(RobolectricTestRunner.class)
public class MyTabJobsTest {

	private static final String NOODLES = "6901234567892";

	@BeforeClass
	public static void server() {
		Jobs.startServer();
	}

	private static void phone(String imei, String imsi) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId(imei);
		shadowOf(tm).setSubscriberId(imsi);
	}

	/** The phone of a user the server knows (data.json users 11..13); the home tab registers it. */
	private static MyTabActivity myTabOf(int user) {
		phone("8600000000000" + user, "4600000000000" + user);
		mainActivity main = Jobs.mainTabs();
		Jobs.waitFor(() -> main.getSharedPreferences("daltalin", 0).getInt("userID", 0) == user);
		MyTabActivity my = Jobs.tab(main, 2);
		Jobs.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return my;
	}

	private static String server(String path, String json) throws Exception {
		return HttpUtils.httpSendDataBody("http://i.pricecompare.example" + path, json);
	}

	private static String started(Activity a) {
		Jobs.waitFor(() -> true);
		return Jobs.nextStarted(a).getComponent().getClassName();
	}

	private static Dialog dialog() {
		Jobs.waitFor(() -> true);
		return ShadowDialog.getLatestDialog();
	}

	/** Long-presses a list row and picks the quick action with that tag. */
	private static void quickAction(ListView list, int row, String tag) {
		Jobs.waitFor(() -> list.getChildCount() > row);
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag(tag).performClick();
	}

	private static String rowText(ListView list, int row) {
		Jobs.waitFor(() -> list.getChildCount() > row);
		return ((TextView) list.getChildAt(row).findViewById(R.id.name)).getText().toString();
	}

	@Test
	public void myTabShowsTheUserFetchesFavouritesAndOpensItsRows() throws Exception {
		server("/favourite/create.do", "{\"uid\":11,\"name\":\"旧收藏\",\"iconid\":0,\"createtime\":1}");
		MyTabActivity my = myTabOf(11);
		assertEquals("小王", ((TextView) my.findViewById(R.id.person_name)).getText().toString());
		Jobs.touch(my.findViewById(R.id.my_history));
		assertEquals(HistoryActivity.class.getName(), started(my));
		Jobs.touch(my.findViewById(R.id.my_collect));
		favoriteActivity fav = Jobs.launch(Jobs.nextStarted(my));
		assertEquals("旧收藏", rowText((ListView) fav.findViewById(R.id.ticketlist), 0));
		Jobs.touch(my.findViewById(R.id.my_ticket));
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(Ticket360.class.getName(), started(my));
		Jobs.touch(my.findViewById(R.id.my_ticket));
		assertEquals(Ticket360.class.getName(), started(my));
		Jobs.touch(my.findViewById(R.id.my_shopping_plan));
		assertEquals(BuyGoodsActivity.class.getName(), started(my));
		my.findViewById(R.id.person_info_button).performClick();
		assertEquals(EditPersonalityInfoActivity.class.getName(), started(my));
		my.findViewById(R.id.scan).performClick();
		assertEquals(CaptureActivity.class.getName(), started(my));
	}

	@Test
	public void editProfileSavesLocallyAndSendsAndBackReturns() throws Exception {
		MyTabActivity my = myTabOf(12);
		my.findViewById(R.id.person_info_button).performClick();
		Intent edit = Jobs.nextStarted(my);
		EditPersonalityInfoActivity back = Jobs.launch(edit);
		back.findViewById(R.id.key_back).performClick();
		assertTrue(back.isFinishing());

		EditPersonalityInfoActivity e = Jobs.launch(edit);
		EditText name = (EditText) e.findViewById(R.id.personality_name);
		assertEquals("购物达人", name.getText().toString());
		name.setText("阿宝");
		e.findViewById(R.id.radio_button_male).performClick();
		e.findViewById(R.id.layout_personality_logo).performClick();
		dialog().findViewById(R.id.photobutton).performClick();
		Intent camera = shadowOf(e).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(e).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888)));
		e.findViewById(R.id.button_save).performClick();
		Jobs.waitFor(() -> e.isFinishing());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		String user = server("/init_custom_home.do", "{\"imei\":\"860000000000012\",\"imsi\":\"460000000000012\"}");
		assertTrue(user, user.contains("\"name\":\"阿宝\"") && user.contains("\"sex\":1"));
	}

	@Test
	public void favouriteFoldersAddRenameShareOpenDelete() throws Exception {
		MyTabActivity my = myTabOf(13);
		Jobs.touch(my.findViewById(R.id.my_collect));
		favoriteActivity fav = Jobs.launch(Jobs.nextStarted(my));
		ListView list = (ListView) fav.findViewById(R.id.ticketlist);
		fav.findViewById(R.id.key_add).performClick();
		Dialog add = dialog();
		((EditText) add.findViewById(R.id.add_wishlist_name)).setText("零食");
		add.findViewById(R.id.ok).performClick();
		assertEquals("零食", rowText(list, 0));
		Jobs.waitFor(() -> get13().contains("零食"));

		quickAction(list, 0, "edit");
		((EditText) add.findViewById(R.id.add_wishlist_name)).setText("饮料");
		add.findViewById(R.id.ok).performClick();
		assertEquals("饮料", rowText(list, 0));
		Jobs.waitFor(() -> get13().contains("饮料"));

		quickAction(list, 0, "share");
		assertEquals(Intent.ACTION_CHOOSER, Jobs.nextStarted(fav).getAction());

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent items = Jobs.nextStarted(fav);
		assertEquals(FavouriteItemActivity.class.getName(), items.getComponent().getClassName());
		assertTrue(items.getIntExtra("categoryid", 0) > 0);

		quickAction(list, 0, "delete");
		dialog().findViewById(R.id.dialog_ok).performClick();
		assertEquals(0, list.getAdapter().getCount());
		Jobs.waitFor(() -> !get13().contains("饮料"));
	}

	private static String get13() {
		try {
			return server("/favourite/get.do", "{\"id\":13}");
		} catch (Exception e) {
			return "";
		}
	}

	@Test
	public void emptyOrDuplicateFolderNameIsRefused() {
		MyTabActivity my = myTabOf(12);
		Jobs.touch(my.findViewById(R.id.my_collect));
		favoriteActivity fav = Jobs.launch(Jobs.nextStarted(my));
		fav.findViewById(R.id.key_add).performClick();
		Dialog add = dialog();
		add.findViewById(R.id.ok).performClick();
		assertEquals("收藏夹名字不能为空！", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isShowing());
		((EditText) add.findViewById(R.id.add_wishlist_name)).setText("日用");
		add.findViewById(R.id.ok).performClick();
		assertFalse(add.isShowing());
		fav.findViewById(R.id.key_add).performClick();
		((EditText) add.findViewById(R.id.add_wishlist_name)).setText("日用");
		add.findViewById(R.id.ok).performClick();
		assertEquals("该收藏夹名称已存在，请重新输入！", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isShowing());
		assertEquals(1, ((ListView) fav.findViewById(R.id.ticketlist)).getAdapter().getCount());
	}

	/** From the product screen (as a scan from the home tab opens it) into a new favourite folder "零食"; returns the main screen. */
	private static mainActivity favouriteTheNoodles(String imei) throws Exception {
		phone(imei, imei);
		mainActivity main = Jobs.mainTabs();
		ProductInfoActivity p = Jobs.launch(Jobs.scan(Jobs.tab(main, 0), BarcodeFormat.EAN_13, NOODLES));
		Jobs.waitFor(() -> new ProductTableService(p).queryProductInfoByID(101).getProductName() != null);
		p.findViewById(R.id.favorite_image).performClick();
		AddtoFavouriteActivity add = Jobs.launch(shadowOf(p).getNextStartedActivityForResult().intent);
		assertEquals("康师傅红烧牛肉面 五连包", ((TextView) add.findViewById(R.id.product_title)).getText().toString());
		add.findViewById(R.id.key_add).performClick();
		Dialog d = dialog();
		((EditText) d.findViewById(R.id.add_wishlist_name)).setText("零食");
		d.findViewById(R.id.ok).performClick();
		Jobs.waitFor(() -> favourites(imei).contains("零食"));
		int id = new JSONArray(new JSONObject(favourites(imei)).getString("beanstring")).getJSONObject(0).getInt("id");
		Jobs.waitFor(() -> ((FavouriteBean) add.favouriteadapter.getDataListItem(0)).getId() == id);
		ListView list = (ListView) add.findViewById(R.id.ticketlist);
		Jobs.waitFor(() -> list.getChildCount() > 0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Jobs.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return add.isFinishing();
		});
		assertEquals(1, shadowOf(add).getResultCode());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		return main;
	}

	private static String favourites(String imei) {
		try {
			return server("/favourite/get.do", "{\"imei\":\"" + imei + "\",\"imsi\":\"" + imei + "\"}");
		} catch (Exception e) {
			return "";
		}
	}

	@Test
	public void favouriteItemsOpenTheProductShareAndDelete() throws Exception {
		favouriteTheNoodles("860000000000078"); // twice into the same folder: it holds one
		MyTabActivity my = Jobs.tab(favouriteTheNoodles("860000000000078"), 2);
		Jobs.touch(my.findViewById(R.id.my_collect));
		favoriteActivity fav = Jobs.launch(Jobs.nextStarted(my));
		ListView folders = (ListView) fav.findViewById(R.id.ticketlist);
		Jobs.waitFor(() -> folders.getChildCount() > 0);
		assertEquals("1件", ((TextView) folders.getChildAt(0).findViewById(R.id.list_item_count)).getText().toString());
		folders.performItemClick(folders.getChildAt(0), 0, 0);
		FavouriteItemActivity items = Jobs.launch(Jobs.nextStarted(fav));
		ListView list = (ListView) items.findViewById(R.id.ticketlist);
		assertEquals("康师傅红烧牛肉面 五连包", rowText(list, 0));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent product = Jobs.nextStarted(items);
		assertEquals(NOODLES, product.getStringExtra("scanIntentCode"));
		assertEquals(101, product.getIntExtra("productID", 0));
		items.findViewById(R.id.fa_add).performClick();
		assertEquals(CaptureActivity.class.getName(), started(items));
		quickAction(list, 0, "share");
		assertEquals(Intent.ACTION_CHOOSER, Jobs.nextStarted(items).getAction());
		Jobs.waitFor(() -> favourites("860000000000078").contains(NOODLES));
		quickAction(list, 0, "delete");
		dialog().findViewById(R.id.dialog_ok).performClick();
		assertEquals(0, list.getAdapter().getCount());
		Jobs.waitFor(() -> !favourites("860000000000078").contains(NOODLES));
	}

	/** The coupons screen, started as the host would, once its first page is listed. */
	private static CouponActivity coupons() {
		CouponActivity c = Jobs.launch(new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class));
		Jobs.waitFor(() -> ((ListView) c.findViewById(R.id.coupon_list)).getAdapter().getCount() > 1);
		return c;
	}

	@Test
	public void couponsPageInWithPicturesOpenInTheBrowserAndBackCloses() {
		coupons().finish();
		CouponActivity c = coupons();
		ListView list = (ListView) c.findViewById(R.id.coupon_list);
		assertEquals(1 + 4, list.getAdapter().getCount()); // the header and each coupon once, on a second visit
		Jobs.waitFor(() -> list.getChildCount() > 1 && list.getChildAt(1).findViewById(R.id.coupon_image).getBackground() instanceof android.graphics.drawable.BitmapDrawable);
		assertEquals("物美超市满100减10", ((TextView) list.getChildAt(1).findViewById(R.id.coupon_name)).getText().toString());
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent browser = Jobs.nextStarted(c);
		assertEquals(MyBrowserActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals("http://i.shop.example/youhui/coupon/501", browser.getStringExtra("url"));
		c.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.waitFor(() -> c.isFinishing());
	}
}
