package com.daltalin.quickpai.compareprice.ui.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TabHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.daltalin.quickpai.Jobs;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void server() {
		Jobs.startServer();
	}

	private static Intent launcherIntent() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.daltalin.quickpai.compareprice.ui.acitvity", StartActivity.class.getName());
	}

	@Test
	public void launcherLeadsToTheFourTabs() {
		final StartActivity start = Robolectric.buildActivity(StartActivity.class, launcherIntent()).setup().get();
		// First run: the splash asks whether to add the desktop shortcut; "yes" sends it and goes on.
		Jobs.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.waitFor(() -> start.isFinishing());
		Intent shortcut = shadowOf(start).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		Intent next = Jobs.nextStarted(start);
		assertEquals(mainActivity.class.getName(), next.getComponent().getClassName());

		mainActivity main = Jobs.launch(next);
		TabHost tabs = main.getTabHost();
		assertEquals(4, tabs.getTabWidget().getTabCount());
		Class<?>[] expected = { AllScanActivity.class, MyBrowserActivity.class, MyTabActivity.class, MoreTabActivity.class };
		for (int i = 0; i < 4; i++) {
			tabs.setCurrentTab(i);
			Jobs.waitFor(() -> main.getCurrentActivity() != null);
			assertEquals(expected[i], main.getCurrentActivity().getClass());
			assertNotNull(main.getCurrentActivity().getWindow().getDecorView());
		}
	}

	@Test
	public void secondStartGoesStraightToTheTabsAndBackKeyExits() {
		Robolectric.buildActivity(StartActivity.class, launcherIntent()).get()
				.getSharedPreferences("daltalin", 0).edit().putInt("first_open", 1).commit();
		final StartActivity start = Robolectric.buildActivity(StartActivity.class, launcherIntent()).setup().get();
		Jobs.waitFor(() -> start.isFinishing());
		mainActivity main = Jobs.launch(Jobs.nextStarted(start));
		Jobs.waitFor(() -> true);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.waitFor(() -> main.isFinishing());
		// The home tab asks too, and closes the whole app through its parent.
		mainActivity again = Jobs.mainTabs();
		Jobs.waitFor(() -> true);
		again.getCurrentActivity().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.waitFor(() -> again.isFinishing());
	}
}
