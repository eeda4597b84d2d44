package com.daltalin.quickpai.compareprice.scan.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.view.SurfaceView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import com.daltalin.quickpai.Jobs;
import com.daltalin.quickpai.compareprice.databasehelper.HistoryTableService;
import com.daltalin.quickpai.compareprice.share.dataobject.HistoryBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.InputCodeActivity;
import com.daltalin.quickpai.compareprice.ui.acitvity.MoreTabActivity;
import com.daltalin.quickpai.compareprice.ui.acitvity.PreferencesActivity;
import com.daltalin.quickpai.compareprice.ui.acitvity.ProductInfoActivity;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;
import com.daltalin.quickpai.compareprice.ui.acitvity.qrcode.*;

@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {

	/** One QR text of each kind: the screen it opens, a field shown there, the action row, what the row does. */
	static final Object[][] KINDS = {
			{ "MECARD:N:Li Lei;TEL:01012345678;EMAIL:li@example.com;;", CardActivity.class, R.id.qr_name_text, "Li Lei", R.id.call_linear, "android.intent.action.DIAL tel:01012345678" },
			{ "mailto:li@example.com", EmailActivity.class, R.id.email_text, "li@example.com", R.id.sendEmail_linear, "android.intent.action.SENDTO mailto:li@example.com" },
			{ "sms:10086?body=hello", MessageActivity.class, R.id.message_text, "hello", R.id.send_sms_linear, "android.intent.action.SENDTO smsto:10086" },
			{ "http://www.example.com/", NetAddressActivity.class, R.id.net_addre_text, "http://www.example.com/", R.id.open_linear, "android.intent.action.VIEW http://www.example.com/" },
			{ "TEL:10086", PhoneActivity.class, R.id.phone_text, "10086", R.id.call_linear, "android.intent.action.DIAL tel:10086" },
			{ "BEGIN:VEVENT\nSUMMARY:Meeting\nDTSTART:20120102T123000\nDTEND:20120102T133000\nEND:VEVENT", ScheduleActivity.class, R.id.start_time_text, "2012-01-02 12:30:00", R.id.add_event_linear, "calendar 2012-01-02 12:30:00" },
			{ "hello quickpai", TextActivity.class, R.id.message_text, "      hello quickpai", R.id.copy_linear, "clipboard hello quickpai" },
			{ "E123456789", TrainTicketActivity.class, R.id.ticket_number_text, "123456789", R.id.copy_linear, "clipboard 火车票号：123456789" },
			{ "WIFI:T:WPA;S:home;P:secret;;", WifiActivity.class, R.id.wifi_name_text, "home", R.id.add_wifi_linear, "android.settings.WIFI_SETTINGS null" } };

	private Activity home;

	@BeforeClass
	public static void server() {
		Jobs.startServer();
	}

	@Before
	public void home() {
		home = Jobs.tab(Jobs.mainTabs(), 0);
	}

	@Test
	public void productBarcodeOpensTheProductAndGoesToHistory() throws Exception {
		Intent product = Jobs.scan(home, BarcodeFormat.EAN_13, "6901234567892");
		assertEquals(ProductInfoActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("6901234567892", product.getStringExtra("scanIntentCode"));
		List<HistoryBean> history = new HistoryTableService(home).queryAllItem();
		assertEquals("6901234567892", history.get(history.size() - 1).getClientCode());
		assertEquals(0, history.get(history.size() - 1).getCodeType());
	}

	@Test
	public void receiptModeReturnsTheCode() throws Exception {
		Intent forReceipt = new Intent(home, CaptureActivity.class).putExtra("type", "ticket360").putExtra("categoryid", 7);
		CaptureActivity capture = Jobs.capture(forReceipt);
		// covered by another screen and back, its preview surface kept: the camera reads again
		capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder());
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(capture);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(capture);
		Jobs.show(capture, BarcodeFormat.EAN_13, "6904288001015");
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		assertEquals("6904288001015", shadowOf(capture).getResultIntent().getStringExtra("code"));
		assertEquals(7, shadowOf(capture).getResultIntent().getIntExtra("pid", 0));
	}

	@Test
	public void manualButtonOpensCodeInputWithoutCameraSurface() {
		CaptureActivity capture = Jobs.scanner(home);
		capture.findViewById(R.id.manulbtn).performClick();
		assertEquals(InputCodeActivity.class.getName(), Jobs.nextStarted(capture).getComponent().getClassName());
	}

	@Test
	public void qrOfEachKindOpensItsScreenAndItsActionDoesWhatItSays() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		android.content.ComponentName mail = new android.content.ComponentName("org.example.mail", "org.example.mail.Compose");
		android.content.IntentFilter mailto = new android.content.IntentFilter(Intent.ACTION_SENDTO);
		mailto.addDataScheme("mailto");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, mailto);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		MoreTabActivity more = Jobs.tab(Jobs.mainTabs(), 3); // settings: tick "扫描二维码"
		Jobs.touch(more.findViewById(R.id.layout_setting));
		ListView settings = ((PreferencesActivity) Jobs.launch(Jobs.nextStarted(more))).getListView();
		for (int i = 0; i < settings.getAdapter().getCount(); i++) {
			if ("preferences_decode_QR".equals(((Preference) settings.getAdapter().getItem(i)).getKey())) {
				settings.performItemClick(null, i, i);
			}
		}
		for (Object[] kind : KINDS) {
			Activity screen = Jobs.launch(Jobs.scan(home, BarcodeFormat.QR_CODE, (String) kind[0]));
			assertEquals(kind[1], screen.getClass());
			assertEquals(kind[3], ((TextView) screen.findViewById((Integer) kind[2])).getText().toString());
			Jobs.touch(screen.findViewById((Integer) kind[4]));
			String expected = (String) kind[5], got;
			if (expected.startsWith("calendar")) {
				long start = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsLong("dtstart");
				got = "calendar " + format.format(start);
			} else if (expected.startsWith("clipboard")) {
				got = "clipboard " + ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText();
			} else {
				Intent sent = Jobs.nextStarted(screen);
				got = sent.getAction() + " " + sent.getDataString();
			}
			assertEquals(expected, got);
		}
	}
}
