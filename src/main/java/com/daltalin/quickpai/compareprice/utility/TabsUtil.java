package com.daltalin.quickpai.compareprice.utility;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.daltalin.quickpai.compareprice.ui.acitvity.R;

/**
 * Adds tabs whose indicator is the app's own tab view (layout fake_native_tab: icon over label).
 */
public class TabsUtil {

	public static void addNativeLookingTab(Activity activity, TabHost tabHost, String tag, String label,
			int iconRes, Intent content) {
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator(activity, tabHost, label, iconRes))
				.setContent(content));
	}

	public static void addNativeLookingTab(Activity activity, TabHost tabHost, String tag, String label,
			int iconRes, int contentViewId) {
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator(activity, tabHost, label, iconRes))
				.setContent(contentViewId));
	}

	private static View indicator(Activity activity, TabHost tabHost, String label, int iconRes) {
		View view = LayoutInflater.from(activity).inflate(R.layout.fake_native_tab, tabHost.getTabWidget(), false);
		((ImageView) view.findViewById(R.id.fakeNativeTabImageView)).setImageResource(iconRes);
		((TextView) view.findViewById(R.id.fakeNativeTabTextView)).setText(label);
		return view;
	}
}
