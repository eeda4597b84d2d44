package com.daltalin.quickpai;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.daltalin.quickpai.compareprice.databasehelper.HistoryTableService;
import com.daltalin.quickpai.compareprice.scan.activity.CaptureActivity;
import com.daltalin.quickpai.compareprice.scan.camera.CameraManager;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;
import com.daltalin.quickpai.compareprice.ui.acitvity.mainActivity;
import com.daltalin.quickpai.stub.StubServer;

/** What the jobs' tests share: the stand-in server, waiting on the app's threads, following intents. */
public final class Jobs {

	private Jobs() {
	}

	/**
	 * Each test class (and the start) begins as on a fresh install: the stand-in server starts again
	 * from its data file, URL.getContent() gives streams as on Android (StreamContent), and the
	 * history table's one-time upgrade (a static of the app) runs again, as after a process start.
	 */
	public static void startServer() {
		StubServer.stop();
		StubServer.start();
		StreamContent.install();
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

	/**
	 * The requester comes back when the screens it started close, each started by the one before:
	 * as the system does, it receives the result of the first, or of the last that the request was
	 * passed on to (FLAG_ACTIVITY_FORWARD_RESULT), none unless it asked for one, and resumes.
	 */
	public static void backTo(Activity requester, ShadowActivity.IntentForResult request, Activity... started) {
		Activity answering = started[0];
		for (int i = 1; i < started.length && (started[i].getIntent().getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0; i++) {
			answering = started[i];
		}
		if (request.requestCode >= 0) {
			shadowOf(requester).callOnActivityResult(request.requestCode, shadowOf(answering).getResultCode(), shadowOf(answering).getResultIntent());
		}
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(requester);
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
		touch(view, 0, 0);
	}

	/** A tap: press and release, then the click that the view posts (a disabled view takes none). */
	public static void tap(android.view.View view) {
		touch(view);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger press and release at a point of a view. */
	public static void touch(android.view.View view, float x, float y) {
		long now = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The home tab's scan icon opens the scanner. */
	public static CaptureActivity scanner(Activity home) {
		home.findViewById(R.id.scan_code_button).performClick();
		return capture(nextStarted(home));
	}

	/** Starts the scanner as the host would: the camera granted, its player knowing the beep (any sound plays 100 ms). */
	public static CaptureActivity capture(Intent intent) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		return launch(intent);
	}

	/** Scans the code from the home tab; returns what the scanner started. */
	public static Intent scan(Activity home, BarcodeFormat format, String text) {
		CaptureActivity capture = scanner(home);
		show(capture, format, text);
		return nextStarted(capture);
	}

	/** The preview surface appears and the camera's next frame shows the code, centred, dark on light. */
	public static void show(CaptureActivity capture, BarcodeFormat format, String text) {
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		Camera camera;
		BitMatrix code;
		try {
			Field field = CameraManager.class.getDeclaredField("camera");
			field.setAccessible(true);
			camera = (Camera) field.get(CameraManager.get());
			code = new MultiFormatWriter().encode(text, format, format == BarcodeFormat.QR_CODE ? 240 : 400, 200);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 200);
		int left = (size.width - code.getWidth()) / 2, top = (size.height - code.getHeight()) / 2;
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				frame[(top + y) * size.width + left + x] = code.get(x, y) ? (byte) 20 : (byte) 200;
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		waitFor(() -> capture.isFinishing());
	}
}
