package com.daltalin.quickpai.compareprice.ui.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.daltalin.quickpai.Jobs;
import com.daltalin.quickpai.stub.StubServer;
import com.google.gson.JsonObject;

/** The More tab's rows: settings, recommend, update, feedback, partners, help, about, exit; and activation. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabJobsTest {

	private mainActivity main;
	private MoreTabActivity more;
	private static AlertDialog shownBefore;

	@BeforeClass
	public static void server() {
		Jobs.startServer();
	}

	@Before
	public void moreTab() {
		main = Jobs.mainTabs();
		more = Jobs.tab(main, 3);
		shownBefore = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** A finger on the row (down, then up); returns what the row started, if anything. */
	private Intent touch(int rowId) {
		Jobs.touch(more.findViewById(rowId));
		shadowOf(Looper.getMainLooper()).idle();
		return Jobs.nextStarted(more);
	}

	/** The message of the latest dialog shown since the More tab opened. */
	private static String dialogText() {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		return d == shownBefore ? null : String.valueOf(shadowOf(d).getMessage());
	}

	private static JsonObject last(String log) {
		List<JsonObject> l = StubServer.logged(log);
		return l.get(l.size() - 1);
	}

	@Test
	public void settingsKeepTheStoredChoicesAndModesStayOpposite() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		sp.edit().putBoolean("preferences_play_beep", false).putBoolean("preferences_vibrate", true).commit();
		PreferencesActivity prefs = Jobs.launch(touch(R.id.layout_setting));
		assertFalse(sp.getBoolean("preferences_play_beep", true));
		assertTrue(sp.getBoolean("preferences_vibrate", false));
		assertTrue(((CheckBoxPreference) prefs.findPreference("preferences_vibrate")).isChecked());

		ListView list = prefs.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("preferences_history".equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
				list.performItemClick(null, i, i);
			}
		}
		assertTrue(sp.getBoolean("preferences_history", false));
		assertFalse(sp.getBoolean("online_mode", true));
		assertFalse(sp.getBoolean("isOnline", true));
	}

	@Test
	public void recommendOpensTheShareChooser() {
		Intent chooser = touch(R.id.layout_recommend);
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://m.app-download.example/"));
	}

	@Test
	public void newerVersionIsDownloadedAndHandedToTheInstaller() {
		touch(R.id.layout_check_update);
		Jobs.waitFor(() -> dialogText() != null);
		assertTrue(dialogText().contains("2.0"));
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.waitFor(() -> shadowOf(more).peekNextStartedActivity() != null);
		Intent install = Jobs.nextStarted(more);
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "kuaipai.apk"), apk);
		assertTrue(apk.length() > 0);
	}

	@Test
	public void sameVersionIsTheNewest() {
		// the host has version 2 installed, the one the server offers
		shadowOf(more.getPackageManager()).getInternalMutablePackageInfo(more.getPackageName()).versionCode = 2;
		touch(R.id.layout_check_update);
		Jobs.waitFor(() -> dialogText() != null);
		assertEquals(more.getString(R.string.newest_version), dialogText());
	}

	@Test
	public void feedbackIsSentAndConfirmed() {
		FeedbackInfoActivity f = Jobs.launch(touch(R.id.layout_facebook));
		f.findViewById(R.id.feedback_info_butt1).performClick();
		assertEquals("请输入反馈内容！", ShadowToast.getTextOfLatestToast());
		((EditText) f.findViewById(R.id.feedback_content_edit)).setText("扫描很快");
		f.findViewById(R.id.feedback_info_butt1).performClick();
		Jobs.waitFor(() -> "提交成功！".equals(dialogText()));
		assertEquals("扫描很快", last("update").get("content").getAsString());
	}

	@Test
	public void partnersAreListedAndOpenTheirSite() {
		PartnersActivity p = Jobs.launch(touch(R.id.layout_partners));
		Jobs.waitFor(() -> p.getListAdapter().getCount() > 0);
		assertEquals("淘宝网", p.getListAdapter().getItem(0));
		p.getListView().performItemClick(null, 1, 1);
		Intent site = Jobs.nextStarted(p);
		assertEquals(MyBrowserActivity.class.getName(), site.getComponent().getClassName());
		assertEquals("http://m.shop.example/jd/", site.getStringExtra("url"));
		// the site fails: the local page's 刷新 loads it again
		WebView web = (WebView) Jobs.launch(site).findViewById(R.id.web_view);
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", "http://m.shop.example/jd/");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/refresh");
		assertEquals("http://m.shop.example/jd/", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void helpShowsAnAnswer() {
		HelpActivity h = Jobs.launch(touch(R.id.layout_help));
		h.findViewById(R.id.common_list_one).performClick();
		assertEquals(h.getString(R.string.common_list_one), ((TextView) h.findViewById(R.id.help_list_answer_title)).getText().toString());
	}

	@Test
	public void aboutOffersMailAndSiteAndItsPage() {
		NewAboutActivity a = Jobs.launch(touch(R.id.layout_about));
		a.findViewById(R.id.contact_email).performClick();
		assertEquals("service@mail.example", Jobs.nextStarted(a).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		a.findViewById(R.id.open_url).performClick();
		assertEquals("http://m.shop.example/", Jobs.nextStarted(a).getStringExtra("url"));

		AboutActivity page = Jobs.launch(new Intent(a, AboutActivity.class));
		assertEquals("file:///android_asset/html/about.html", shadowOf((android.webkit.WebView) page.findViewById(R.id.help_contents)).getLastLoadedUrl());
		page.findViewById(R.id.done_button).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void exitRowClosesTheApp() {
		touch(R.id.layout_exit);
		assertTrue(main.isFinishing());
	}

	@Test
	public void backKeyAsksThenClosesTheApp() {
		more.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing());
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void activationCodeIsSentAndTheRefusalStoresNothing() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		EmailActivity e = Jobs.launch(new Intent(RuntimeEnvironment.getApplication(), EmailActivity.class));
		((EditText) e.findViewById(R.id.email_txt_info)).setText("123456");
		e.findViewById(R.id.email_info_butt1).performClick();
		Jobs.waitFor(() -> "验证码错误，请重新输入！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("123456", last("verify").get("verify_code").getAsString());
		assertFalse(e.getSharedPreferences("daltalin", 0).contains("authon"));
		assertFalse(e.isFinishing());
	}
}
