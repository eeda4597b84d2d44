package com.daltalin.quickpai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.daltalin.quickpai.compareprice.databasehelper.HistoryTableService;
import com.daltalin.quickpai.compareprice.ui.acitvity.mainActivity;
import com.daltalin.quickpai.stub.StubServer;

/** What the jobs' tests share: the stand-in server, waiting on the app's threads, following intents. */
public final class Jobs {

	private Jobs() {
	}

	/**
	 * Each test class begins as on a fresh install: the stand-in server starts again from its data
	 * file, and the history table's one-time upgrade (a static of the app) runs again, as after a
	 * process start.
	 */
	public static void startServer() {
		StubServer.stop();
		StubServer.start();
		try {
			java.lang.reflect.Field upgrade = HistoryTableService.class.getDeclaredField("oldVerion");
			upgrade.setAccessible(true);
			upgrade.setInt(null, 1);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds (the app's own threads post back to it). */
	public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static void waitFor(BooleanSupplier condition) {
		waitFor(condition, 30000);
	}

	/** The next activity that this one started, as the system would start it. */
	public static Intent nextStarted(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/** mainActivity as StartActivity opens it, with its tabs; the current tab is the first. */
	public static mainActivity mainTabs() {
		return launch(new Intent().setClassName("com.daltalin.quickpai.compareprice.ui.acitvity", mainActivity.class.getName()));
	}

	/** Shows tab i of the main screen and returns its activity. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T tab(final mainActivity main, int i) {
		main.getTabHost().setCurrentTab(i);
		waitFor(() -> main.getCurrentActivity() != null);
		return (T) main.getCurrentActivity();
	}

	/** Starts the activity that the intent names and brings it to the screen. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** A finger press and release on a view (for rows wired with setOnTouchListener). */
	public static void touch(android.view.View view) {
		long now = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
	}
}
