/*
 * Settings screen built from R.xml.preferences, with the state of six checkboxes mirrored in
 * static Boolean fields. onCreate loads those fields from the default SharedPreferences and pushes
 * them to the checkboxes via disableLastCheckedPref, which runs again on every shared-preference
 * change while the change listener is registered. Each click listener reads its checkbox, stores
 * the opposite value in its static field and sets the checkbox to it. The online and history
 * listeners share one body that sets the two modes opposite to each other and commits "isChanged",
 * "isOnline" and the decode QR value. The change listener is registered in onCreate and removed in
 * onDestroy.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.daltalin.quickpai.business.utils.ExceptionUtils;

public class PreferencesActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Set to this and used only to fetch the default SharedPreferences.
	 */
	private Context mCtx;
	/**
	 * Loaded from the stored "isChanged" value in onCreate.
	 */
	private boolean isChanged = false;

	public static final String KEY_HELP_VERSION_SHOWN = "preferences_help_version_shown";

	/** Preference key for whether to play a beep after a barcode is decoded. */
	public static final String KEY_PLAY_BEEP = "preferences_play_beep";

	/** Preference key for whether to vibrate after a barcode is decoded. */
	public static final String KEY_VIBRATE = "preferences_vibrate";

	/**
	 * Preference key for whether to display the results directly from certain
	 * 2D barcodes.
	 */
	public static final String KEY_DECODE_QR = "preferences_decode_QR";

	/** Preference key for whether to copy decoded text to the clipboard. */
	public static final String KEY_COPY_TO_CLIPBOARD = "preferences_copy_to_clipboard";

	/** Preference key for whether to enable the continuous (bulk) mode. */
	public static final String KEY_BULK_MODE = "preferences_bulk_mode";

	/** Preference key for whether to enable display search history. */
	public static final String KEY_HISTORY_MODE = "preferences_history";
	public static boolean isCap = false;
	public static final String KEY_NOT_OUR_RESULTS_SHOWN = "preferences_not_out_results_shown";
	public static final String KEY_NO_PICTURE = "preferences_no_picture";

	/**
	 * Preference key for whether to switch online mode.
	 * 
	 */
	public static final String KEY_ONLINE_MODE = "online_mode";

	/** Preference key for whether to enable the summon frash light. */
	public static final String KEY_FRONT_LIGHT = "preferences_front_light";

	/** Preference key for a custom product search URL. */
	public static final String KEY_CUSTOM_PRODUCT_SEARCH = "preferences_custom_product_search";

	private CheckBoxPreference playBeep;

	private CheckBoxPreference vibrate;

	private CheckBoxPreference noPicture;

	private CheckBoxPreference decodeQR;

	private CheckBoxPreference history;

	/**
	 * The default SharedPreferences; the editors in the click listeners commit through it.
	 */
	private SharedPreferences mPreferences;

	private CheckBoxPreference onLine;

	/**
	 * The static fields are shared by every instance of this screen and are overwritten from
	 * storage each time onCreate runs.
	 */
	private static Boolean decodeQRModel = false;

	/**
	 * Defaults of the beep and vibrate values; onCreate loads the stored ones.
	 */
	private static Boolean playBeepModel = true;

	private static Boolean vibrateModel = false;

	private static Boolean noPictureModel = false;

	/**
	 * Updated by onCreate and the online and history listeners; disableLastCheckedPref does not
	 * apply it, and only those listeners set the online checkbox.
	 */
	private static Boolean onlineModel = true;

	private static Boolean historyModel = false;
	

	private Preference.OnPreferenceClickListener noPictureClickListener = new Preference.OnPreferenceClickListener() {
		// Flips the value from the checkbox's current state and writes nothing through an editor.
		public boolean onPreferenceClick(Preference preference) {
			try {

				if (noPicture.isChecked()) {
					noPictureModel = false;
					noPicture.setChecked(noPictureModel);
				} else {
					noPictureModel = true;
					noPicture.setChecked(noPictureModel);
				}
			} catch (Exception e) {

				ExceptionUtils.printErrorLog(e, PreferencesActivity.class.getName());
			}
			return false;
		}
	};
	

	private Preference.OnPreferenceClickListener onLineOnChangeListener = new Preference.OnPreferenceClickListener() {

		// Tests the history checkbox rather than the online one and runs the same steps as
		// historyClickListener. For example, with history checked: historyModel becomes false,
		// onlineModel true, online checked, history unchecked, and "isOnline" true is stored.
		public boolean onPreferenceClick(Preference preference) {

			try {
				SharedPreferences.Editor editor = mPreferences.edit();
				if (history.isChecked()) {
					historyModel = false;
					onlineModel=true;
					onLine.setChecked(true);
					history.setChecked(historyModel);
					editor.putBoolean("isChanged", true);
					editor.putBoolean("isOnline", true);
				} else {
					historyModel = true;
					onlineModel = false;
					onLine.setChecked(false);
					history.setChecked(historyModel);
					editor.putBoolean("isChanged", true);
					editor.putBoolean("isOnline", false);
				}
				// The literal equals KEY_DECODE_QR, so the current decode QR value is stored again
				// together with the online flags.
				editor.putBoolean("preferences_decode_QR", decodeQRModel);
				// commit writes synchronously, before this listener returns.
				editor.commit();
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, PreferencesActivity.class.getName());
			}
			return false;
		}
	};
	
	
		private Preference.OnPreferenceClickListener historyClickListener = new Preference.OnPreferenceClickListener() {

		// Same steps as onLineOnChangeListener, so clicking either checkbox toggles both modes
		// together.
		public boolean onPreferenceClick(Preference preference) {

			try {
				SharedPreferences.Editor editor = mPreferences.edit();
				if (history.isChecked()) {
					historyModel = false;
					onlineModel=true;
					onLine.setChecked(true);
					history.setChecked(historyModel);
					editor.putBoolean("isChanged", true);
					editor.putBoolean("isOnline", true);
				} else {
					historyModel = true;
					onlineModel = false;
					onLine.setChecked(false);
					history.setChecked(historyModel);
					editor.putBoolean("isChanged", true);
					editor.putBoolean("isOnline", false);
				}
				editor.putBoolean("preferences_decode_QR", decodeQRModel);
				editor.commit();
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, PreferencesActivity.class.getName());
			}
			return false;
		}
	};
	
	
	private Preference.OnPreferenceClickListener playClickListener = new Preference.OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference) {
			// Like the other toggles, it writes nothing through an editor and only sets the static
			// field and the checkbox.
			try {

				if (playBeep.isChecked()) {
					playBeepModel = false;
					playBeep.setChecked(playBeepModel);
				} else {
					playBeepModel = true;
					playBeep.setChecked(playBeepModel);
				}
			} catch (Exception e) {

				ExceptionUtils.printErrorLog(e, PreferencesActivity.class.getName());
			}
			return false;
		}
	};

	private Preference.OnPreferenceClickListener decodeQRClickListener = new Preference.OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference) {
			// The only toggle that stores its own value under its own key.
			try {
				SharedPreferences.Editor editor = mPreferences.edit();
				if (decodeQR.isChecked()) {
					decodeQRModel = false;
					decodeQR.setChecked(decodeQRModel);
				} else {
					decodeQRModel = true;
					decodeQR.setChecked(decodeQRModel);
				}
				editor.putBoolean("preferences_decode_QR", decodeQRModel);
				editor.commit();
			} catch (Exception e) {

				ExceptionUtils.printErrorLog(e, PreferencesActivity.class.getName());
			}
			return false;
		}
	};

	private Preference.OnPreferenceClickListener vibrateClickListener = new Preference.OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference) {
			// Same flip pattern as the beep toggle.
			try {

				if (vibrate.isChecked()) {
					vibrateModel = false;
					vibrate.setChecked(vibrateModel);
				} else {
					vibrateModel = true;
					vibrate.setChecked(vibrateModel);
				}
			} catch (Exception e) {

				ExceptionUtils.printErrorLog(e, PreferencesActivity.class.getName());
			}
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		try {

			addPreferencesFromResource(R.xml.preferences);

			PreferenceScreen preferences = getPreferenceScreen();
			SharedPreferences personalPreferences = preferences.getSharedPreferences();
			// Pairs with the unregister call in onDestroy.
			personalPreferences.registerOnSharedPreferenceChangeListener(this);
			mCtx = this;
			mPreferences = PreferenceManager.getDefaultSharedPreferences(mCtx);

			// The defaults match the static initializers: beep and online true, the rest false.
			isChanged = mPreferences.getBoolean("isChanged", false);
			decodeQRModel = mPreferences.getBoolean(KEY_DECODE_QR, false);
			noPictureModel = mPreferences.getBoolean(KEY_NO_PICTURE, false);
			historyModel = mPreferences.getBoolean(KEY_HISTORY_MODE, false);
			onlineModel = mPreferences.getBoolean(KEY_ONLINE_MODE, true);
			playBeepModel = mPreferences.getBoolean(KEY_PLAY_BEEP, true);
			vibrateModel = mPreferences.getBoolean(KEY_VIBRATE, false);
			// If the XML lacks one of these keys, findPreference gives null, a later call throws,
			// and the listeners after it stay unattached.
			decodeQR = (CheckBoxPreference) preferences.findPreference(KEY_DECODE_QR);
			playBeep = (CheckBoxPreference) preferences.findPreference(KEY_PLAY_BEEP);
			vibrate = (CheckBoxPreference) preferences.findPreference(KEY_VIBRATE);
			onLine = (CheckBoxPreference) preferences.findPreference(KEY_ONLINE_MODE);
			history = (CheckBoxPreference) preferences.findPreference(KEY_HISTORY_MODE);
			noPicture = (CheckBoxPreference) preferences.findPreference(KEY_NO_PICTURE);
			// Syncs the checkboxes with the loaded values before any click listener is attached.
			disableLastCheckedPref();

			playBeep.setOnPreferenceClickListener(playClickListener);

			vibrate.setOnPreferenceClickListener(vibrateClickListener);

			noPicture.setOnPreferenceClickListener(noPictureClickListener);

			decodeQR.setOnPreferenceClickListener(decodeQRClickListener);

			onLine.setOnPreferenceClickListener(onLineOnChangeListener);
			
			history.setOnPreferenceClickListener(historyClickListener);

		} catch (Exception e) {
			e.printStackTrace();
			ExceptionUtils.printErrorLog(e, PreferencesActivity.class.getName());
		}

	}

	@Override
	protected void onDestroy() {
		try {
			// Removes the listener registered in onCreate so changes made elsewhere no longer call
			// back into this screen.
			getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, PreferencesActivity.class.getName());
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {

		try {

			// An exception from super.onResume is logged rather than propagated.
			super.onResume();

		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, PreferencesActivity.class.getName());
		}
	}

	/**
	 * The key is ignored: any change reapplies all tracked fields to the checkboxes.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		disableLastCheckedPref();
	}

	/**
	 * Applies five of the six fields; the online checkbox is left unchanged. If historyModel is
	 * true, the history checkbox is shown checked whatever the checkbox held before.
	 */
	private void disableLastCheckedPref() {
		try {

			playBeep.setChecked(playBeepModel);
			vibrate.setChecked(vibrateModel);
			noPicture.setChecked(noPictureModel);
			decodeQR.setChecked(decodeQRModel);
			history.setChecked(historyModel);

		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, PreferencesActivity.class.getName());
		}
	}
}
