/*
 * Shows bundled HTML pages from the app's assets in a WebView, with a back button that steps
 * through the WebView history and a done button that closes the screen. onCreate loads the default
 * page only when no saved WebView state can be restored, and onSaveInstanceState writes that state
 * so a recreated activity stays on the same page. The hardware Back key also walks the WebView
 * history before leaving. Most methods wrap their work in try/catch and only log failures through
 * ExceptionUtils.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.daltalin.quickpai.business.utils.ExceptionUtils;

/**
 * 关于页
 */
public final class AboutActivity extends Activity {

  public static final String REQUESTED_PAGE_KEY = "requested_page_key";
  public static final String WHATS_NEW_PAGE = "whatsnew.html";
  public static final String DEFAULT_PAGE = "about.html";

  private static final String TAG = AboutActivity.class.getSimpleName();
  /**
   * Matched with a case-sensitive contains, so a model string such as "HTC Desire" matches
   * "Desire".
   */
  private static final String[] BUGGY_MODEL_SUBSTRINGS = { "Desire", "Pulse", "Geeksphone" };
  private static final String BASE_URL = "file:///android_asset/html/";
  private static final Uri BUGGY_URI =
      Uri.parse("http://code.google.com/p/zxing/wiki/FrequentlyAskedQuestions");

  private WebView webView;

  private Button backButton;
  private final View.OnClickListener backListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      webView.goBack();
    }
  };

  private final View.OnClickListener doneListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      finish();
    }
  };

  @Override
  protected void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    try {
      setContentView(R.layout.help);
      webView = (WebView) findViewById(R.id.help_contents);
      // A plain WebViewClient makes clicked links load inside this WebView instead of being handed
      // to a browser app.
      webView.setWebViewClient(new WebViewClient());
      // restoreState returns null when the bundle holds no WebView state; in that case, or on a
      // first launch, the default page is loaded, otherwise the restored history and page are
      // kept.
      if (icicle == null || webView.restoreState(icicle) == null) {
        webView.loadUrl(BASE_URL + AboutActivity.DEFAULT_PAGE);
      }

      backButton = (Button) findViewById(R.id.back_button);
      backButton.setOnClickListener(backListener);
      backButton.setVisibility(View.INVISIBLE);
      Button doneButton = (Button) findViewById(R.id.done_button);
      doneButton.setOnClickListener(doneListener);
    } catch (Exception e) {
      ExceptionUtils.printErrorLog(e, AboutActivity.class.getName());
    }
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  private void checkBuggyDevice() {
    try {
      String model = Build.MODEL;
      Log.i(TAG, "Build model is " + model);
      if (model != null) {
        for (String buggyModelSubstring : BUGGY_MODEL_SUBSTRINGS) {
          // The first matching substring shows the dialog, and the break keeps several matches
          // from stacking several dialogs.
          if (model.contains(buggyModelSubstring)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.msg_buggy);
            builder.setPositiveButton(R.string.button_ok, groupsListener);
            // A null listener means Cancel just dismisses the dialog.
            builder.setNegativeButton(R.string.button_cancel, null);
            builder.create().show();
            break;
          }
        }
      }
    } catch (Exception e) {
      ExceptionUtils.printErrorLog(e, AboutActivity.class.getName());
    }
  }

  /**
   * As an instance field this is initialised at construction, before any dialog in
   * checkBuggyDevice can use it.
   */
  private final DialogInterface.OnClickListener groupsListener =
      new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
          Intent intent = new Intent(Intent.ACTION_VIEW, BUGGY_URI);
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
          startActivity(intent);
        }
      };

  @Override
  protected void onSaveInstanceState(Bundle state) {
    try {
      webView.saveState(state);
    } catch (Exception e) {
      ExceptionUtils.printErrorLog(e, AboutActivity.class.getName());
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    try {
      boolean handled = false;
      // Back is consumed by the WebView while it has history; otherwise the key falls through to
      // the default Activity handling.
      if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
        webView.goBack();
        handled = true;
      }
      return handled || super.onKeyDown(keyCode, event);
    } catch (Exception e) {
      ExceptionUtils.printErrorLog(e, AboutActivity.class.getName());
    }
    // Reached only after an exception, reporting the key as not handled.
    return false;
  }
}
