package com.daltalin.quickpai;


import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.daltalin.quickpai.compareprice.ui.acitvity.StartActivity;
import com.daltalin.quickpai.compareprice.ui.acitvity.mainActivity;

/**
 * The start (README): not a test. Robolectric is the host: with the stand-in server up, it starts
 * the launcher activity as a launcher would, answers the first-run question, starts what the app
 * asks for, and once mainActivity shows its tabs prints the texts on screen and writes
 * start-screen.png in the build directory (the pom passes it as build.dir).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

	@Test
	public void start() throws Exception {
		Jobs.startServer();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.daltalin.quickpai.compareprice.ui.acitvity", StartActivity.class.getName());
		final StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
		Jobs.waitFor(() -> start.isFinishing() || ShadowDialog.getLatestDialog() != null);
		if (ShadowDialog.getLatestDialog() instanceof AlertDialog) {
			System.out.println("first run, asked to add the desktop shortcut: answering no");
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		}
		Jobs.waitFor(() -> start.isFinishing());
		final mainActivity main = Jobs.launch(Jobs.nextStarted(start));
		Jobs.waitFor(() -> main.getCurrentActivity() != null, 5000);
		Jobs.waitFor(() -> true);
		View screen = main.getWindow().getDecorView();
		System.out.println("On screen:");
		print(screen);
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File(System.getProperty("build.dir", "target"), "start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to " + png);
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
